// Stand-in for Minecraft 1.12.2's GlStateManager: OpenGL state switches; the stand-in renders nothing.
package net.minecraft.client.renderer;

/**
 * Every method here has an empty body, so no OpenGL state ever changes, unlike Minecraft, where
 * each call sets GL state.
 */
public class GlStateManager {
    public enum SourceFactor { ONE, SRC_ALPHA }

    public enum DestFactor { ZERO, ONE_MINUS_SRC_ALPHA }

    public static void func_179123_a() { }
    public static void func_179099_b() { }
    public static void func_179094_E() { }
    public static void func_179121_F() { }
    public static void func_179097_i() { }
    public static void func_179126_j() { }
    public static void func_179129_p() { }
    public static void func_179089_o() { }
    public static void func_179090_x() { }
    public static void func_179098_w() { }
    public static void func_179147_l() { }
    public static void func_179084_k() { }
    public static void func_187428_a(SourceFactor src, DestFactor dst, SourceFactor srcAlpha, DestFactor dstAlpha) { }
    public static void func_179137_b(double x, double y, double z) { }
    public static void func_187441_d(float width) { }
    public static void func_179131_c(float r, float g, float b, float a) { }
}
