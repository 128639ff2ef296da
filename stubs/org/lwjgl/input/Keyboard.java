// Stand-in for LWJGL 2's Keyboard: key state and the current key event, set by the host.
package org.lwjgl.input;

public class Keyboard {
    public static final int KEY_ESCAPE = 1, KEY_TAB = 15, KEY_LCONTROL = 29, KEY_Z = 44, KEY_X = 45, KEY_RCONTROL = 157;

    private static final boolean[] down = new boolean[256];
    private static int eventKey;
    private static boolean eventKeyState;

    public static boolean isKeyDown(int key) {
        return down[key];
    }

    public static int getEventKey() {
        return eventKey;
    }

    public static boolean getEventKeyState() {
        return eventKeyState;
    }

    /** A key event: the key's new state becomes the current event. */
    public static void setKey(int key, boolean pressed) {
        down[key] = pressed;
        eventKey = key;
        eventKeyState = pressed;
    }
}
