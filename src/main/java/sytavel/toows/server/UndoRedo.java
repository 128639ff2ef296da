package sytavel.toows.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** Per-player undo/redo stacks. Stores block changes by world pos; apply replaces blocks only. Max 30 entries per player per stack. */
public final class UndoRedo {

    /**
     * This limit applies per stack and per player; the oldest entries drop off the tail.
     */
    private static final int MAX_SIZE = 30;
    /** Flags: send to clients (2) + no observer updates (16). */
    private static final int FLAGS = 18;

    /** One block change: before and after states and NBT at a position. */
    public static class BlockChange {
        public final int x, y, z;
        public final int stateIdBefore;
        public final NBTTagCompound nbtBefore;
        public final int stateIdAfter;
        public final NBTTagCompound nbtAfter;

        public BlockChange(int x, int y, int z, int stateIdBefore, NBTTagCompound nbtBefore, int stateIdAfter, NBTTagCompound nbtAfter) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.stateIdBefore = stateIdBefore;
            this.nbtBefore = nbtBefore;
            this.stateIdAfter = stateIdAfter;
            this.nbtAfter = nbtAfter;
        }

        /** Same position, swapped before/after (for building redo entry from undo). */
        BlockChange withSwapped() {
            // Example: a change stone→air becomes air→stone, so applying its "before" repeats the
            // original action.
            return new BlockChange(x, y, z, stateIdAfter, nbtAfter, stateIdBefore, nbtBefore);
        }
    }

    /** One undo/redo entry: dimension + list of block changes. */
    public static class UndoEntry {
        public final int dimensionId;
        public final List<BlockChange> changes;

        public UndoEntry(int dimensionId, List<BlockChange> changes) {
            this.dimensionId = dimensionId;
            // Copied so later changes to the caller's list do not alter a stored entry.
            this.changes = new ArrayList<>(changes);
        }

        /** Changes with before/after swapped (for redo when we undo). */
        UndoEntry inverted() {
            List<BlockChange> inv = new ArrayList<>(changes.size());
            for (BlockChange c : changes) inv.add(c.withSwapped());
            return new UndoEntry(dimensionId, inv);
        }
    }

    /**
     * Keyed by player UUID; the head of each deque is the newest entry.
     */
    private static final Map<UUID, Deque<UndoEntry>> undoStacks = new HashMap<>();
    private static final Map<UUID, Deque<UndoEntry>> redoStacks = new HashMap<>();

    /** Push an entry onto the player's undo stack; clears their redo stack. Max 30 per stack. */
    public static void pushUndo(EntityPlayer player, UndoEntry entry) {
        if (entry == null || entry.changes.isEmpty()) return;
        UUID id = player.func_110124_au();
        undoStacks.putIfAbsent(id, new ArrayDeque<>());
        redoStacks.putIfAbsent(id, new ArrayDeque<>());
        // Any new action invalidates redo history, so it is emptied.
        redoStacks.get(id).clear();
        Deque<UndoEntry> undo = undoStacks.get(id);
        while (undo.size() >= MAX_SIZE) undo.pollLast();
        undo.addFirst(entry);
    }

    /** Perform undo: restore "before" state, push entry to redo. Returns false if nothing to undo. */
    public static boolean undo(EntityPlayer player) {
        UUID id = player.func_110124_au();
        Deque<UndoEntry> undo = undoStacks.get(id);
        if (undo == null || undo.isEmpty()) return false;
        // The entry is removed now; the blocks are restored later, when the scheduled task runs.
        UndoEntry entry = undo.pollFirst();
        WorldServer server = player.func_184102_h().func_71218_a(entry.dimensionId);
        if (server == null) return false;
        // World changes happen on the server thread; this method returns true before they run.
        server.func_152344_a(() -> {
            // Both stacks hold entries whose "before" side is the state to restore, so undo and
            // redo both apply with useBefore=true.
            applyEntry(server, entry, true);
            Deque<UndoEntry> redo = redoStacks.get(id);
            if (redo == null) { redoStacks.put(id, redo = new ArrayDeque<>()); }
            // Stored inverted so that applying its "before" later brings back the state this undo
            // removed.
            redo.addFirst(entry.inverted());
            while (redo.size() > MAX_SIZE) redo.pollLast();
        });
        return true;
    }

    /** Perform redo: restore "after" state, push entry to undo. Returns false if nothing to redo. */
    public static boolean redo(EntityPlayer player) {
        UUID id = player.func_110124_au();
        Deque<UndoEntry> redo = redoStacks.get(id);
        if (redo == null || redo.isEmpty()) return false;
        UndoEntry entry = redo.pollFirst();
        WorldServer server = player.func_184102_h().func_71218_a(entry.dimensionId);
        if (server == null) return false;
        server.func_152344_a(() -> {
            // Same scheme as undo: the redo entry is already inverted, so its "before" is the
            // post-action state.
            applyEntry(server, entry, true);
            Deque<UndoEntry> undo = undoStacks.get(id);
            if (undo == null) { undoStacks.put(id, undo = new ArrayDeque<>()); }
            // Inverting again returns the entry to its undo form.
            undo.addFirst(entry.inverted());
            while (undo.size() > MAX_SIZE) undo.pollLast();
        });
        return true;
    }

    /**
     * Called on logout, so history is kept only while the player is online.
     */
    public static void clearOnLogout(UUID playerId) {
        undoStacks.remove(playerId);
        redoStacks.remove(playerId);
    }

    /** Apply one entry: useBefore=true applies state_before to each pos; useBefore=false applies state_after. NBT applied same way as BatchedBlockApply. */
    private static void applyEntry(World world, UndoEntry entry, boolean useBefore) {
        for (BlockChange c : entry.changes) {
            int stateId = useBefore ? c.stateIdBefore : c.stateIdAfter;
            NBTTagCompound nbt = useBefore ? c.nbtBefore : c.nbtAfter;
            BlockPos pos = new BlockPos(c.x, c.y, c.z);
            // The old tile entity is removed first so its data does not survive under the restored
            // block.
            if (world.func_175625_s(pos) != null) world.func_175713_t(pos);
            IBlockState state = Block.func_176220_d(stateId);
            // An unknown state id becomes air.
            if (state == null) state = Blocks.field_150350_a.func_176223_P();
            world.func_180501_a(pos, state, FLAGS);
            if (nbt != null) {
                // Copy keeps the stored entry unchanged for later undo/redo; x/y/z are forced to
                // this position.
                NBTTagCompound n = nbt.func_74737_b();
                n.func_74768_a("x", pos.func_177958_n());
                n.func_74768_a("y", pos.func_177956_o());
                n.func_74768_a("z", pos.func_177952_p());
                TileEntity te = TileEntity.func_190200_a(world, n);
                if (te != null) world.func_175690_a(pos, te);
            }
        }
    }
}
