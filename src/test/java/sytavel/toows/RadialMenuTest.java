/*
 * Tests the radial menu opened with TAB: hovering and clicking segments, what the server records
 * as the held tool, and what choosing, re-choosing, switching and rejoining do to the HUD label,
 * the selection and the undo history. Each test builds a Game with a 3x3 stone floor at y 63 under
 * the look.
 */
package sytavel.toows;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import host.Game;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.WorldEvent;
import sytavel.toows.client.GuiRadialMenu;
import sytavel.toows.network.PacketSetToolHandler;

class RadialMenuTest {
    static final int[] MOVE = Menu.MOVE, STACK = Menu.STACK, CLONE = Menu.CLONE, EXTRUDE = Menu.EXTRUDE;
    static final String HUD_MOVE = "text \"Move\" at 201,182 colour ffffff";

    Game game;

    Game start() throws ReflectiveOperationException {
        game = new Game(Toows.class);
        game.command("/fill 0 63 1 2 63 3 stone");
        // Looks at the top of the centre block 1 63 2, so plain clicks aim there.
        game.look(1.5, 64, 2.5);
        return game;
    }

    void menuClick(int x, int y, int button) throws IOException {
        Menu.click(game, x, y, button);
    }

    void choose(int[] point) throws IOException {
        Menu.choose(game, point);
    }

    /**
     * Server-side tool for this player, keyed by func_110124_au; null means none, and 1 to 4 are
     * Move, Stack, Clone and Extrude as chosen in these tests.
     */
    Byte serverTool() {
        return PacketSetToolHandler.toolByPlayer.get(game.serverPlayer.func_110124_au());
    }

    boolean drawn(String line) {
        game.mc.frame();
        return game.screen().contains(line);
    }

    boolean boxes() {
        game.mc.frame();
        return !game.mc.boxes.isEmpty();
    }

    void ctrl(int key) throws IOException {
        Menu.ctrl(game, Keyboard.KEY_LCONTROL, key);
    }

    @Test
    void choosingMoveInTheMenuGivesTheServerTheToolAndShowsTheHudLabel() throws Exception {
        start();
        game.key(Keyboard.KEY_TAB, true);
        game.tick();
        // One tick with TAB held opens the menu; field_71462_r is null again once TAB is released.
        assertTrue(game.mc.field_71462_r instanceof GuiRadialMenu);
        game.cursor(MOVE[0], MOVE[1]);
        assertTrue(drawn("text \"Move\" at 251,78 colour ffffff"), game.screen().toString());
        assertTrue(drawn("text \"toows\" at 393,227 colour 20ffffff"));
        assertEquals(4, game.mc.textures.stream().filter(t -> !t.missing).count());
        game.click(0);
        // Choosing plays exactly one sound and sets the server tool at once, before TAB is let go.
        assertEquals(1, game.mc.sounds.size());
        assertEquals((byte) 1, serverTool());
        game.key(Keyboard.KEY_TAB, false);
        game.tick();
        assertNull(game.mc.field_71462_r);
        assertTrue(drawn(HUD_MOVE), game.screen().toString());
    }

    @Test
    void choosingTheHeldToolAgainDeselectsItAndDropsItsSelection() throws Exception {
        start();
        choose(MOVE);
        game.click(0);
        assertTrue(boxes());
        // Choosing the held tool again plays a second sound, hides the label, clears the server
        // tool, and lets the next left click break the block it aims at.
        choose(MOVE);
        assertEquals(2, game.mc.sounds.size());
        assertFalse(drawn(HUD_MOVE));
        assertNull(serverTool());
        game.click(0);
        assertEquals("air", game.block(1, 63, 2));
        choose(MOVE);
        assertFalse(boxes());
    }

    @Test
    void clicksAtTheCentreOutsideTheDrawnSegmentOrWithTheRightButtonChooseNothing() throws Exception {
        start();
        // The centre, a point outside the drawn segment, and the right button on Move each do
        // nothing; 245,87 is still inside Move's segment.
        menuClick(213, 120, 0);
        menuClick(250, 84, 0);
        menuClick(MOVE[0], MOVE[1], 1);
        assertTrue(game.mc.sounds.isEmpty());
        assertNull(serverTool());
        assertFalse(drawn(HUD_MOVE));
        menuClick(245, 87, 0);
        assertEquals((byte) 1, serverTool());
    }

    @Test
    void choosingAnotherToolDropsTheSelectionInProgress() throws Exception {
        start();
        choose(MOVE);
        game.click(0);
        assertTrue(boxes());
        choose(STACK);
        assertEquals((byte) 2, serverTool());
        game.click(0);
        assertTrue(boxes());
        choose(CLONE);
        assertEquals((byte) 3, serverTool());
        game.click(0);
        assertTrue(boxes());
        // Each tool began its own selection, yet coming back to any of them shows none.
        choose(MOVE);
        assertFalse(boxes(), "Move");
        choose(STACK);
        assertFalse(boxes(), "Stack");
        choose(CLONE);
        assertFalse(boxes(), "Clone");
    }

    @Test
    void theServerCancelsBlockClicksOnlyForThePlayerHoldingATool() throws Exception {
        start();
        choose(MOVE);
        // The server keeps the tool through a posted world unload.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(game.mc.field_71441_e));
        assertEquals((byte) 1, serverTool());
        game.click(0);
        assertEquals("stone", game.block(1, 63, 2));
        BlockPos pos = new BlockPos(1, 63, 2);
        // post returns true when a handler cancels the event: cancelled for the tool holder, not
        // for another player with a fresh random id.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(game.serverPlayer, pos, EnumFacing.UP)));
        EntityPlayerMP other = new EntityPlayerMP(game.server.world);
        other.func_184221_a(UUID.randomUUID());
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(other, pos, EnumFacing.UP)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(other, pos, EnumFacing.UP)));
    }

    @Test
    void rejoinClearsTheToolTheSelectionAndTheUndoAndRedoHistory() throws Exception {
        start();
        choose(EXTRUDE);
        assertEquals((byte) 4, serverTool());
        // Two right clicks raise the floor to y 64 and then 65; undo removes only the top layer.
        game.click(1);
        game.ticks(4);
        game.click(1);
        game.ticks(4);
        assertEquals("stone", game.block(1, 65, 2));
        ctrl(Keyboard.KEY_Z);
        assertEquals("air", game.block(1, 65, 2));
        choose(MOVE);
        game.click(0);
        assertTrue(boxes());
        game.rejoin();
        game.tick();
        assertFalse(drawn(HUD_MOVE));
        assertNull(serverTool());
        // After rejoin the history is empty: undo leaves y 64 stone and redo does not restore y
        // 65.
        ctrl(Keyboard.KEY_Z);
        assertEquals("stone", game.block(1, 64, 2));
        ctrl(Keyboard.KEY_X);
        assertEquals("air", game.block(1, 65, 2));
        choose(MOVE);
        assertFalse(boxes());
    }
}
