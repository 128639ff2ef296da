/*
 * Empty message with no payload: both serialization methods do nothing, so only its arrival
 * matters.
 */
package sytavel.toows.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketToowsTip implements IMessage {
    @Override
    public void fromBytes(ByteBuf buf) {}
    @Override
    public void toBytes(ByteBuf buf) {}
}
