// Stand-in for Minecraft 1.12.2's EntityList: creates the stand-in's entities (pig, item_frame) by id.
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityList {
    public static final String PIG = "minecraft:pig", ITEM_FRAME = "minecraft:item_frame";

    /** A new entity of the kind the NBT's "id" names, or null for an unknown one. */
    public static Entity create(String id, World world) {
        if (PIG.equals(id)) return new Entity(world, PIG);
        if (ITEM_FRAME.equals(id)) return new EntityHanging(world, ITEM_FRAME);
        return null;
    }

    public static Entity func_75615_a(NBTTagCompound nbt, World world) {
        Entity entity = create(nbt.getString("id"), world);
        if (entity != null) entity.readFromNBT(nbt);
        return entity;
    }
}
