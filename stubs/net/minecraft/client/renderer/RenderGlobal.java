// Stand-in for Minecraft 1.12.2's RenderGlobal: outlining a box records it in the frame.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.AxisAlignedBB;

public class RenderGlobal {
    public static void func_189697_a(AxisAlignedBB box, float r, float g, float b, float a) {
        Minecraft.func_71410_x().boxes.add(new Minecraft.Box(box, r, g, b, a));
    }
}
