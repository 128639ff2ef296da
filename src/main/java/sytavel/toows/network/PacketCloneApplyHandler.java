/*
 * Server side of the chunked clone. PacketCloneApply chunks are gathered per player and per
 * operation in accumulations. When the last chunk arrives, the gathered entries are checked and a
 * Runnable is handed to the world's func_152344_a. That Runnable re-reads every source position
 * from the world and records each destination's prior state for undo. It also collects entities
 * inside or attached to the selection with shifted NBT, then passes block ops, undo changes and an
 * entity-spawning callback to BatchedBlockApply.addJob. Each player keeps at most one unfinished
 * operation.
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
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.ToowsConfig;
import sytavel.toows.server.BatchedBlockApply;
import sytavel.toows.server.UndoRedo;

/** Accumulates chunked clone packets per player, applies when last chunk arrives. */
public class PacketCloneApplyHandler implements IMessageHandler<PacketCloneApply, IMessage> {

    /**
     * Header fields are taken only from chunk 0. A run whose chunk 0 never arrived keeps offsets
     * of 0 and is dropped at the zero-offset check below.
     */
    private static class CloneAccumulation {
        int dimensionId, offsetX, offsetY, offsetZ;
        final List<PacketCloneApply.Entry> entries = new ArrayList<>();
    }

    /** Dropped for a player at logout (ServerToolCancelHandler). */
    public static final ConcurrentHashMap<UUID, ConcurrentHashMap<Long, CloneAccumulation>> accumulations = new ConcurrentHashMap<>();

    @Override
    public IMessage onMessage(PacketCloneApply message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        EntityPlayer player = ctx.getServerHandler().field_147369_b;
        UUID playerId = player.func_110124_au();
        ConcurrentHashMap<Long, CloneAccumulation> perPlayer = accumulations.computeIfAbsent(playerId, u -> new ConcurrentHashMap<>());
        CloneAccumulation acc = perPlayer.computeIfAbsent(message.operationId, id -> new CloneAccumulation());
        // A client sends one clone's chunks in order, so an unfinished earlier one is dropped.
        perPlayer.keySet().removeIf(id -> id != message.operationId);

        // Chunk 0 also clears the list, so a resent first chunk starts the operation over instead
        // of doubling its entries.
        if (message.chunkIndex == 0) {
            acc.dimensionId = message.dimensionId;
            acc.offsetX = message.offsetX;
            acc.offsetY = message.offsetY;
            acc.offsetZ = message.offsetZ;
            acc.entries.clear();
        }
        acc.entries.addAll(message.entries);

        // The limit applies to the running total, so a multi-chunk clone is cut as soon as the sum
        // passes it. Any later chunk with the same id opens a fresh accumulator whose offsets stay
        // 0.
        if (acc.entries.size() > ToowsConfig.MAX_BLOCKS_PER_OPERATION) {
            perPlayer.remove(message.operationId);
            return null;
        }

        if (!message.isLastChunk) return null;

        // Copy data so we don't modify acc during async
        final int dimensionId = acc.dimensionId;
        final int ox = acc.offsetX, oy = acc.offsetY, oz = acc.offsetZ;
        final List<PacketCloneApply.Entry> allEntries = new ArrayList<>(acc.entries);
        // The accumulator is removed before the world checks, so a rejected final chunk still
        // frees it.
        perPlayer.remove(message.operationId);

        WorldServer server = player.func_184102_h().func_71218_a(dimensionId);
        // The requested dimension must be the very world object the player is in.
        if (server == null || server != player.field_70170_p) return null;
        // A zero offset would write every block onto itself, so nothing is queued.
        if (ox == 0 && oy == 0 && oz == 0) return null;

        server.func_152344_a(() -> {
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (PacketCloneApply.Entry e : allEntries) {
                minX = Math.min(minX, e.x); minY = Math.min(minY, e.y); minZ = Math.min(minZ, e.z);
                maxX = Math.max(maxX, e.x); maxY = Math.max(maxY, e.y); maxZ = Math.max(maxZ, e.z);
            }
            Set<BlockPos> selectedBlocks = new HashSet<>();
            for (PacketCloneApply.Entry e : allEntries) selectedBlocks.add(new BlockPos(e.x, e.y, e.z));
            // Block coordinates are cell corners, so the upper bounds get +1. Entries spanning x
            // 5..7 give a box from 5 to 8 and an entity-query box from 4 to 9, which is wide
            // enough to reach hanging entities on the outer faces.
            AxisAlignedBB aabb = new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
            AxisAlignedBB aabbExpanded = new AxisAlignedBB(minX - 1, minY - 1, minZ - 1,
                maxX + 2, maxY + 2, maxZ + 2);
            List<Entity> entities = server.func_72839_b(player, aabbExpanded);

            // Each source's state and TE nbt are the server's, in the same order as allEntries for ApplyOps
            List<NBTTagCompound> serverTileNbt = new ArrayList<>(allEntries.size());
            for (PacketCloneApply.Entry e : allEntries) {
                BlockPos oldPos = new BlockPos(e.x, e.y, e.z);
                // The client's stateId is replaced with the server's current state, and
                // serverTileNbt gets one slot per entry, null where no tile entity exists. All
                // sources are read here before any op is built, so a destination that overlaps the
                // selection still copies the original source.
                e.stateId = Block.func_176210_f(server.func_180495_p(oldPos));
                TileEntity te = server.func_175625_s(oldPos);
                if (te != null) {
                    NBTTagCompound t = new NBTTagCompound();
                    te.func_189515_b(t);
                    serverTileNbt.add(t);
                } else {
                    serverTileNbt.add(null);
                }
            }

            // Build undo and ops
            List<UndoRedo.BlockChange> changes = new ArrayList<>();
            List<BatchedBlockApply.ApplyOp> ops = new ArrayList<>();
            for (int i = 0; i < allEntries.size(); i++) {
                PacketCloneApply.Entry e = allEntries.get(i);
                BlockPos newPos = new BlockPos(e.x + ox, e.y + oy, e.z + oz);
                // The destination's current state and tile NBT become the undo "before" values.
                IBlockState stateBefore = server.func_180495_p(newPos);
                NBTTagCompound nbtBefore = null;
                TileEntity teBefore = server.func_175625_s(newPos);
                if (teBefore != null) nbtBefore = teBefore.func_189515_b(new NBTTagCompound());
                NBTTagCompound newNbt = i < serverTileNbt.size() ? serverTileNbt.get(i) : e.tileData;
                changes.add(new UndoRedo.BlockChange(
                    newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(),
                    Block.func_176210_f(stateBefore), nbtBefore,
                    e.stateId, newNbt != null ? newNbt.func_74737_b() : null));
                // changes and ops each get their own func_74737_b result of newNbt rather than
                // sharing one compound.
                ops.add(new BatchedBlockApply.ApplyOp(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(),
                    e.stateId, newNbt != null ? newNbt.func_74737_b() : null));
            }

            // Entities: capture nbt with offset
            List<NBTTagCompound> entitiesToSpawn = new ArrayList<>();
            for (Entity entity : entities) {
                if (entity.field_70128_L) continue;
                // Hanging entities are chosen by the block they are attached to, so one on a
                // selected block is copied even when its position lies in the expanded margin.
                // Other entities must stand inside the unexpanded box.
                if (entity instanceof EntityHanging) {
                    BlockPos attach = ((EntityHanging) entity).func_174857_n();
                    if (attach == null || !selectedBlocks.contains(attach)) continue;
                } else if (!aabb.func_72318_a(new Vec3d(
                    entity.field_70165_t, entity.field_70163_u, entity.field_70161_v))) continue;
                entitiesToSpawn.add(entityNbtWithOffset(entity, ox, oy, oz));
            }
            // With no entities to copy, null is passed as the callback.
            Runnable afterBlocks = entitiesToSpawn.isEmpty() ? null : () -> spawnEntitiesFromNbt(server, entitiesToSpawn);
            BatchedBlockApply.addJob(player, dimensionId, ops, changes, afterBlocks);
        });
        return null;
    }

