// Stand-in for LWJGL 2's GL11: the one drawing-mode constant the mod names.
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_QUADS = 7;
}
