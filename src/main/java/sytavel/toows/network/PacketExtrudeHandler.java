/*
 * Handles an extrude request on the server. After checking the face ordinal, dimension and reach,
 * it queues a Runnable on the world. That Runnable flood-fills the clicked surface layer, then
 * either copies every layer block one step along the face or turns every layer block into air.
 * collectSurfaceLayer finds the layer using isAirOrLiquid, and each block change is recorded as an
 * UndoRedo.BlockChange and pushed as a single undo entry.
 */
package sytavel.toows.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.ToowsConfig;
import sytavel.toows.server.UndoRedo;

/**
 * Receives extrude request, collects the surface layer at the clicked face,
 * copies it 1 block in the face direction (same block type), or removes it.
 */
public class PacketExtrudeHandler implements IMessageHandler<PacketExtrude, IMessage> {

    /**
     * Upper bound for the flood fill in collectSurfaceLayer, separate from the configurable
     * MAX_EXTRUDE_LAYER checked afterwards.
     */
    private static final int MAX_LAYER = 65536;
    /**
     * Flag bitmask passed to every func_180501_a call in this handler.
     */
    private static final int FLAGS = 2 | 16;

    @Override
    public IMessage onMessage(PacketExtrude message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        EntityPlayer player = ctx.getServerHandler().field_147369_b;
        WorldServer server = player.func_184102_h().func_71218_a(message.dimensionId);
        if (server == null || server != player.field_70170_p) return null;

        int fo = message.faceOrdinal;
        // PacketExtrude masks the byte with 7, so the values 6 and 7 can arrive and are rejected
        // here.
        if (fo < 0 || fo >= EnumFacing.field_82609_l.length) return null;
        EnumFacing face = EnumFacing.field_82609_l[fo];
        BlockPos start = new BlockPos(message.posX, message.posY, message.posZ);
        // The client aims at most 10 blocks from the eyes, so the clicked block's centre lies within 11.
        Vec3d eyes = player.func_174824_e(1.0F);
        double dx = start.func_177958_n() + 0.5 - eyes.field_72450_a, dy = start.func_177956_o() + 0.5 - eyes.field_72448_b,
            dz = start.func_177952_p() + 0.5 - eyes.field_72449_c;
        // Squared distance from the eyes to the block centre: a centre 11.5 blocks away gives
        // 132.25 > 121, and the request is ignored.
        if (dx * dx + dy * dy + dz * dz > 11 * 11) return null;

        server.func_152344_a(() -> {
            Set<BlockPos> layer = collectSurfaceLayer(server, start, face);
            // An oversized layer is rejected whole rather than partly extruded.
            if (layer.isEmpty() || layer.size() > ToowsConfig.MAX_EXTRUDE_LAYER) return;

            List<UndoRedo.BlockChange> changes = new ArrayList<>();
            if (message.expand) {
                // Copy each layer block one step along the face: dest = p+face; originals stay.
                List<BlockEntry> toPlace = new ArrayList<>(layer.size());
                // Each layer block's own state and tile NBT are copied, not the start block's. The
                // layer only requires the same Block, so its states can differ.
                for (BlockPos p : layer) {
                    IBlockState state = server.func_180495_p(p);
                    int stateId = Block.func_176210_f(state);
                    NBTTagCompound nbt = null;
                    TileEntity te = server.func_175625_s(p);
                    if (te != null) nbt = te.func_189515_b(new NBTTagCompound());
                    BlockPos dest = p.func_177972_a(face);
                    toPlace.add(new BlockEntry(dest.func_177958_n(), dest.func_177956_o(), dest.func_177952_p(), stateId, nbt));
                }
                // Record undo for place (previous state at each dest = usually air)
                for (BlockEntry e : toPlace) {
                    // All destinations are sampled for undo before any placement. Each destination
                    // is the open space in front of a layer block, and since layer blocks share
                    // one plane, no destination is itself a layer block.
                    BlockPos dest = new BlockPos(e.x, e.y, e.z);
                    IBlockState stateBefore = server.func_180495_p(dest);
                    NBTTagCompound nbtBefore = null;
                    TileEntity teBefore = server.func_175625_s(dest);
                    if (teBefore != null) nbtBefore = teBefore.func_189515_b(new NBTTagCompound());
                    changes.add(new UndoRedo.BlockChange(e.x, e.y, e.z,
                        Block.func_176210_f(stateBefore), nbtBefore,
                        e.stateId, e.nbt != null ? e.nbt.func_74737_b() : null));
                }
                // Place layer at destinations
                for (BlockEntry e : toPlace) {
                    BlockPos dest = new BlockPos(e.x, e.y, e.z);
                    IBlockState state = Block.func_176220_d(e.stateId);
                    // A stateId with no matching state places nothing.
                    if (state == null) continue;
                    server.func_180501_a(dest, state, FLAGS);
                    if (e.nbt != null) {
                        NBTTagCompound nbt = e.nbt.func_74737_b();
                        // The tile NBT's x, y and z are rewritten to dest before func_190200_a
                        // builds the tile entity, so it belongs to the new position rather than
                        // the source.
                        nbt.func_74768_a("x", dest.func_177958_n());
                        nbt.func_74768_a("y", dest.func_177956_o());
                        nbt.func_74768_a("z", dest.func_177952_p());
                        TileEntity te = TileEntity.func_190200_a(server, nbt);
                        if (te != null) server.func_175690_a(dest, te);
                    }
                }
            } else {
                // Retract: remove each block in the layer (make it air).
                for (BlockPos p : layer) {
                    IBlockState stateBefore = server.func_180495_p(p);
                    NBTTagCompound nbtBefore = null;
                    TileEntity teBefore = server.func_175625_s(p);
                    if (teBefore != null) nbtBefore = teBefore.func_189515_b(new NBTTagCompound());
                    // The "after" value is the air state's id with null NBT.
                    changes.add(new UndoRedo.BlockChange(p.func_177958_n(), p.func_177956_o(), p.func_177952_p(),
                        Block.func_176210_f(stateBefore), nbtBefore,
                        Block.func_176210_f(Blocks.field_150350_a.func_176223_P()), null));
                }
                for (BlockPos p : layer) {
                    if (server.func_175625_s(p) != null) server.func_175713_t(p);
                    server.func_180501_a(p, Blocks.field_150350_a.func_176223_P(), FLAGS);
                }
            }
            if (!changes.isEmpty())
                UndoRedo.pushUndo(player, new UndoRedo.UndoEntry(message.dimensionId, changes));
        });
        return null;
    }

