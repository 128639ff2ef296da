/*
 * Checks that Ctrl+Z undoes and Ctrl+X redoes the Toows tools' actions in a simulated singleplayer
 * game. Each test builds a named chest beside a stone, picks a tool through Menu, acts, and
 * compares snapshots of the box 0 64 0 to 4 65 2. The note is the text drawn at y 170, and sounds
 * are read from the client's recorded list.
 */
package sytavel.toows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import host.Game;
import net.minecraft.client.Minecraft;

class UndoRedoTest {
    /** A menu point, and the notches that shift the selection or add a copy. */
    private static final int[] MOVE = {239, 94, 2}, STACK = {239, 145, 1}, CLONE = {188, 145, 2}, EXTRUDE = {188, 94, 0};

    private static Game start() throws ReflectiveOperationException {
        Game g = new Game(Toows.class);
        g.tick();
        scene(g);
        return g;
    }

    private static void scene(Game g) {
        g.command("/fill 0 64 0 4 65 2 air");
        g.command("/setblock 2 64 0 chest Box");
        g.command("/setblock 2 64 1 stone");
    }

    /** Selects the chest and the stone as corners and scrolls; Extrude instead removes the chest's layer. */
    private static void act(Game g, int[] tool) throws IOException {
        // Compared by reference, so only this exact array takes the Extrude branch; an equal copy
        // would not.
        if (tool == EXTRUDE) {
            g.look(2.5, 65, 0.5);
            g.click(0);
        } else {
            // Left-clicks the chest's centre and right-clicks the stone's centre, one block
            // further in z, as the two corners.
            g.look(2.5, 64.5, 0.5);
            g.click(0);
            g.look(2.5, 64.5, 1.5);
            g.click(1);
            for (int i = 0; i < tool[2]; i++) g.scroll(1);
            g.click(1);
        }
        g.ticks(2);
    }

    private static List<String> world(Game g) {
        // Reads the same box that scene clears, x before y before z, so two lists are equal only
        // when every block, chest name and entity matches.
        return g.show(0, 64, 0, 4, 65, 2);
    }

    private static void press(Game g, int key) throws IOException {
        g.key(key, true);
        g.key(key, false);
    }

    private static void undo(Game g) throws IOException {
        Menu.ctrl(g, Keyboard.KEY_LCONTROL, Keyboard.KEY_Z);
    }

    private static void redo(Game g) throws IOException {
        Menu.ctrl(g, Keyboard.KEY_LCONTROL, Keyboard.KEY_X);
    }

    /** The undo/redo text: drawn 12 px above the tool label line (y 182). */
    private static Minecraft.Text note(Game g) {
        // Null when no text was drawn at that height in the last frame.
        return g.mc.texts.stream().filter(t -> t.y == 170).findFirst().orElse(null);
    }

    private static String noteText(Game g) {
        Minecraft.Text t = note(g);
        return t == null ? null : t.text;
    }

    @Test
    void ctrlZAndCtrlXAlternatelyUndoAndRedoEachToolsActionWithTileData() throws Exception {
        Game g = start();
        for (int[] tool : new int[][] {MOVE, CLONE, STACK, EXTRUDE}) {
            scene(g);
            Menu.choose(g, tool);
            List<String> before = world(g);
            act(g, tool);
            List<String> after = world(g);
            assertNotEquals(before, after);
            // Two rounds show that undo and redo can alternate repeatedly; each pair adds exactly
            // two sounds, the second a button click.
            for (int round = 0; round < 2; round++) {
                int sounds = g.mc.sounds.size();
                undo(g);
                assertEquals(before, world(g));
                assertEquals("Undo", noteText(g));
                redo(g);
                assertEquals(after, world(g));
                assertEquals("Redo", noteText(g));
                assertEquals(sounds + 2, g.mc.sounds.size());
                assertEquals("ui.button.click", g.mc.sounds.get(sounds + 1));
            }
            // The chest's name is part of the snapshot, so undo must bring back tile data, not
            // just the block.
            assertTrue(before.contains("2 64 0 chest \"Box\""), before.toString());
        }
        g.ticks(20);
        g.mc.frame();
        // >>> reads the top byte unsigned; >> would make alphas of 0x80 and up negative. The note
        // is half faded after 20 ticks and gone after 41.
        int alpha = note(g).color >>> 24;
        assertTrue(alpha > 0x50 && alpha < 0x90, Integer.toHexString(alpha));
        g.ticks(21);
        g.mc.frame();
        assertNull(note(g));
    }

