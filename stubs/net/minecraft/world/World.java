// Stand-in for Minecraft 1.12.2's World: blocks, tile entities and entities of dimension 0. The client and
// server worlds share one store (singleplayer) and differ only in field_72995_K.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;

public class World {
    /** What the client and server worlds share. */
    public static class Store {
        public final Map<BlockPos, IBlockState> blocks = new HashMap<>();
        public final Map<BlockPos, TileEntity> tiles = new HashMap<>();
        public final List<Entity> entities = new ArrayList<>();
    }

    public final boolean field_72995_K;
    public final WorldProvider field_73011_w = new WorldProvider();
    public final Store store;

    public World(Store store, boolean isRemote) {
        this.store = store;
        this.field_72995_K = isRemote;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = store.blocks.get(pos);
        return state != null ? state : Blocks.field_150350_a.func_176223_P();
    }

    /** Sets the state; a block with a tile entity gets an empty one, any other block loses it. */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        BlockPos key = pos.func_185334_h();
        if (state.func_177230_c() == Blocks.field_150350_a) store.blocks.remove(key);
        else store.blocks.put(key, state);
        if (!state.func_177230_c().hasTileEntity) store.tiles.remove(key);
        else if (!store.tiles.containsKey(key)) store.tiles.put(key, new TileEntity(key));
        return true;
    }

    public TileEntity func_175625_s(BlockPos pos) {
        return store.tiles.get(pos);
    }

    public void func_175713_t(BlockPos pos) {
        store.tiles.remove(pos);
    }

    public void func_175690_a(BlockPos pos, TileEntity te) {
        te.pos = pos.func_185334_h();
        store.tiles.put(te.pos, te);
    }

    /** Living entities strictly inside the box, but the one given. */
    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : store.entities) {
            if (e != except && !e.field_70128_L
                && box.func_72318_a(new Vec3d(e.field_70165_t, e.field_70163_u, e.field_70161_v))) found.add(e);
        }
        return found;
    }

    public boolean func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        store.entities.add(entity);
        return true;
    }

    /**
     * Walks the blocks from start to end and returns the first one that is not air, nor a liquid unless
     * stopOnLiquid, with the face the ray entered by; null if there is none.
     */
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox,
            boolean returnLastUncollidableBlock) {
        double[] from = {start.field_72450_a, start.field_72448_b, start.field_72449_c};
        double[] d = {end.field_72450_a - from[0], end.field_72448_b - from[1], end.field_72449_c - from[2]};
        int[] cell = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(from[a]);
            delta[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[a]);
            next[a] = d[a] > 0 ? (cell[a] + 1 - from[a]) / d[a] : d[a] < 0 ? (from[a] - cell[a]) / -d[a] : Double.POSITIVE_INFINITY;
        }
        EnumFacing face = EnumFacing.func_176737_a((float) -d[0], (float) -d[1], (float) -d[2]);
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            IBlockState state = func_180495_p(pos);
            if (state.func_177230_c() != Blocks.field_150350_a && (stopOnLiquid || !state.func_185904_a().func_76224_d())) {
                return new RayTraceResult(RayTraceResult.Type.BLOCK, pos, face);
            }
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[a] > 1) return null;
            int step = d[a] > 0 ? 1 : -1;
            cell[a] += step;
            next[a] += delta[a];
            face = a == 0 ? (step > 0 ? EnumFacing.WEST : EnumFacing.EAST)
                : a == 1 ? (step > 0 ? EnumFacing.DOWN : EnumFacing.UP)
                : (step > 0 ? EnumFacing.NORTH : EnumFacing.SOUTH);
        }
    }
}
