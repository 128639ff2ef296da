/*
 * Collects a block move that the client may send in several chunks, and applies it on the server
 * once the last chunk has arrived. Chunks are buffered per player and operation id. The final
 * chunk copies the buffer out, checks the world and the offset, and schedules the work on the
 * world's thread. That task moves loose entities, saves hanging ones, reads block states and tile
 * data from the world, and queues one batch that clears every source to air and then places each
 * block at its offset. The batch carries undo records, and the hanging entities are respawned
 * after it.
 */
package sytavel.toows.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.ToowsConfig;
import sytavel.toows.server.BatchedBlockApply;
import sytavel.toows.server.UndoRedo;

/**
 * Server: move = fill source region with air, then place each block at +offset.
 */
public class PacketMoveApplyHandler implements IMessageHandler<PacketMoveApply, IMessage> {

    /** Accumulated move state per (player, operationId) until last chunk arrives. */
    private static class MoveAccumulation {
        /**
         * Dimension and offset are set only by chunk 0. If an accumulation never gets that chunk
         * they stay zero, and the zero-offset check drops the move.
         */
        int dimensionId;
        int offsetX;
        int offsetY;
        int offsetZ;
        final List<PacketMoveApply.Entry> entries = new ArrayList<>();
    }

    /** Dropped for a player at logout (ServerToolCancelHandler). */
    public static final ConcurrentHashMap<UUID, ConcurrentHashMap<Long, MoveAccumulation>> accumulations = new ConcurrentHashMap<>();

