// Stand-in for Minecraft 1.12.2's WorldProvider: the stand-in has dimension 0 only.
package net.minecraft.world;

public class WorldProvider {
    public int getDimension() {
        return 0;
    }
}
