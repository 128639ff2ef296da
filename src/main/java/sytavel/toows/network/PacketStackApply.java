/*
 * Carries a stack request from client to server: the dimension, the inclusive corners of the
 * source box, and the offsets it should be copied to.
 */
package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketStackApply implements IMessage {

    public int dimensionId;
    public int minX, minY, minZ;
    public int maxX, maxY, maxZ;
    /**
     * Each element is an int array of length three holding the x, y and z offset.
     */
    public List<int[]> offsets = new ArrayList<>();

    @Override
    public void fromBytes(ByteBuf buf) {
        PacketBuffer pb = new PacketBuffer(buf);
        dimensionId = pb.readInt();
        minX = pb.readInt();
        minY = pb.readInt();
        minZ = pb.readInt();
        maxX = pb.readInt();
        maxY = pb.readInt();
        maxZ = pb.readInt();
        // The offset count is written before the offsets, and fromBytes must read every field in
        // the same order toBytes writes it.
        int n = pb.readInt();
        // Cleared first so a reused instance does not keep offsets from an earlier read.
        offsets.clear();
        for (int i = 0; i < n; i++) {
            offsets.add(new int[] { pb.readInt(), pb.readInt(), pb.readInt() });
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        PacketBuffer pb = new PacketBuffer(buf);
        pb.writeInt(dimensionId);
        pb.writeInt(minX);
        pb.writeInt(minY);
        pb.writeInt(minZ);
        pb.writeInt(maxX);
        pb.writeInt(maxY);
        pb.writeInt(maxZ);
        pb.writeInt(offsets.size());
        for (int[] o : offsets) {
            pb.writeInt(o[0]);
            pb.writeInt(o[1]);
            pb.writeInt(o[2]);
        }
    }
}