    /**
     * Builds the spawn NBT for a copy. It removes UUID and shifts PosX/PosY/PosZ by the offset.
     * For hanging entities that have TileX, it also shifts TileX/TileY/TileZ, so a painting at
     * TileX 7 with dx 3 gets TileX 10.
     */
    private static NBTTagCompound entityNbtWithOffset(Entity entity, int dx, int dy, int dz) {
        NBTTagCompound nbt = new NBTTagCompound();
        entity.func_189511_e(nbt);
        nbt.func_82580_o("UUID");
        nbt.func_74780_a("PosX", entity.field_70165_t + dx);
        nbt.func_74780_a("PosY", entity.field_70163_u + dy);
        nbt.func_74780_a("PosZ", entity.field_70161_v + dz);
        if (entity instanceof EntityHanging && nbt.func_74764_b("TileX")) {
            nbt.func_74768_a("TileX", nbt.func_74762_e("TileX") + dx);
            nbt.func_74768_a("TileY", nbt.func_74762_e("TileY") + dy);
            nbt.func_74768_a("TileZ", nbt.func_74762_e("TileZ") + dz);
        }
        return nbt;
    }

    /**
     * Entries for which EntityList.func_75615_a yields null are skipped. Each created entity gets
     * a fresh random UUID before func_72838_d, so it does not reuse the source entity's id.
     */
    private static void spawnEntitiesFromNbt(World world, List<NBTTagCompound> list) {
        for (NBTTagCompound nbt : list) {
            Entity copy = EntityList.func_75615_a(nbt, world);
            if (copy != null) {
                copy.func_184221_a(UUID.randomUUID());
                world.func_72838_d(copy);
            }
        }
    }
}
