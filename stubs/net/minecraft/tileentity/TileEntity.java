// Stand-in for Minecraft 1.12.2's TileEntity: the chest's tile entity, keeping a "CustomName".
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TileEntity {
    public static final String CHEST = "minecraft:chest";

    public BlockPos pos;
    /** The chest's name, or null. */
    public String customName;

    public TileEntity(BlockPos pos) {
        this.pos = pos;
    }

    /** Writes "id", x, y, z and any CustomName. */
    public NBTTagCompound func_189515_b(NBTTagCompound nbt) {
        nbt.setString("id", CHEST);
        nbt.func_74768_a("x", pos.func_177958_n());
        nbt.func_74768_a("y", pos.func_177956_o());
        nbt.func_74768_a("z", pos.func_177952_p());
        if (customName != null) nbt.setString("CustomName", customName);
        return nbt;
    }

    /** Creates a tile entity from its "id", or null for an unknown one. */
    public static TileEntity func_190200_a(World world, NBTTagCompound nbt) {
        if (!CHEST.equals(nbt.getString("id"))) return null;
        TileEntity te = new TileEntity(new BlockPos(nbt.func_74762_e("x"), nbt.func_74762_e("y"), nbt.func_74762_e("z")));
        if (nbt.func_74764_b("CustomName")) te.customName = nbt.getString("CustomName");
        return te;
    }
}
