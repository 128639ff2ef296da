package sytavel.toows;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import host.Game;

/** Plays the radial menu and the undo and redo keys as a player does. */
final class Menu {
    static final int[] MOVE = {239, 94}, STACK = {239, 145}, CLONE = {188, 145}, EXTRUDE = {188, 94};

    /** Holds TAB until the menu opens, clicks at the point with the button, then lets TAB go. */
    static void click(Game g, int x, int y, int button) throws IOException {
        g.key(Keyboard.KEY_TAB, true);
        g.tick();
        g.cursor(x, y);
        g.click(button);
        g.key(Keyboard.KEY_TAB, false);
        g.tick();
    }

    static void choose(Game g, int[] point) throws IOException {
        click(g, point[0], point[1], 0);
    }

    /** A key pressed while a Ctrl key is held, then one tick and frame. */
    static void ctrl(Game g, int ctrlKey, int key) throws IOException {
        g.key(ctrlKey, true);
        g.key(key, true);
        g.key(key, false);
        g.key(ctrlKey, false);
        g.step();
    }
}
