// Stand-in for Forge 1.12.2's FMLCommonHandler: its bus is the same as MinecraftForge.EVENT_BUS; it knows the server.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return MinecraftForge.EVENT_BUS;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }
}
