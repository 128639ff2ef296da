// Stand-in for Minecraft 1.12.2's EntityPlayerSP: the client's player; chat to it is kept in the client's chat.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer {
    public EntityPlayerSP(World world) {
        super(world);
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        Minecraft.func_71410_x().chat.add(component);
    }
}
