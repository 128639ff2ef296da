// Stand-in for Forge 1.12.2's IMessageHandler: handles a received message; a non-null reply goes back.
package net.minecraftforge.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}
