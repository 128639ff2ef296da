/*
 * Setup shared by both sides: registers all packets, then the server click-cancel, batched
 * block-apply tick and join-message handlers on the Forge event bus.
 */
package sytavel.toows.proxy;

import net.minecraftforge.common.MinecraftForge;

import sytavel.toows.network.ToowsNetwork;
import sytavel.toows.server.BatchedBlockApplyTickHandler;
import sytavel.toows.server.ServerToolCancelHandler;
import sytavel.toows.server.ToowsJoinMessageHandler;

public class CommonProxy {
    public void init() {
        ToowsNetwork.register();
        MinecraftForge.EVENT_BUS.register(new ServerToolCancelHandler());
        MinecraftForge.EVENT_BUS.register(new BatchedBlockApplyTickHandler());
        MinecraftForge.EVENT_BUS.register(new ToowsJoinMessageHandler());
    }
}
