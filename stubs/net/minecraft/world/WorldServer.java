// Stand-in for Minecraft 1.12.2's WorldServer: the server's world, which schedules server tasks.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;

public class WorldServer extends World {
    private final MinecraftServer server;

    public WorldServer(Store store, MinecraftServer server) {
        super(store, false);
        this.server = server;
    }

    /** Runs the task on the server's next tick. */
    public void func_152344_a(Runnable task) {
        server.tasks.add(task);
    }
}
