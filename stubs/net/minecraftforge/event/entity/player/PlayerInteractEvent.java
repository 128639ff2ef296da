// Stand-in for Forge 1.12.2's PlayerInteractEvent: a player's left or right click on a block or on nothing.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Carries only the player, position and face, without Forge's hand or world; as in Forge, the
 * empty-click events use the player's block position and a null face.
 */
public class PlayerInteractEvent extends Event {
    private final EntityPlayer player;
    private final BlockPos pos;
    private final EnumFacing face;

    public PlayerInteractEvent(EntityPlayer player, BlockPos pos, EnumFacing face) {
        this.player = player;
        this.pos = pos;
        this.face = face;
    }

    public EntityPlayer getEntityPlayer() {
        return player;
    }

    public BlockPos getPos() {
        return pos;
    }

    public EnumFacing getFace() {
        return face;
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(EntityPlayer player, BlockPos pos, EnumFacing face) {
            super(player, pos, face);
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(EntityPlayer player, BlockPos pos, EnumFacing face) {
            super(player, pos, face);
        }
    }

    public static class LeftClickEmpty extends PlayerInteractEvent {
        public LeftClickEmpty(EntityPlayer player) {
            super(player, new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v), null);
        }
    }

    public static class RightClickEmpty extends PlayerInteractEvent {
        public RightClickEmpty(EntityPlayer player) {
            super(player, new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v), null);
        }
    }
}
