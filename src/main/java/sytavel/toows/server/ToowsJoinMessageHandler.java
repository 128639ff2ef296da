package sytavel.toows.server;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import sytavel.toows.network.PacketToowsTip;
import sytavel.toows.network.ToowsNetwork;

/** Sends each player who logs in the tip that points to /toows help. */
public class ToowsJoinMessageHandler {
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            ToowsNetwork.INSTANCE.sendTo(new PacketToowsTip(), (EntityPlayerMP) event.player);
        }
    }
}
