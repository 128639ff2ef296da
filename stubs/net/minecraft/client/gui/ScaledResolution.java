// Stand-in for Minecraft 1.12.2's ScaledResolution: the screen's size in GUI coordinates.
package net.minecraft.client.gui;

public class ScaledResolution {
    private final int width, height;

    public ScaledResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int func_78326_a() {
        return width;
    }

    public int func_78328_b() {
        return height;
    }
}
