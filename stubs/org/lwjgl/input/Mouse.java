// Stand-in for LWJGL 2's Mouse: button state, set by the host.
package org.lwjgl.input;

public class Mouse {
    private static final boolean[] down = new boolean[3];

    public static boolean isButtonDown(int button) {
        return down[button];
    }

    public static void setButton(int button, boolean pressed) {
        down[button] = pressed;
    }
}
