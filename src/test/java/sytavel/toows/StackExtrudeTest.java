/*
 * Tests the Stack and Extrude tools through a Game. Stack cases pick two corners, scroll while
 * looking along an axis to set copy counts, read the ghost box and apply with a right click;
 * Extrude cases right-click a block's top to copy its layer up and left-click to remove one.
 * Results are checked block by block, as letters per layer, and through the undo message.
 */
package sytavel.toows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.lwjgl.input.Keyboard;

import host.Game;

class StackExtrudeTest {
    private static Game withTool(int[] tool) throws Exception {
        Game g = new Game(Toows.class);
        Menu.choose(g, tool);
        return g;
    }

    private static Game stack() throws Exception {
        return withTool(Menu.STACK);
    }

    /**
     * A 3x3 stone platform at y 64, x 0..2 and z 2..4, with dirt in the middle; the player stands
     * at 1.5 66 0.5, just off its z 2 edge.
     */
    private static Game extrude() throws Exception {
        Game g = withTool(Menu.EXTRUDE);
        g.command("/fill 0 64 2 2 64 4 stone");
        g.command("/setblock 1 64 3 dirt");
        g.tp(1.5, 66, 0.5);
        return g;
    }

    private static void click(Game g, int button, double x, double y, double z) throws Exception {
        g.look(x, y, z);
        g.click(button);
    }

    /** Corners (0,64,2) and (1,64+top,2) picked from the start position. */
    private static void corners(Game g, int top) throws Exception {
        click(g, 0, 0.5, 64.5, 2.5);
        click(g, 1, 1.5, 64.5 + top, 2.5);
    }

    /** Notches while looking level along (dx, dz). */
    private static void scroll(Game g, double dx, double dz, int... notches) {
        g.look(g.player.field_70165_t + dx, g.player.field_70163_u + 1.62, g.player.field_70161_v + dz);
        for (int n : notches) g.scroll(n);
    }

    private static String preview(Game g) {
        g.step();
        // The first box in the ghost colour 0.5 0.8 1 is the preview, or null when none is drawn.
        return g.mc.boxes.stream().filter(b -> b.r == 0.5f && b.g == 0.8f && b.b == 1f)
            .map(b -> b.box.toString()).findFirst().orElse(null);
    }

    /** The 3x3 platform area at height y, rows z = 2..4, one letter a block. */
    private static String layer(Game g, int y) {
        StringBuilder s = new StringBuilder();
        for (int z = 2; z <= 4; z++) {
            // First letter of each name: s stone, a air, d dirt, g glass, w water.
            for (int x = 0; x <= 2; x++) s.append(g.block(x, y, z).charAt(0));
            s.append(z < 4 ? " " : "");
        }
        return s.toString();
    }

    private static String undo(Game g) throws Exception {
        Menu.ctrl(g, Keyboard.KEY_LCONTROL, Keyboard.KEY_Z);
        // The first text drawn after Ctrl+Z, feedback such as Undo or Nothing to undo.
        return g.mc.texts.get(0).text;
    }

    @Test
    void stackPlacesCopiesTowardTheLookWithChestNamesAndEntities() throws Exception {
        Game g = stack();
        g.command("/fill 0 64 2 1 64 2 stone");
        g.command("/setblock 0 65 2 chest Box");
        g.command("/setblock 1 65 2 planks");
        g.command("/summon pig 1.5 65.2 2.5");
        corners(g, 1);
        // The selection is 2 wide in x, so two notches along +x add copies at x 2..3 and 4..5, and
        // the preview spans x 0..6.
        scroll(g, 1, 0, 1, 1);
        assertEquals("0 64 2 .. 6 66 3", preview(g));
        g.click(1);
        g.ticks(3);
        for (int x = 2; x <= 4; x += 2) {
            assertEquals("stone", g.block(x, 64, 2));
            assertEquals("stone", g.block(x + 1, 64, 2));
            assertEquals("Box", g.chestName(x, 65, 2));
            assertEquals("planks", g.block(x + 1, 65, 2));
            assertEquals(1, g.entities(x, 65, 2, x + 1, 65, 2).size());
        }
        assertEquals("air", g.block(6, 64, 2));
        // The pig is copied into each copy and the original stays.
        assertEquals(1, g.entities(0, 65, 2, 1, 65, 2).size());
    }

