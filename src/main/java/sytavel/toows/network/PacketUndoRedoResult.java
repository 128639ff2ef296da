package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/** Server -> Client: result of undo or redo; client shows a message and plays sound on success */
public class PacketUndoRedoResult implements IMessage {
    public static final byte TYPE_UNDO = 0;
    public static final byte TYPE_REDO = 1;

    public boolean success;
    public byte type; // 0 = undo, 1 = redo

    /**
     * The receiving side needs the empty constructor to create the message before fromBytes fills
     * it.
     */
    public PacketUndoRedoResult() { }

    public PacketUndoRedoResult(boolean success, byte type) {
        this.success = success;
        this.type = type;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Read order must match toBytes: boolean, then byte.
        success = buf.readBoolean();
        type = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(success);
        buf.writeByte(type);
    }
}
