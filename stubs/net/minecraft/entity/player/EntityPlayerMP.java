// Stand-in for Minecraft 1.12.2's EntityPlayerMP: the server's player, whose chat goes to the client.
package net.minecraft.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    public final NetHandlerPlayServer connection = new NetHandlerPlayServer(this);

    public EntityPlayerMP(World world) {
        super(world);
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        Minecraft.func_71410_x().field_71439_g.func_145747_a(component);
    }
}