    @Test
    void notchesOnTwoAxesFillTheWholeGrid() throws Exception {
        Game g = stack();
        g.command("/fill 0 64 2 1 64 2 stone");
        corners(g, 0);
        // Along +x the notches 1, 1, 1, -1 net 2 copies; one notch along -z adds a row at z 1,
        // giving 3 x 2 places for the 2 stone blocks, 12 in all.
        scroll(g, 1, 0, 1, 1, 1, -1);
        scroll(g, 0, -1, 1);
        assertEquals("0 64 1 .. 6 65 3", preview(g));
        g.click(1);
        g.ticks(3);
        for (int x = 0; x <= 5; x++)
            for (int z = 1; z <= 2; z++) assertEquals("stone", g.block(x, 64, z), x + " " + z);
        assertEquals(12, g.show(-2, 62, -1, 8, 66, 4).size());
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void zeroCopiesClearedSelectionAndOversizedStackPlaceNothing() throws Exception {
        Game g = stack();
        g.command("/fill 0 64 2 1 64 2 stone");
        corners(g, 0);
        // +1 then -1 leaves zero copies: no preview, and applying records nothing to undo.
        scroll(g, 1, 0, 1, -1);
        assertNull(preview(g));
        g.click(1);
        g.ticks(2);
        assertEquals("Nothing to undo", undo(g));

        corners(g, 0);
        scroll(g, 1, 0, 1);
        // A new left-click corner while positioning clears every box, and the right click then
        // places nothing.
        click(g, 0, 0.5, 64.5, 2.5);
        g.step();
        assertTrue(g.mc.boxes.isEmpty());
        assertEquals("stone", g.block(0, 64, 2));
        g.click(1);
        g.ticks(2);
        assertEquals("air", g.block(2, 64, 2));

        g.command("/setblock 0 64 0 stone");
        g.command("/setblock 36 128 108 stone");
        click(g, 0, 0.5, 64.5, 0.5);
        g.tp(36.5, 129, 108.5);
        // 37 x 65 x 109 = 262145 blocks, one over 262144: the preview still shows, but nothing is
        // placed.
        click(g, 1, 36.5, 128.5, 108.5);
        scroll(g, 1, 0, 1);
        assertEquals("0 64 0 .. 74 129 109", preview(g));
        g.click(1);
        g.ticks(2);
        assertEquals("air", g.block(37, 64, 0));

        // 65537 x 1 x 65537 blocks: an int product wraps to 131073.
        g.command("/setblock 65536 64 65536 stone");
        g.tp(0.5, 66, 0.5);
        click(g, 0, 0.5, 64.5, 0.5);
        g.tp(65536.5, 66, 65536.5);
        click(g, 1, 65536.5, 64.5, 65536.5);
        scroll(g, 1, 0, 1);
        g.click(1);
        g.ticks(2);
        assertEquals("air", g.block(65537, 64, 0));
    }

    @Test
    void extrudeCopiesTheOpenTopLayerUpAndLeftClickRemovesIt() throws Exception {
        Game g = extrude();
        // Right-clicking the top of a corner stone copies the stone layer up; the dirt is not
        // copied, so the centre stays air.
        click(g, 1, 0.5, 65, 2.5);
        g.ticks(2);
        assertEquals("sss sas sss", layer(g, 65));
        click(g, 0, 0.5, 66, 2.5);
        g.ticks(2);
        // Aiming at the new layer's top, a left click removes it and leaves the platform as it
        // was.
        assertEquals("aaa aaa aaa", layer(g, 65));
        assertEquals("sss sds sss", layer(g, 64));
    }

    @Test
    void layerTakesConnectedSameBlocksWithOpenFaceAndEachClickIsOneUndo() throws Exception {
        Game g = extrude();
        g.command("/setblock 2 65 4 glass");
        g.command("/setblock 4 64 2 stone");
        click(g, 1, 0.5, 65, 2.5);
        g.ticks(3);
        // The glass covers the stone under it, so that block has no open face and stays out; the
        // stone at 4 64 2 is cut off by x 3 and is not copied either.
        assertEquals("sss sas ssg", layer(g, 65));
        assertEquals("air", g.block(4, 65, 2));
        click(g, 0, 0.5, 66, 2.5);
        g.ticks(3);
        assertEquals("aaa aaa aag", layer(g, 65));

        // Undoing the removal brings the layer back, undoing the extrude takes it away, and then
        // the history is empty.
        assertEquals("Undo", undo(g));
        assertEquals("sss sas ssg", layer(g, 65));
        assertEquals("Undo", undo(g));
        assertEquals("aaa aaa aag", layer(g, 65));
        assertEquals("Nothing to undo", undo(g));
    }

    @Test
    void extrudeAimsThroughWaterIgnoresAirAndWaterAndCountsAClickOnce() throws Exception {
        Game g = extrude();
        g.command("/fill 0 65 2 2 65 4 water");
        g.command("/setblock 1 67 -1 water");
        g.command("/setblock 3 64 0 dirt");
        // Aiming at the sky, then at a lone water block with either button, changes nothing and
        // adds no undo.
        click(g, 1, 1.5, 100, 0.5);
        g.ticks(3);
        click(g, 1, 1.5, 67.5, -0.5);
        g.ticks(3);
        click(g, 0, 1.5, 67.5, -0.5);
        g.ticks(3);
        assertEquals("Nothing to undo", undo(g));
        assertEquals("water", g.block(1, 67, -1));

        // The button goes down on the platform through the water and is held while the look moves
        // to the dirt at 3 64 0; only the press counts, so the platform gets a stone layer, water
        // above the dirt stays, and 3 65 0 stays air.
        g.look(0.5, 65, 2.5);
        g.mouse(1, true);
        g.look(3.5, 65, 0.5);
        g.tick();
        g.mouse(1, false);
        g.ticks(3);
        assertEquals("sss sws sss", layer(g, 65));
        assertEquals("air", g.block(3, 65, 0));

        // A fresh click does extrude the dirt.
        g.click(1);
        g.ticks(2);
        assertEquals("dirt", g.block(3, 65, 0));
    }

    @Test
    void oneClickOnTheLargestLayerGivesOneLayerAndALargerOneIsRefused() throws Exception {
        Game g = extrude();
        // A 128 x 128 stone layer, 16384 blocks, extrudes once in one click.
        g.command("/fill 0 64 0 127 64 127 stone");
        g.tp(0.5, 65, 0.5);
        click(g, 1, 0.5, 64.9, 1.5);
        g.ticks(3);
        assertEquals("stone", g.block(0, 65, 1));
        assertEquals("stone", g.block(127, 65, 127));
        assertEquals("air", g.block(0, 66, 1));

        // This stone joins the y 65 layer through 127 65 0, making it 16385 connected blocks, so
        // clicking its top is refused.
        g.command("/setblock 128 65 0 stone");
        click(g, 1, 0.5, 65.9, 1.5);
        g.ticks(3);
        assertEquals("air", g.block(0, 66, 1));
    }
}
