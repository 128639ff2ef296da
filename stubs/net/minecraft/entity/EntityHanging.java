// Stand-in for Minecraft 1.12.2's EntityHanging: an entity (the item frame) hanging in one block space.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Concrete here and keeps no facing, whereas Minecraft's EntityHanging is abstract and also saves
 * a Facing tag.
 */
public class EntityHanging extends Entity {
    private BlockPos hangingPos = BlockPos.field_177992_a;

    public EntityHanging(World world, String id) {
        super(world, id);
    }

    /** The block space it hangs in. */
    public BlockPos func_174857_n() {
        return hangingPos;
    }

    public void setHangingPos(BlockPos pos) {
        hangingPos = pos;
        func_70634_a(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5);
    }

    @Override
    public NBTTagCompound func_189511_e(NBTTagCompound nbt) {
        super.func_189511_e(nbt);
        nbt.func_74768_a("TileX", hangingPos.func_177958_n());
        nbt.func_74768_a("TileY", hangingPos.func_177956_o());
        nbt.func_74768_a("TileZ", hangingPos.func_177952_p());
        return nbt;
    }

    @Override
    public void readFromNBT(NBTTagCompound nbt) {
        super.readFromNBT(nbt);
        hangingPos = new BlockPos(nbt.func_74762_e("TileX"), nbt.func_74762_e("TileY"), nbt.func_74762_e("TileZ"));
    }
}