    @Override
    public IMessage onMessage(PacketMoveApply message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        EntityPlayer player = ctx.getServerHandler().field_147369_b;
        UUID playerId = player.func_110124_au();
        // Creates the per-player map and this operation's accumulation when first seen, so any
        // chunk can start one, not only chunk 0.
        ConcurrentHashMap<Long, MoveAccumulation> perPlayer = accumulations.computeIfAbsent(playerId, u -> new ConcurrentHashMap<>());
        MoveAccumulation acc = perPlayer.computeIfAbsent(message.operationId, id -> new MoveAccumulation());
        // A client sends one move's chunks in order, so an unfinished earlier one is dropped.
        perPlayer.keySet().removeIf(id -> id != message.operationId);

        // Chunk 0 resets the header and empties the list, so a resent first chunk starts the move
        // over instead of doubling its entries.
        if (message.chunkIndex == 0) {
            acc.dimensionId = message.dimensionId;
            acc.offsetX = message.offsetX;
            acc.offsetY = message.offsetY;
            acc.offsetZ = message.offsetZ;
            acc.entries.clear();
        }
        acc.entries.addAll(message.entries);

        // The cap is checked after every append, and an oversize move is discarded whole. Later
        // chunks of that id start a fresh accumulation with zero offsets, which the zero-offset
        // check then rejects.
        if (acc.entries.size() > ToowsConfig.MAX_BLOCKS_PER_OPERATION) {
            perPlayer.remove(message.operationId);
            return null;
        }

        if (!message.isLastChunk) return null;

        final int dimensionId = acc.dimensionId;
        final int ox = acc.offsetX;
        final int oy = acc.offsetY;
        final int oz = acc.offsetZ;
        // Copies the list before the accumulation is removed, so the scheduled task keeps its own
        // list.
        final List<PacketMoveApply.Entry> allEntries = new ArrayList<>(acc.entries);
        perPlayer.remove(message.operationId);

        WorldServer server = player.func_184102_h().func_71218_a(dimensionId);
        // The target dimension must exist and must be the world the player is in.
        if (server == null || server != player.field_70170_p) return null;
        if (ox == 0 && oy == 0 && oz == 0) return null;
        // The rest runs as a task on the world's thread, not on the network thread that delivered
        // the packet.
        server.func_152344_a(() -> {
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (PacketMoveApply.Entry e : allEntries) {
                minX = Math.min(minX, e.x); minY = Math.min(minY, e.y); minZ = Math.min(minZ, e.z);
                maxX = Math.max(maxX, e.x); maxY = Math.max(maxY, e.y); maxZ = Math.max(maxZ, e.z);
            }
            Set<BlockPos> selectedBlocks = new HashSet<>();
            for (PacketMoveApply.Entry e : allEntries) {
                selectedBlocks.add(new BlockPos(e.x, e.y, e.z));
            }
            // A block at x spans x to x+1, hence the +1 on each maximum: entries at x 3..5 give a
            // box from 3.0 to 6.0.
            AxisAlignedBB aabb = new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
            // One block larger on every side, so hanging entities on the outer face of an edge
            // block are still found.
            AxisAlignedBB aabbExpanded = new AxisAlignedBB(minX - 1, minY - 1, minZ - 1, maxX + 2, maxY + 2, maxZ + 2);
            List<Entity> entities = server.func_72839_b(player, aabbExpanded);
            List<NBTTagCompound> hangingToSpawn = new ArrayList<>();
            for (Entity entity : entities) {
                if (entity.field_70128_L) continue;
                // A hanging entity moves only if the block it hangs on is selected. It is saved as
                // NBT with its UUID removed and its position and tile coordinates shifted, then
                // the original is killed so it can be respawned once the blocks are placed.
                if (entity instanceof EntityHanging) {
                    BlockPos attach = ((EntityHanging) entity).func_174857_n();
                    if (attach != null && selectedBlocks.contains(attach)) {
                        NBTTagCompound nbt = new NBTTagCompound();
                        entity.func_189511_e(nbt);
                        nbt.func_82580_o("UUID");
                        nbt.func_74780_a("PosX", entity.field_70165_t + ox);
                        nbt.func_74780_a("PosY", entity.field_70163_u + oy);
                        nbt.func_74780_a("PosZ", entity.field_70161_v + oz);
                        if (nbt.func_74764_b("TileX")) {
                            nbt.func_74768_a("TileX", nbt.func_74762_e("TileX") + ox);
                            nbt.func_74768_a("TileY", nbt.func_74762_e("TileY") + oy);
                            nbt.func_74768_a("TileZ", nbt.func_74762_e("TileZ") + oz);
                        }
                        hangingToSpawn.add(nbt);
                        entity.func_70106_y();
                    }
                } else {
                    // Other entities move only if their position lies in the tight box, and they
                    // are teleported right away, before any block change is applied.
                    if (aabb.func_72318_a(new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v))) {
                        entity.func_70634_a(entity.field_70165_t + ox, entity.field_70163_u + oy, entity.field_70161_v + oz);
                    }
                }
            }
            // Holds one element per entry at the same index, null where the source has no tile
            // entity.
            List<NBTTagCompound> serverTileNbt = new ArrayList<>(allEntries.size());
            for (PacketMoveApply.Entry e : allEntries) {
                BlockPos oldPos = new BlockPos(e.x, e.y, e.z);
                // The state and tile data moved are the ones the server holds at the source.
                e.stateId = Block.func_176210_f(server.func_180495_p(oldPos));
                TileEntity te = server.func_175625_s(oldPos);
                if (te != null) {
                    NBTTagCompound nbt = new NBTTagCompound();
                    te.func_189515_b(nbt);
                    serverTileNbt.add(nbt);
                } else {
                    serverTileNbt.add(null);
                }
            }
            int airId = Block.func_176210_f(Blocks.field_150350_a.func_176223_P());
            List<UndoRedo.BlockChange> changes = new ArrayList<>();
            List<BatchedBlockApply.ApplyOp> ops = new ArrayList<>();
            // Two passes: first every source is set to air, then every destination gets its block,
            // so where the regions overlap the later placement wins. Example: blocks at x 0, 1, 2
            // with offset x +1 clear 0..2 and then fill 1..3, leaving x 0 as air.
            for (int i = 0; i < allEntries.size(); i++) {
                PacketMoveApply.Entry e = allEntries.get(i);
                NBTTagCompound oldNbt = i < serverTileNbt.size() ? serverTileNbt.get(i) : e.tileData;
                changes.add(new UndoRedo.BlockChange(e.x, e.y, e.z, e.stateId, oldNbt != null ? oldNbt.func_74737_b() : null, airId, null));
                ops.add(new BatchedBlockApply.ApplyOp(e.x, e.y, e.z, airId, null));
            }
            for (int i = 0; i < allEntries.size(); i++) {
                PacketMoveApply.Entry e = allEntries.get(i);
                BlockPos newPos = new BlockPos(e.x + ox, e.y + oy, e.z + oz);
                // The before state is read now, while no queued operation has been applied yet.
                // For an overlapping position, that is still the block that stood there before the
                // move.
                IBlockState stateBefore = server.func_180495_p(newPos);
                NBTTagCompound nbtBefore = null;
                TileEntity teBefore = server.func_175625_s(newPos);
                if (teBefore != null) {
                    nbtBefore = teBefore.func_189515_b(new NBTTagCompound());
                }
                NBTTagCompound newNbt = i < serverTileNbt.size() ? serverTileNbt.get(i) : e.tileData;
                changes.add(new UndoRedo.BlockChange(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(),
                    Block.func_176210_f(stateBefore), nbtBefore, e.stateId, newNbt != null ? newNbt.func_74737_b() : null));
                // The undo record and the operation each get their own copy of the tile compound.
                ops.add(new BatchedBlockApply.ApplyOp(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(), e.stateId,
                    newNbt != null ? newNbt.func_74737_b() : null));
            }
            // Null when no hanging entities were saved. Otherwise, when run, it schedules one more
            // world task that rebuilds each saved entity with a random UUID and spawns it,
            // skipping any that cannot be built from its NBT.
            Runnable afterBlocks = hangingToSpawn.isEmpty() ? null :
                () -> server.func_152344_a(() -> {
                    for (NBTTagCompound nbt : hangingToSpawn) {
                        Entity copy = EntityList.func_75615_a(nbt, server);
                        if (copy != null) {
                            copy.func_184221_a(UUID.randomUUID());
                            server.func_72838_d(copy);
                        }
                    }
                });
            BatchedBlockApply.addJob(player, dimensionId, ops, changes, afterBlocks);
        });
        return null;
    }
}
