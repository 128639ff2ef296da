/*
 * Drives the Move and Clone tools through a Game as a player would: choose the tool in the menu,
 * pick two corners, scroll to start and shift a ghost copy, then right-click to apply. Results are
 * read back as drawn box strings, whose colour suffix tells corner, selection and ghost boxes
 * apart, and through block and entity queries. Tests cover entities, batching of large regions,
 * the size cap, what the server reads at apply time, and how new corners or clicks cancel work in
 * progress.
 */
package sytavel.toows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.IntFunction;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.lwjgl.input.Keyboard;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.util.math.BlockPos;

class MoveCloneTest {
    private static final int[] MOVE = Menu.MOVE, CLONE = Menu.CLONE;
    /**
     * Colour suffixes of drawn boxes: RED first corner, GREEN second corner, WHITE whole
     * selection, BLUE the ghost; ghosts filters on BLUE.
     */
    private static final String RED = " colour 1.0 0.0 0.0 1.0", GREEN = " colour 0.0 1.0 0.0 1.0",
        WHITE = " colour 1.0 1.0 1.0 1.0", BLUE = " colour 0.5 0.8 1.0 0.85";

    private static Game start() throws Exception {
        return new Game(Toows.class);
    }

    /**
     * Builds a 3x3 stone floor at y 64 with a named chest and planks above it, a pig and an item
     * frame, then selects 0 64 0 to 2 65 2, drawn as box 0 64 0 .. 3 66 3 since box ends are one
     * past the last block.
     */
    private static Game example(int[] tool) throws Exception {
        Game g = start();
        for (String c : new String[] {"/fill 0 64 0 2 64 2 stone", "/setblock 1 65 1 chest Loot",
            "/setblock 2 65 2 planks", "/summon pig 0.5 65 1.5", "/summon item_frame 1 65 0"}) g.command(c);
        Menu.choose(g, tool);
        select(g, 0, 64, 0, 2, 65, 2);
        return g;
    }

    /** First corner aimed at from below, second from above. */
    private static void select(Game g, int x1, int y1, int z1, int x2, int y2, int z2) throws Exception {
        g.tp(x1 + .5, y1 - 3, z1 + .5);
        g.look(x1 + .5, y1 + .5, z1 + .5);
        g.click(0);
        g.tp(x2 + .5, y2 + 1, z2 + .5);
        g.look(x2 + .5, y2 + .5, z2 + .5);
        g.click(1);
    }

    /** Looks along +x or +z and scrolls that many notches (negative: down). */
    private static void shift(Game g, int dx, int dz, int notches) {
        // The fixed position and look height leave dx and dz to set the direction; the sign of
        // notches picks the scroll direction and its size the count, so 0 scrolls nothing.
        g.tp(1.5, 64, -3.5);
        g.look(1.5 + dx, 65.62, -3.5 + dz);
        for (int i = 0; i < Math.abs(notches); i++) g.scroll(Integer.signum(notches));
    }

    private static List<String> boxes(Game g) {
        // A frame is drawn first so the box list reflects the current state.
        g.mc.frame();
        return g.mc.boxes.stream().map(Minecraft.Box::toString).collect(Collectors.toList());
    }

    private static List<String> ghosts(Game g) {
        return boxes(g).stream().filter(b -> b.endsWith(BLUE)).collect(Collectors.toList());
    }

    private static List<String> blocks(Game g, int dz) {
        // Lines containing " at " are dropped, leaving the block lines exampleBlocks builds.
        return g.show(0, 64, dz, 2, 66, dz + 2).stream().filter(l -> !l.contains(" at ")).collect(Collectors.toList());
    }

    private static List<String> exampleBlocks(int dz) {
        List<String> l = new ArrayList<>();
        for (int x = 0; x <= 2; x++)
            for (int y = 64; y <= 65; y++)
                for (int z = 0; z <= 2; z++) {
                    // Expected lines in x, y, z loop order, which must match the order show lists
                    // blocks: stone across y 64, the quoted chest name at 1 65 1 and planks at 2
                    // 65 2, each z moved by dz.
                    String b = y == 64 ? "stone" : x == 1 && z == 1 ? "chest \"Loot\"" : x == 2 && z == 2 ? "planks" : null;
                    if (b != null) l.add(x + " " + y + " " + (z + dz) + " " + b);
                }
        return l;
    }

