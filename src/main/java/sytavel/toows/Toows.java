/*
 * Declares the mod with id toows: Forge fills proxy with the client or server proxy class for the
 * running side, init hands initialisation to it, and each starting server gets the /toows command
 * registered.
 */
package sytavel.toows;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

import sytavel.toows.proxy.CommonProxy;
import sytavel.toows.server.CommandToows;

/** The mod's start class: sets up the side's proxy and registers /toows. */
@Mod(modid = Toows.MODID)
public class Toows {
    public static final String MODID = "toows";

    @SidedProxy(clientSide = "sytavel.toows.proxy.ClientProxy", serverSide = "sytavel.toows.proxy.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandToows());
    }
}
