package sytavel.toows.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import sytavel.toows.ToowsConfig;

/**
 * Applies block changes in batches over multiple server ticks.
 * Call addJob() with the block ops and the undo changes;
 * tick handler applies up to ToowsConfig.BATCH_BLOCKS_PER_TICK blocks per tick.
 */
public final class BatchedBlockApply {

    private static final int FLAGS = 18; // 2 | 16: send to clients, no observer updates

    /** One block change to apply. */
    public static class ApplyOp {
        public final int x, y, z;
        public final int stateId;
        public final NBTTagCompound nbt;

        public ApplyOp(int x, int y, int z, int stateId, NBTTagCompound nbt) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.stateId = stateId;
            this.nbt = nbt;
        }
    }

    /**
     * Progress of one job: index is the next op to apply, so a job resumes where the last tick
     * stopped.
     */
    private static class PendingJob {
        final UUID playerId;
        final int dimensionId;
        final List<ApplyOp> ops;
        final List<UndoRedo.BlockChange> undoChanges;
        final Runnable afterApply;
        int index;

        PendingJob(UUID playerId, int dimensionId, List<ApplyOp> ops, List<UndoRedo.BlockChange> undoChanges, Runnable afterApply) {
            this.playerId = playerId;
            this.dimensionId = dimensionId;
            this.ops = ops;
            this.undoChanges = undoChanges;
            this.afterApply = afterApply;
            this.index = 0;
        }
    }

    /**
     * FIFO: only the head job advances, so jobs finish in the order they were added.
     */
    private static final List<PendingJob> queue = new ArrayList<>();

    /**
     * Enqueue a batched apply job. Call on server thread.
     * @param player player who will get the undo entry
     * @param dimensionId world dimension
     * @param ops all block changes to apply
     * @param undoChanges list for UndoEntry
     */
    public static void addJob(EntityPlayer player, int dimensionId, List<ApplyOp> ops, List<UndoRedo.BlockChange> undoChanges) {
        addJob(player, dimensionId, ops, undoChanges, null);
    }

    /**
     * Enqueue a batched apply job. Call on server thread.
     * afterApply is run once on server thread when this job has finished.
     */
    public static void addJob(EntityPlayer player, int dimensionId, List<ApplyOp> ops, List<UndoRedo.BlockChange> undoChanges, Runnable afterApply) {
        // Empty ops enqueue nothing, so afterApply never runs and no undo entry is made.
        if (ops.isEmpty()) return;
        // Only the UUID is kept; the player is looked up again by id when the job ends.
        queue.add(new PendingJob(player.func_110124_au(), dimensionId, ops, undoChanges, afterApply));
    }

    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, at END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        if (queue.isEmpty()) return;

        PendingJob job = queue.get(0);
        WorldServer server = FMLCommonHandler.instance().getMinecraftServerInstance()
                .func_71218_a(job.dimensionId);
        // If the dimension is not available, the whole job is dropped: no blocks, no undo entry,
        // no afterApply.
        if (server == null) {
            queue.remove(0);
            return;
        }

        // Example: 5000 ops apply as 2048, 2048, then 904 over three ticks.
        int batch = Math.min(ToowsConfig.BATCH_BLOCKS_PER_TICK, job.ops.size() - job.index);
        for (int i = 0; i < batch; i++) {
            ApplyOp op = job.ops.get(job.index + i);
            BlockPos pos = new BlockPos(op.x, op.y, op.z);
            // Removing the old tile entity first keeps its data from surviving under the new
            // block.
            if (server.func_175625_s(pos) != null) server.func_175713_t(pos);
            IBlockState state = Block.func_176220_d(op.stateId);
            // An unknown state id falls back to air.
            if (state == null) state = Blocks.field_150350_a.func_176223_P();
            server.func_180501_a(pos, state, FLAGS);
            if (op.nbt != null) {
                // Copy so the stored op is never changed, then force x/y/z so the tile entity is
                // created here, not at the position saved in the tag.
                NBTTagCompound nbt = op.nbt.func_74737_b();
                nbt.func_74768_a("x", pos.func_177958_n());
                nbt.func_74768_a("y", pos.func_177956_o());
                nbt.func_74768_a("z", pos.func_177952_p());
                TileEntity te = TileEntity.func_190200_a(server, nbt);
                if (te != null) server.func_175690_a(pos, te);
            }
        }
        job.index += batch;

        // The undo entry is pushed only after the last batch, so a partly applied job has none
        // yet.
        if (job.index >= job.ops.size()) {
            queue.remove(0);
            EntityPlayer player = null;
            for (EntityPlayer p : FMLCommonHandler.instance().getMinecraftServerInstance()
                    .func_184103_al().func_181057_v()) {
                if (p.func_110124_au().equals(job.playerId)) {
                    player = p;
                    break;
                }
            }
            // If the player is offline at completion, the blocks stay changed but no undo entry is
            // recorded.
            if (player != null && !job.undoChanges.isEmpty()) {
                UndoRedo.pushUndo(player, new UndoRedo.UndoEntry(job.dimensionId, job.undoChanges));
            }
            // afterApply runs whether or not the player was found.
            if (job.afterApply != null) job.afterApply.run();
        }
    }
}
