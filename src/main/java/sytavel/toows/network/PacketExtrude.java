package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/** Client -> server: request extrude from the clicked block face. */
public class PacketExtrude implements IMessage {

    public int dimensionId;
    public int posX, posY, posZ;
    public int faceOrdinal; // EnumFacing ordinal 0-5
    public boolean expand;  // true = copy layer one block outward; false = remove layer

    @Override
    public void fromBytes(ByteBuf buf) {
        PacketBuffer pb = new PacketBuffer(buf);
        dimensionId = pb.readInt();
        posX = pb.readInt();
        posY = pb.readInt();
        posZ = pb.readInt();
        faceOrdinal = pb.readByte() & 7;
        expand = pb.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        PacketBuffer pb = new PacketBuffer(buf);
        pb.writeInt(dimensionId);
        pb.writeInt(posX);
        pb.writeInt(posY);
        pb.writeInt(posZ);
        pb.writeByte(faceOrdinal);
        pb.writeBoolean(expand);
    }
}