    private static Entity one(Game g, String id, int x, int y, int z) {
        List<Entity> found = g.entities(x, y, z, x, y, z).stream().filter(e -> e.id.equals("minecraft:" + id))
            .collect(Collectors.toList());
        // Exactly one entity of that id must be in the one-block cell.
        assertEquals(1, found.size(), id + " at " + x + " " + y + " " + z);
        return found.get(0);
    }

    private static int solid(Game g, int x0) {
        int n = 0;
        // Counts a 32 x 16 x 17 box from x0, 8704 cells, the size of the large region the tests
        // below fill.
        for (int x = x0; x < x0 + 32; x++)
            for (int y = 64; y < 80; y++)
                for (int z = 0; z < 17; z++) if (!g.block(x, y, z).equals("air")) n++;
        return n;
    }

    @Test
    void moveShiftsTheRegionAlongTheLookAndLeavesAirBehind() throws Exception {
        Game g = example(MOVE);
        assertEquals(Arrays.asList("box 0 64 0 .. 1 65 1" + RED, "box 2 65 2 .. 3 66 3" + GREEN,
            "box 0 64 0 .. 3 66 3" + WHITE), boxes(g));
        // The first notch starts positioning and shows the ghost where the selection is, before
        // any shift.
        g.scroll(1);
        assertEquals(Arrays.asList("box 0 64 0 .. 3 66 3" + BLUE), ghosts(g));
        // Four notches looking along +z move it 4 blocks: z 0..3 becomes 4..7.
        shift(g, 0, 10, 4);
        assertEquals(Arrays.asList("box 0 64 4 .. 3 66 7" + BLUE), ghosts(g));
        g.click(1);
        g.tick();
        assertEquals(exampleBlocks(4), blocks(g, 4));
        assertEquals(Collections.emptyList(), g.show(0, 64, 0, 2, 66, 3));
    }

    @Test
    void cloneKeepsTheOriginalAndPlacesACopyOnEachRightClick() throws Exception {
        Game g = example(CLONE);
        g.scroll(1);
        // Shifts add up, so the two copies land at dz 4 and 8 while the original stays at 0.
        shift(g, 0, 10, 4);
        g.click(1);
        shift(g, 0, 10, 4);
        g.click(1);
        g.tick();
        for (int dz = 0; dz <= 8; dz += 4) assertEquals(exampleBlocks(dz), blocks(g, dz));
    }

    @Test
    void moveWithNoNetShiftSendsNothingAndClearsTheSelection() throws Exception {
        Game g = example(MOVE);
        g.scroll(1);
        // Down one notch then up one nets zero, so apply changes nothing in the snapshot around
        // the region and clears every box.
        shift(g, 0, 10, -1);
        assertEquals(Arrays.asList("box 0 64 -1 .. 3 66 2" + BLUE), ghosts(g));
        shift(g, 0, 10, 1);
        List<String> before = g.show(-1, 63, -4, 3, 67, 7);
        g.click(1);
        g.ticks(2);
        assertEquals(before, g.show(-1, 63, -4, 3, 67, 7));
        assertEquals(Collections.emptyList(), boxes(g));
    }

