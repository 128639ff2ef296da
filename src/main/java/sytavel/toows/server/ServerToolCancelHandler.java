/*
 * Server-side guard that cancels block left and right clicks for a player whose tool id in
 * PacketSetToolHandler.toolByPlayer is one of the four Toows tools, so those clicks skip normal
 * block interaction. On logout it also drops that player's tool, pending move and clone
 * accumulations, and undo/redo stacks.
 */
package sytavel.toows.server;

import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import sytavel.toows.network.PacketCloneApplyHandler;
import sytavel.toows.network.PacketMoveApplyHandler;
import sytavel.toows.network.PacketSetToolHandler;

/** Cancels left/right click block for players with a Toows tool active on server. */
public class ServerToolCancelHandler {

    /**
     * Tool ids as stored in toolByPlayer; any other value, or no entry, leaves clicks untouched.
     */
    private static final byte TOOL_MOVE = 1;
    private static final byte TOOL_STACK = 2;
    private static final byte TOOL_CLONE = 3;
    private static final byte TOOL_EXTRUDE = 4;

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping per-player state on logout means a rejoining player starts with no tool, empty
        // undo/redo history and no half-received move or clone.
        PacketSetToolHandler.toolByPlayer.remove(event.player.func_110124_au());
        PacketMoveApplyHandler.accumulations.remove(event.player.func_110124_au());
        PacketCloneApplyHandler.accumulations.remove(event.player.func_110124_au());
        UndoRedo.clearOnLogout(event.player.func_110124_au());
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Byte tool = PacketSetToolHandler.toolByPlayer.get(event.getEntityPlayer().func_110124_au());
        // The null check must come first, since comparing a missing Byte would unbox null and
        // throw.
        if (tool != null && (tool == TOOL_MOVE || tool == TOOL_STACK || tool == TOOL_CLONE || tool == TOOL_EXTRUDE)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Same rule as the left click handler; both lists must change together when a tool id is
        // added.
        Byte tool = PacketSetToolHandler.toolByPlayer.get(event.getEntityPlayer().func_110124_au());
        if (tool != null && (tool == TOOL_MOVE || tool == TOOL_STACK || tool == TOOL_CLONE || tool == TOOL_EXTRUDE)) {
            event.setCanceled(true);
        }
    }
}
