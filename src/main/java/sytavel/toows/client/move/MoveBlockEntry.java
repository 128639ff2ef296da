/*
 * Holds one block captured for a Move selection: integer coordinates, block state and tile data.
 * The fields are final, but the state and NBT compound are returned as stored, and nothing checks
 * them for null.
 */
package sytavel.toows.client.move;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

/**
 * One block captured for a Move selection: position, state and tile data.
 */
public final class MoveBlockEntry {

    private final int x;
    private final int y;
    private final int z;
    private final IBlockState state;
    private final NBTTagCompound tileData;

    public MoveBlockEntry(int x, int y, int z, IBlockState state, NBTTagCompound tileData) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.state = state;
        this.tileData = tileData;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public IBlockState getState() {
        return state;
    }

    public NBTTagCompound getTileData() {
        return tileData;
    }

    /**
     * Builds a new BlockPos from the stored coordinates on each call.
     */
    public BlockPos getPos() {
        return new BlockPos(x, y, z);
    }
}
