/*
 * Carries one chunk of a move request from client to server. A header holds operationId, the
 * chunk's position, the last-chunk flag, the dimension and the block offset, followed by block
 * entries with coordinates, stateId and tile NBT. The wire layout matches PacketCloneApply field
 * for field, and fromBytes must read in the order toBytes writes.
 */
package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/** Batched move apply, sent in chunks. */
public class PacketMoveApply implements IMessage {

    public long operationId;
    public int chunkIndex;
    public boolean isLastChunk;
    public int dimensionId;
    public int offsetX, offsetY, offsetZ;
    public List<Entry> entries = new ArrayList<>();

    public static class Entry {
        public int x, y, z;
        public int stateId;
        public NBTTagCompound tileData;

        public Entry() {}

        public Entry(int x, int y, int z, int stateId, NBTTagCompound tileData) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.stateId = stateId;
            this.tileData = tileData;
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        PacketBuffer pb = new PacketBuffer(buf);
        // Unlike PacketCloneApply, a failed compound read aborts decoding of the whole chunk by
        // rethrowing as RuntimeException, instead of keeping a partial entry.
        try {
            operationId = pb.readLong();
            chunkIndex = pb.readInt();
            isLastChunk = pb.readBoolean();
            dimensionId = pb.readInt();
            offsetX = pb.readInt();
            offsetY = pb.readInt();
            offsetZ = pb.readInt();
            // The header before this count takes 29 bytes (8 + 4 + 1 + 4 + 12). Each entry then
            // needs 16 bytes plus its compound.
            int n = pb.readInt();
            entries.clear();
            for (int i = 0; i < n; i++) {
                Entry e = new Entry();
                e.x = pb.readInt();
                e.y = pb.readInt();
                e.z = pb.readInt();
                e.stateId = pb.readInt();
                e.tileData = pb.func_150793_b();
                entries.add(e);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        PacketBuffer pb = new PacketBuffer(buf);
        pb.writeLong(operationId);
        pb.writeInt(chunkIndex);
        pb.writeBoolean(isLastChunk);
        pb.writeInt(dimensionId);
        pb.writeInt(offsetX);
        pb.writeInt(offsetY);
        pb.writeInt(offsetZ);
        pb.writeInt(entries.size());
        for (Entry e : entries) {
            pb.writeInt(e.x);
            pb.writeInt(e.y);
            pb.writeInt(e.z);
            pb.writeInt(e.stateId);
            pb.func_150786_a(e.tileData);
        }
    }
}
