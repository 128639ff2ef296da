// Stand-in for Minecraft 1.12.2's PacketBuffer: a plain wrapper of netty's ByteBuf that also writes compounds.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Wraps a ByteBuf instead of extending it, as Minecraft's PacketBuffer does, so only these methods
 * exist.
 */
public class PacketBuffer {
    private static final byte NONE = 0, INT = 3, DOUBLE = 6, STRING = 8, COMPOUND = 10;

    private final ByteBuf buf;

    public PacketBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    public long readLong() { return buf.readLong(); }
    public int readInt() { return buf.readInt(); }
    public byte readByte() { return buf.readByte(); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeLong(long v) { buf.writeLong(v); }
    public void writeInt(int v) { buf.writeInt(v); }
    public void writeByte(int v) { buf.writeByte(v); }
    public void writeBoolean(boolean v) { buf.writeBoolean(v); }

    /** Writes a compound, or a single empty marker for null. */
    public void func_150786_a(NBTTagCompound nbt) {
        if (nbt == null) {
            buf.writeByte(NONE);
            return;
        }
        // After the type byte this writes an entry count, then each entry as a type byte, a
        // 2-byte-length key and a value, not Minecraft's NBT stream with its root name and end
        // tag, so the bytes differ from the game's.
        buf.writeByte(COMPOUND);
        buf.writeInt(nbt.values.size());
        for (Map.Entry<String, Object> e : nbt.values.entrySet()) {
            Object v = e.getValue();
            buf.writeByte(v instanceof Integer ? INT : v instanceof Double ? DOUBLE : STRING);
            writeString(e.getKey());
            if (v instanceof Integer) buf.writeInt((Integer) v);
            else if (v instanceof Double) buf.writeDouble((Double) v);
            else writeString((String) v);
        }
    }

    public NBTTagCompound func_150793_b() throws IOException {
        byte type = buf.readByte();
        if (type == NONE) return null;
        if (type != COMPOUND) throw new IOException("Not a compound: " + type);
        NBTTagCompound nbt = new NBTTagCompound();
        for (int n = buf.readInt(); n > 0; n--) {
            byte t = buf.readByte();
            String key = readString();
            if (t == INT) nbt.func_74768_a(key, buf.readInt());
            else if (t == DOUBLE) nbt.func_74780_a(key, buf.readDouble());
            else if (t == STRING) nbt.setString(key, readString());
            else throw new IOException("Unknown tag type: " + t);
        }
        return nbt;
    }

    private void writeString(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buf.writeShort(bytes.length);
        buf.writeBytes(bytes);
    }

    private String readString() {
        byte[] bytes = new byte[buf.readUnsignedShort()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
