/*
 * Records on the server which tool each player has selected, keyed by player UUID in a concurrent
 * map that other code can read.
 */
package sytavel.toows.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSetToolHandler implements IMessageHandler<PacketSetTool, IMessage> {

    /**
     * Player UUID to selected tool id; a player with no entry has no tool set here.
     */
    public static final Map<UUID, Byte> toolByPlayer = new ConcurrentHashMap<>();

    @Override
    public IMessage onMessage(PacketSetTool message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
        // Id 0 means no tool and removes the player's entry, so this handler never stores 0.
        if (message.toolId == 0) {
            toolByPlayer.remove(player.func_110124_au());
        } else {
            toolByPlayer.put(player.func_110124_au(), message.toolId);
        }
        return null;
    }
}
