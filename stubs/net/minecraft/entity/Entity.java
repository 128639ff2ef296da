// Stand-in for Minecraft 1.12.2's Entity: a thing in the world with a position, an id and a UUID.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class Entity implements ICommandSender {
    /** The entity's kind, as "id" in its NBT, such as "minecraft:pig". */
    public final String id;
    public World field_70170_p;
    public boolean field_70128_L;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    /** The direction the entity looks along, of length 1. */
    public Vec3d look = new Vec3d(0, 0, 1);
    public double eyeHeight;
    private UUID uuid = UUID.randomUUID();

    public Entity(World world, String id) {
        this.field_70170_p = world;
        this.id = id;
    }

    public UUID func_110124_au() {
        return uuid;
    }

    public void func_184221_a(UUID uuid) {
        this.uuid = uuid;
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    public void func_70634_a(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
    }

    /**
     * Returns the stored look vector and ignores partialTicks, unlike Minecraft, which computes it
     * from pitch and yaw.
     */
    public Vec3d func_70676_i(float partialTicks) {
        return look;
    }

    public Vec3d func_174824_e(float partialTicks) {
        return new Vec3d(field_70165_t, field_70163_u + eyeHeight, field_70161_v);
    }

    public MinecraftServer func_184102_h() {
        return FMLCommonHandler.instance().getMinecraftServerInstance();
    }

    @Override
    public void func_145747_a(ITextComponent component) {
    }

    /**
     * Saves position as PosX, PosY and PosZ doubles and the UUID as one string, unlike Minecraft's
     * Pos list and UUIDMost/UUIDLeast pair.
     */
    public NBTTagCompound func_189511_e(NBTTagCompound nbt) {
        nbt.setString("id", id);
        nbt.func_74780_a("PosX", field_70165_t);
        nbt.func_74780_a("PosY", field_70163_u);
        nbt.func_74780_a("PosZ", field_70161_v);
        nbt.setString("UUID", uuid.toString());
        return nbt;
    }

    public void readFromNBT(NBTTagCompound nbt) {
        func_70634_a(nbt.getDouble("PosX"), nbt.getDouble("PosY"), nbt.getDouble("PosZ"));
        if (nbt.func_74764_b("UUID")) uuid = UUID.fromString(nbt.getString("UUID"));
    }
}
