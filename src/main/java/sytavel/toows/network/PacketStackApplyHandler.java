/*
 * Copies a box of blocks to each offset the client sends, leaving the source as it is. After the
 * volume is checked against the block cap and the player's world, a world-thread task snapshots
 * every block state and tile entity in the box into a template. It then builds one undo record and
 * one placement per template block per offset. It also collects shifted copies of the entities
 * inside or hanging on the box. Everything goes to the batch applier as one job, and its callback
 * spawns the entity copies after the blocks.
 */
package sytavel.toows.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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

public class PacketStackApplyHandler implements IMessageHandler<PacketStackApply, IMessage> {

    /**
     * One captured source block: its position, state id, and tile data, or null where it has no
     * tile entity.
     */
    private static class TemplateEntry {
        final int x, y, z;
        final int stateId;
        final NBTTagCompound nbt;

        TemplateEntry(int x, int y, int z, int stateId, NBTTagCompound nbt) {
            this.x = x; this.y = y; this.z = z;
            this.stateId = stateId;
            this.nbt = nbt;
        }
    }

    @Override
    public IMessage onMessage(PacketStackApply message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        // With no offsets there is nothing to place.
        if (message.offsets.isEmpty()) return null;
        // Counted in doubles, which do not wrap, so far-apart bounds never pass as a small region.
        double regionSize = ((double) message.maxX - message.minX + 1) *
                ((double) message.maxY - message.minY + 1) * ((double) message.maxZ - message.minZ + 1);
        // Example: bounds 0..9 on every axis give 1000 blocks, and with 3 offsets that is 3000
        // placements compared to the cap. A non-positive product is rejected.
        if (regionSize <= 0 || regionSize * message.offsets.size() > ToowsConfig.MAX_BLOCKS_PER_OPERATION) return null;

        WorldServer server = ctx.getServerHandler().field_147369_b.func_184102_h().func_71218_a(message.dimensionId);
        // The dimension must exist and must be the player's current world.
        if (server == null || server != ctx.getServerHandler().field_147369_b.field_70170_p) return null;
        EntityPlayer player = ctx.getServerHandler().field_147369_b;
        server.func_152344_a(() -> {
            int minX = message.minX, minY = message.minY, minZ = message.minZ;
            int maxX = message.maxX, maxY = message.maxY, maxZ = message.maxZ;
            List<TemplateEntry> template = new ArrayList<>();
            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            // Every block in the box is captured in x, y, z order, air included, so each copy
            // overwrites its whole target box.
            for (int x = minX; x <= maxX; x++)
                for (int y = minY; y <= maxY; y++)
                    for (int z = minZ; z <= maxZ; z++) {
                        mutable.func_181079_c(x, y, z);
                        IBlockState state = server.func_180495_p(mutable);
                        int stateId = Block.func_176210_f(state);
                        NBTTagCompound nbt = null;
                        TileEntity te = server.func_175625_s(mutable);
                        if (te != null) nbt = te.func_189515_b(new NBTTagCompound());
                        template.add(new TemplateEntry(x, y, z, stateId, nbt));
                    }
            List<UndoRedo.BlockChange> changes = new ArrayList<>();
            List<BatchedBlockApply.ApplyOp> ops = new ArrayList<>();
            // Offsets form the outer loop, so operations are grouped per copy in the order the
            // offsets arrived, and a later copy that overlaps an earlier one is placed after it.
            for (int[] off : message.offsets) {
                int dx = off[0], dy = off[1], dz = off[2];
                for (TemplateEntry e : template) {
                    BlockPos newPos = new BlockPos(e.x + dx, e.y + dy, e.z + dz);
                    // The before state is read from the world now, before any queued placement is
                    // applied.
                    IBlockState stateBefore = server.func_180495_p(newPos);
                    NBTTagCompound nbtBefore = null;
                    TileEntity teBefore = server.func_175625_s(newPos);
                    if (teBefore != null) nbtBefore = teBefore.func_189515_b(new NBTTagCompound());
                    changes.add(new UndoRedo.BlockChange(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(),
                            Block.func_176210_f(stateBefore), nbtBefore, e.stateId, e.nbt != null ? e.nbt.func_74737_b() : null));
                    // Each record and operation gets its own copy of the template's tile data, so
                    // no two copies share one compound.
                    ops.add(new BatchedBlockApply.ApplyOp(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p(), e.stateId,
                            e.nbt != null ? e.nbt.func_74737_b() : null));
                }
            }
            // Every position in the box, used to test whether a hanging entity is attached inside
            // it.
            Set<BlockPos> selectedBlocks = new HashSet<>();
            for (int x = minX; x <= maxX; x++)
                for (int y = minY; y <= maxY; y++)
                    for (int z = minZ; z <= maxZ; z++)
                        selectedBlocks.add(new BlockPos(x, y, z));
            AxisAlignedBB aabb = new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
            // One block wider than the box, so hanging entities on its outer faces are found.
            AxisAlignedBB aabbExpanded = new AxisAlignedBB(minX - 1, minY - 1, minZ - 1, maxX + 2, maxY + 2, maxZ + 2);
            List<Entity> entities = server.func_72839_b(player, aabbExpanded);
            List<NBTTagCompound> entitiesToSpawn = new ArrayList<>();
            // The originals stay put. For each offset, every matching entity adds one shifted
            // copy, so two offsets and one item frame give two new frames.
            for (int[] off : message.offsets) {
                int dx = off[0], dy = off[1], dz = off[2];
                for (Entity entity : entities) {
                    if (entity.field_70128_L) continue;
                    if (entity instanceof EntityHanging) {
                        BlockPos attach = ((EntityHanging) entity).func_174857_n();
                        // A hanging entity is copied only if its attachment block is in the box.
                        // Any other entity is copied only if its position lies inside the tight
                        // box.
                        if (attach == null || !selectedBlocks.contains(attach)) continue;
                    } else if (!aabb.func_72318_a(new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v))) continue;
                    entitiesToSpawn.add(entityNbtWithOffset(entity, dx, dy, dz));
                }
            }
            // Null when nothing was collected. Otherwise the copies are spawned in the callback,
            // after the blocks they may hang on.
            Runnable afterBlocks = entitiesToSpawn.isEmpty() ? null
                : () -> spawnEntitiesFromNbt(server, entitiesToSpawn);
            BatchedBlockApply.addJob(player, message.dimensionId, ops, changes, afterBlocks);
        });
        return null;
    }

    /**
     * Serializes the entity, drops its UUID so the copy can take a new one, and shifts its
     * position by the offset. Hanging entities that store tile coordinates have those shifted as
     * well.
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
     * Builds an entity from each compound, gives it a random UUID so it cannot clash with its
     * source, and spawns it. Compounds that cannot become an entity are skipped.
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
