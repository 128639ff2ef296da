/*
 * Empty message: the client acts on its arrival alone, so both methods write and read nothing.
 */
package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/** Server -> Client: show Toows help. */
public class PacketToowsHelp implements IMessage {

    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}
}