    @Test
    void entitiesInsideMoveOrAreCopiedWithNewIdsAndOutsideOnesStay() throws Exception {
        // Runs once per tool; the pig and frame added at x 3 are outside the selection, which ends
        // at x 2.
        for (int[] tool : new int[][] {MOVE, CLONE}) {
            Game g = example(tool);
            g.command("/summon pig 3.5 65 1.5");
            g.command("/summon item_frame 3 65 1");
            UUID pig = one(g, "pig", 0, 65, 1).func_110124_au(), frame = one(g, "item_frame", 1, 65, 0).func_110124_au();
            UUID outPig = one(g, "pig", 3, 65, 1).func_110124_au(), outFrame = one(g, "item_frame", 3, 65, 1).func_110124_au();
            g.scroll(1);
            shift(g, 0, 10, 4);
            g.click(1);
            g.ticks(2);
            // A shift of 4 in z takes the pig from 0 65 1 to 0 65 5 and the frame from 1 65 0 to 1
            // 65 4, with its func_174857_n position moved too; the frame gets a new id under both
            // tools.
            UUID newPig = one(g, "pig", 0, 65, 5).func_110124_au();
            Entity newFrame = one(g, "item_frame", 1, 65, 4);
            assertEquals(new BlockPos(1, 65, 4), ((EntityHanging) newFrame).func_174857_n());
            assertNotEquals(frame, newFrame.func_110124_au());
            // Move keeps the pig's id and leaves no entity in the source; Clone gives the copy a
            // new id and leaves both originals.
            if (tool == MOVE) {
                assertEquals(pig, newPig);
                assertEquals(Collections.emptyList(), g.entities(0, 64, 0, 2, 66, 2));
            } else {
                assertNotEquals(pig, newPig);
                assertEquals(pig, one(g, "pig", 0, 65, 1).func_110124_au());
                assertEquals(frame, one(g, "item_frame", 1, 65, 0).func_110124_au());
            }
            assertEquals(outPig, one(g, "pig", 3, 65, 1).func_110124_au());
            assertEquals(outFrame, one(g, "item_frame", 3, 65, 1).func_110124_au());
            assertEquals(Collections.emptyList(), g.entities(3, 64, 4, 3, 66, 6));
        }
    }

    @Test
    void regionsOver8192BlocksAreCapturedOverTicksAndWritten2048ATick() throws Exception {
        Game g = start();
        // 32 x 16 x 17 = 8704 blocks, over 8192; Move runs first, from x 0 to 32, then Clone
        // copies that result from x 32 to 64.
        g.command("/fill 0 64 0 31 79 16 stone");
        g.command("/setblock 31 79 16 planks");
        for (int[] tool : new int[][] {MOVE, CLONE}) {
            int x0 = tool == MOVE ? 0 : 32;
            Menu.choose(g, tool);
            select(g, x0, 64, 0, x0 + 31, 79, 16);
            g.scroll(1);
            // No ghost after the first notch, nor after a second one that follows one tick of
            // capture; it appears after the next tick.
            assertEquals(Collections.emptyList(), ghosts(g));
            g.tick();
            g.scroll(1);
            assertEquals(Collections.emptyList(), ghosts(g));
            g.tick();
            assertEquals(Arrays.asList("box " + x0 + " 64 0 .. " + (x0 + 32) + " 80 17" + BLUE), ghosts(g));
            // 32 notches along +x move the ghost one full region width.
            shift(g, 10, 0, 32);
            g.click(1);
            if (tool == MOVE) {
                // Move writes 2048 blocks a tick, clearing the source first: 2048 are gone when
                // click returns, 5 batches (10240) clear all 8704, 8 batches leave 16384 - 8704 =
                // 7680 placed, and the ninth finishes the 17408 writes.
                assertEquals(8704 - 2048, solid(g, 0));
                g.ticks(4);
                assertEquals(0, solid(g, 0));
                g.ticks(3);
                assertEquals(8 * 2048 - 8704, solid(g, 32));
                g.tick();
                assertEquals(8704, solid(g, 32));
            } else {
                // Clone only places: 2048 after the click and all 8704 after 4 more ticks, since 5
                // x 2048 exceeds 8704, while the source keeps its 8704.
                assertEquals(2048, solid(g, 64));
                g.ticks(4);
                assertEquals(8704, solid(g, 64));
                assertEquals(8704, solid(g, 32));
                assertEquals("planks", g.block(95, 79, 16));
            }
        }
        assertEquals("planks", g.block(63, 79, 16));
    }

