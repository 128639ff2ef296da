package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/** Client -> Server: request undo of last action */
public class PacketUndo implements IMessage {
    /**
     * No payload: receiving this message type is itself the request.
     */
    @Override
    public void fromBytes(ByteBuf buf) { }

    @Override
    public void toBytes(ByteBuf buf) { }
}
