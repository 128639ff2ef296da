// Stand-in for Forge 1.12.2's SimpleNetworkWrapper: each message is encoded with its discriminator and decoded
// into a new instance, whose handler runs on the other side at once; a non-null reply goes back to the sender.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Unlike Forge, delivery runs at once in the calling thread with no network. sendTo ignores its
 * player. The sender a server-side handler sees is always the first player in the server's list.
 */
public class SimpleNetworkWrapper {
    private static class Registration {
        final Class<? extends IMessage> type;
        final IMessageHandler<IMessage, IMessage> handler;
        final Side side;

        Registration(Class<? extends IMessage> type, IMessageHandler<IMessage, IMessage> handler, Side side) {
            this.type = type;
            this.handler = handler;
            this.side = side;
        }
    }

    private final Map<Integer, Registration> byDiscriminator = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handlerClass, Class<REQ> type, int discriminator, Side side) {
        try {
            IMessageHandler<IMessage, IMessage> handler =
                (IMessageHandler<IMessage, IMessage>) handlerClass.getDeclaredConstructor().newInstance();
            byDiscriminator.put(discriminator, new Registration(type, handler, side));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sendToServer(IMessage message) {
        deliver(message, Side.SERVER);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        deliver(message, Side.CLIENT);
    }

    private void deliver(IMessage message, Side to) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator(message.getClass(), to));
        message.toBytes(buf);
        Registration r = byDiscriminator.get((int) buf.readUnsignedByte());
        try {
            IMessage received = r.type.getDeclaredConstructor().newInstance();
            received.fromBytes(buf);
            EntityPlayerMP player = FMLCommonHandler.instance().getMinecraftServerInstance().func_184103_al().func_181057_v().get(0);
            IMessage reply = r.handler.onMessage(received, new MessageContext(to == Side.SERVER ? player.connection : null, to));
            if (reply != null) deliver(reply, to == Side.SERVER ? Side.CLIENT : Side.SERVER);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private int discriminator(Class<?> type, Side side) {
        for (Map.Entry<Integer, Registration> e : byDiscriminator.entrySet()) {
            if (e.getValue().type == type && e.getValue().side == side) return e.getKey();
        }
        throw new IllegalArgumentException(type.getSimpleName() + " is not registered for " + side);
    }
}