    @Test
    void theServerMovesAndClonesWhatTheSourceHoldsWhenTheActionIsSent() throws Exception {
        for (int[] tool : new int[][] {MOVE, CLONE}) {
            Game g = example(tool);
            g.scroll(1);
            // The console changes the source after the ghost is up but before apply; the result
            // holds the changed blocks, and undo shows them back at dz 0.
            g.console("setblock 1 65 1 stone");
            g.console("setblock 2 65 2 glass");
            shift(g, 0, 10, 4);
            g.click(1);
            g.tick();
            IntFunction<List<String>> changed = dz -> exampleBlocks(dz).stream()
                .map(l -> l.replace("chest \"Loot\"", "stone").replace("planks", "glass")).collect(Collectors.toList());
            assertEquals(changed.apply(4), blocks(g, 4));
            Menu.ctrl(g, Keyboard.KEY_LCONTROL, Keyboard.KEY_Z);
            assertEquals(changed.apply(0), blocks(g, 0));
        }
    }

    @Test
    void aNewCornerStopsACaptureInProgress() throws Exception {
        for (int[] tool : new int[][] {MOVE, CLONE}) {
            Game g = start();
            g.command("/fill 0 64 0 31 79 16 stone");
            g.command("/fill 40 64 0 42 64 2 stone");
            Menu.choose(g, tool);
            select(g, 0, 64, 0, 31, 79, 16);
            // Starts capturing the 8704-block region, then a whole new selection takes over: two
            // ticks later only its boxes are drawn.
            g.scroll(1);
            g.tick();
            select(g, 40, 64, 0, 42, 64, 2);
            g.ticks(2);
            assertEquals(Arrays.asList("box 40 64 0 .. 41 65 1" + RED, "box 42 64 2 .. 43 65 3" + GREEN,
                "box 40 64 0 .. 43 65 3" + WHITE), boxes(g));

            select(g, 0, 64, 0, 31, 79, 16);
            g.scroll(1);
            g.tick();
            g.tp(42.5, 65, 2.5);
            g.look(42.5, 64.5, 2.5);
            // A new second corner alone also stops the restarted capture; the boxes pair the old
            // first corner with the new second one.
            g.click(1);
            g.ticks(2);
            assertEquals(Arrays.asList("box 0 64 0 .. 1 65 1" + RED, "box 42 64 2 .. 43 65 3" + GREEN,
                "box 0 64 0 .. 43 65 3" + WHITE), boxes(g));
        }
    }

    /** The second corner set: just over 262144 blocks, and 4096 x 128 x 4096, which wraps an int product. */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void scrollIgnoresRegionsOver262144BlocksHoweverLarge() throws Exception {
        // {64, 127, 63} selects 65 x 64 x 64 = 266240 blocks.
        for (int[] far : new int[][] {{64, 127, 63}, {4095, 191, 4095}})
            for (int[] tool : new int[][] {MOVE, CLONE}) {
                Game g = start();
                g.command("/setblock 0 64 0 stone");
                g.command("/setblock " + far[0] + " " + far[1] + " " + far[2] + " stone");
                Menu.choose(g, tool);
                select(g, 0, 64, 0, far[0], far[1], far[2]);
                g.scroll(1);
                g.ticks(34);
                g.scroll(1);
                // to is the far corner plus one, where the boxes end; only corner and selection
                // boxes remain, so neither scroll started anything.
                String to = (far[0] + 1) + " " + (far[1] + 1) + " " + (far[2] + 1);
                assertEquals(Arrays.asList("box 0 64 0 .. 1 65 1" + RED, "box " + far[0] + " " + far[1] + " " + far[2] + " .. "
                    + to + GREEN, "box 0 64 0 .. " + to + WHITE), boxes(g));
            }
    }

    @Test
    void cloneLeftClickWhilePositioningAbandonsTheSelection() throws Exception {
        Game g = example(CLONE);
        g.scroll(1);
        shift(g, 0, 10, 4);
        // A left click while positioning drops the whole selection, so the next right click places
        // nothing and the source is untouched.
        g.click(0);
        assertEquals(Collections.emptyList(), boxes(g));
        g.click(1);
        g.tick();
        assertEquals(exampleBlocks(0), blocks(g, 0));
        assertEquals(Collections.emptyList(), g.show(0, 64, 3, 2, 66, 8));
    }
}