    /**
     * True for the air block, for either of the two Material constants compared here, or for any
     * material whose func_76224_d returns true. Serves as the "open front" test for the layer.
     */
    private static boolean isAirOrLiquid(World world, BlockPos pos) {
        Block b = world.func_180495_p(pos).func_177230_c();
        if (b == Blocks.field_150350_a) return true;
        Material mat = world.func_180495_p(pos).func_185904_a();
        return mat == Material.field_151586_h || mat == Material.field_151587_i || mat.func_76224_d();
    }

    /**
     * Returns an empty set when the start is air, or when its front (start offset by face) is
     * neither air nor liquid.
     */
    private static Set<BlockPos> collectSurfaceLayer(World world, BlockPos start, EnumFacing face) {
        Set<BlockPos> layer = new HashSet<>();
        Block startBlock = world.func_180495_p(start).func_177230_c();
        if (startBlock == Blocks.field_150350_a) return layer;
        if (!isAirOrLiquid(world, start.func_177972_a(face))) return layer;

        EnumFacing.Axis axis = face.func_176740_k();
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        layer.add(start);

        // Breadth-first fill over the four neighbours in the plane across the face's axis. A
        // neighbour joins when it is the same Block as start (in any state) and its own front is
        // air or liquid. Up to four neighbours are added per polled block, so the set can end up
        // to three over MAX_LAYER. For example, clicking the top of a stone floor spreads
        // horizontally over stone blocks with open space above.
        while (!queue.isEmpty() && layer.size() < MAX_LAYER) {
            BlockPos p = queue.poll();
            for (EnumFacing d : EnumFacing.field_82609_l) {
                if (d.func_176740_k() == axis) continue;
                BlockPos next = p.func_177972_a(d);
                if (layer.contains(next)) continue;
                Block nextBlock = world.func_180495_p(next).func_177230_c();
                if (nextBlock != startBlock) continue;
                if (!isAirOrLiquid(world, next.func_177972_a(face))) continue;
                layer.add(next);
                queue.add(next);
            }
        }
        return layer;
    }

    private static class BlockEntry {
        final int x, y, z;
        final int stateId;
        final NBTTagCompound nbt;

        BlockEntry(int x, int y, int z, int stateId, NBTTagCompound nbt) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.stateId = stateId;
            this.nbt = nbt;
        }
    }
}
