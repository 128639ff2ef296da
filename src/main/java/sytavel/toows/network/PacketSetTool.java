/*
 * Carries one tool id byte to the server, and that byte is the whole payload when written and
 * read.
 */
package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketSetTool implements IMessage {

    public byte toolId;

    /**
     * The empty constructor lets the network layer create the message before fromBytes fills it
     * in.
     */
    public PacketSetTool() {}

    public PacketSetTool(byte toolId) {
        this.toolId = toolId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        toolId = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(toolId);
    }
}