    @Test
    void nothingToUndoOrRedoAndANewActionEmptyingRedoShowTextsWithoutSoundInTheGameLanguage() throws Exception {
        Game g = start();
        int sounds = g.mc.sounds.size();
        // With an empty history, both keys show a message but play no sound.
        undo(g);
        assertEquals("Nothing to undo", noteText(g));
        redo(g);
        assertEquals("Nothing to redo", noteText(g));
        assertEquals(sounds, g.mc.sounds.size());

        g.language("ru_ru");
        Menu.choose(g, MOVE);
        act(g, MOVE);
        undo(g);
        assertEquals("Отмена", noteText(g));
        List<String> undone = world(g);
        // A new action after an undo empties the redo list, so the redo below leaves the world as
        // movedAgain and plays no sound.
        act(g, MOVE);
        List<String> movedAgain = world(g);
        assertNotEquals(undone, movedAgain);
        sounds = g.mc.sounds.size();
        redo(g);
        assertEquals("Нечего повторять", noteText(g));
        assertEquals(movedAgain, world(g));
        assertEquals(sounds, g.mc.sounds.size());
    }

    @Test
    void onlyTheLastThirtyActionsCanBeUndone() throws Exception {
        Game g = start();
        Menu.choose(g, CLONE);
        act(g, CLONE);
        // Each scroll and click adds a copy, 31 actions in all; copies step one block in x, so the
        // last stone lands at x 33.
        for (int i = 0; i < 30; i++) {
            g.scroll(1);
            g.click(1);
        }
        g.ticks(2);
        assertEquals("stone", g.block(33, 64, 1));
        for (int i = 0; i < 30; i++) {
            undo(g);
            assertEquals("Undo", noteText(g));
        }
        // Thirty undos leave the first clone at x 3 with its chest name; the 31st undo finds
        // nothing, so only 30 actions are kept.
        assertEquals("stone", g.block(3, 64, 1));
        assertEquals("Box", g.chestName(3, 64, 0));
        assertEquals("air", g.block(4, 64, 1));
        undo(g);
        assertEquals("Nothing to undo", noteText(g));
        assertEquals("stone", g.block(3, 64, 1));
    }

    @Test
    void zOrXWithoutCtrlOrWithAScreenOpenSendNothing() throws Exception {
        Game g = start();
        Menu.choose(g, CLONE);
        act(g, CLONE);
        g.scroll(1);
        g.click(1);
        g.tick();
        undo(g);
        List<String> between = world(g);
        int sounds = g.mc.sounds.size();
        press(g, Keyboard.KEY_Z);
        press(g, Keyboard.KEY_X);
        g.step();
        // Holding Tab opens a screen, checked next; Ctrl combinations sent while it is open must
        // be ignored.
        g.key(Keyboard.KEY_TAB, true);
        g.tick();
        assertNotEquals(null, g.mc.field_71462_r);
        Menu.ctrl(g, Keyboard.KEY_LCONTROL, Keyboard.KEY_Z);
        Menu.ctrl(g, Keyboard.KEY_LCONTROL, Keyboard.KEY_X);
        g.key(Keyboard.KEY_TAB, false);
        g.step();
        assertEquals(between, world(g));
        assertEquals(sounds, g.mc.sounds.size());

        // Right Control also works: undo removes the remaining copy at x 3, and redo brings it
        // back.
        Menu.ctrl(g, Keyboard.KEY_RCONTROL, Keyboard.KEY_Z);
        assertEquals("air", g.block(3, 64, 1));
        Menu.ctrl(g, Keyboard.KEY_RCONTROL, Keyboard.KEY_X);
        assertEquals(between, world(g));
    }
}
