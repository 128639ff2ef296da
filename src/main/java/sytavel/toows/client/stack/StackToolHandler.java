/*
 * Runs the client side of a stack selection: a left click on a block sets the first corner, a
 * right click sets the second, and each mouse-wheel notch adds or removes one copy along the axis
 * the player faces most. The fields pos1, pos2 and stackDirections are shared by the block-click
 * handlers, the raw mouse handler and the world renderer, and they can only be filled in that
 * order. Once a direction exists, a right click turns the selection into a list of offsets and
 * sends them, with the region bounds, in one PacketStackApply. A left click at that stage discards
 * the selection instead. World unload, dimension change and clearSelectionIfActive also wipe the
 * state.
 */
package sytavel.toows.client.stack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import sytavel.toows.ToowsConfig;
import sytavel.toows.client.ClientToolManager;
import sytavel.toows.client.ToolType;
import sytavel.toows.network.PacketStackApply;
import sytavel.toows.network.ToowsNetwork;

/**
 * Client: first corner (left click), second corner (right click), then stack direction (mouse wheel).
 * Sends {@link PacketStackApply} on confirm (right click after directions are set).
 */
@SideOnly(Side.CLIENT)
public class StackToolHandler {

    /**
     * Holds the most recently constructed handler so that the static clearSelectionIfActive can
     * reach its selection; it stays null until a handler is built.
     */
    private static StackToolHandler instance;

    public StackToolHandler() {
        instance = this;
    }

    /**
     * First corner. A fresh left click replaces it and clears pos2, so the second corner always
     * belongs to the current first one.
     */
    private BlockPos pos1;
    /**
     * Second corner, set only by a right click while pos1 exists, so it is never set without pos1.
     */
    private BlockPos pos2;
    /**
     * Per-axis signed copy counts: each component's sign gives the direction and its magnitude the
     * number of repeats. It stays null until the first wheel notch, which needs both corners.
     */
    private BlockPos stackDirections;

    private static final float BOX_LINE_WIDTH = 3.0f;

    /** Clears the stack tool selection if a handler instance exists. */
    public static void clearSelectionIfActive() {
        if (instance != null) {
            instance.reset();
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Only worlds that pass the field_72995_K check drop the selection, and they also clear
        // the current tool so it does not carry over into the next world.
        if (event.getWorld().field_72995_K) {
            reset();
            ClientToolManager.setCurrentTool(null);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Corners from the old dimension would otherwise be sent with the new world's dimension id
        // on confirm.
        if (event.player.field_70170_p.field_72995_K) {
            reset();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (ClientToolManager.getCurrentTool() != ToolType.STACK) return;
        // Cancelled before the side check, so the normal interaction is suppressed on both sides,
        // not only where the selection changes.
        event.setCanceled(true);
        if (event.getEntityPlayer().field_70170_p.field_72995_K) {
            // With a direction chosen, a left click abandons the whole selection rather than
            // starting a new one.
            if (stackDirections != null) {
                reset();
            } else {
                pos1 = event.getPos().func_185334_h();
                pos2 = null;
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (ClientToolManager.getCurrentTool() != ToolType.STACK) return;
        event.setCanceled(true);
        if (event.getEntityPlayer().field_70170_p.field_72995_K) {
            // This is the confirm step. The reset follows even when sendStackPacket returns early
            // without sending, so a rejected stack is discarded.
            if (stackDirections != null) {
                sendStackPacket(event.getEntityPlayer().field_70170_p);
                reset();
            } else if (pos1 != null) {
                pos2 = event.getPos().func_185334_h();
            }
        }
    }

    /**
     * Mouse handling: clicks set corners or confirm/reset, the wheel extends the stack
     * along the axis the player is looking at.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onMouseEvent(MouseEvent event) {
        if (ClientToolManager.getCurrentTool() != ToolType.STACK) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null) return;

        int button = event.getButton();
        boolean pressed = event.isButtonstate();

        // A left press acts only when mc.field_71476_x is a block hit. On anything else the event
        // passes through uncancelled.
        if (button == 0 && pressed) {
            RayTraceResult hit = mc.field_71476_x;
            if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.func_178782_a() != null) {
                if (stackDirections != null) {
                    reset();
                } else {
                    pos1 = hit.func_178782_a().func_185334_h();
                    pos2 = null;
                }
                event.setCanceled(true);
            }
        } else if (button == 1 && pressed) {
            // The confirm branch ignores what the player is aiming at, so a right press in the air
            // also sends.
            if (stackDirections != null) {
                sendStackPacket(mc.field_71441_e);
                reset();
                event.setCanceled(true);
            } else {
                RayTraceResult hit = mc.field_71476_x;
                if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.func_178782_a() != null && pos1 != null) {
                    pos2 = hit.func_178782_a().func_185334_h();
                    event.setCanceled(true);
                }
            }
        }

        // Wheel handling runs after the button branch in the same call. Scrolling before both
        // corners exist does nothing and leaves the event uncancelled.
        int dwheel = event.getDwheel();
        if (dwheel == 0) return;
        if (pos1 == null || pos2 == null) return;

        Vec3d look = mc.field_71439_g.func_70676_i(1.0f);
        int axis;
        double ax = Math.abs(look.field_72450_a), ay = Math.abs(look.field_72448_b), az = Math.abs(look.field_72449_c);
        // The dominant look component picks the axis, and ties favour x over y over z because of
        // >=. For example, look (0.2, -0.9, 0.3) gives ay = 0.9 as the largest, so axis = 1.
        if (ax >= ay && ax >= az) axis = 0;
        else if (ay >= az) axis = 1;
        else axis = 2;
        // For look (0.2, -0.9, 0.3), the y component is negative, so sign = -1.
        int sign = (axis == 0 && look.field_72450_a > 0) || (axis == 1 && look.field_72448_b > 0) || (axis == 2 && look.field_72449_c > 0) ? 1 : -1;
        int step = dwheel > 0 ? 1 : -1;
        // Scrolling up counts toward the facing direction and scrolling down away from it.
        // Scrolling against an existing count shrinks it back through zero. For example, facing
        // down with an upward notch gives add = -1, so dy = -1.
        int add = sign * step;
        if (stackDirections == null) {
            // The first notch seeds stackDirections from BlockPos.field_177992_a before adding to
            // it. This is what switches later clicks into confirm/reset mode.
            stackDirections = BlockPos.field_177992_a;
        }
        int dx = axis == 0 ? add : 0;
        int dy = axis == 1 ? add : 0;
        int dz = axis == 2 ? add : 0;
        stackDirections = stackDirections.func_177982_a(dx, dy, dz);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        if (ClientToolManager.getCurrentTool() != ToolType.STACK) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        // Drawing needs at least one corner. Each corner box covers exactly one block from its
        // position to position + 1.
        if (pos1 == null && pos2 == null) return;

        Entity view = mc.func_175606_aa();
        if (view == null) return;
        // The camera position is interpolated between field_70142_S and field_70165_t by the
        // partial tick, and likewise on y and z, so the boxes stay steady between ticks.
        double cx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * event.getPartialTicks();
        double cy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * event.getPartialTicks();
        double cz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * event.getPartialTicks();

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-cx, -cy, -cz);
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_187441_d(BOX_LINE_WIDTH);
        GlStateManager.func_179097_i();

        if (pos1 != null) {
            AxisAlignedBB aabb1 = new AxisAlignedBB(
                    pos1.func_177958_n(), pos1.func_177956_o(), pos1.func_177952_p(),
                    pos1.func_177958_n() + 1, pos1.func_177956_o() + 1, pos1.func_177952_p() + 1);
            RenderGlobal.func_189697_a(aabb1, 1.0f, 0.0f, 0.0f, 1.0f);
        }
        if (pos2 != null) {
            AxisAlignedBB aabb2 = new AxisAlignedBB(
                    pos2.func_177958_n(), pos2.func_177956_o(), pos2.func_177952_p(),
                    pos2.func_177958_n() + 1, pos2.func_177956_o() + 1, pos2.func_177952_p() + 1);
            RenderGlobal.func_189697_a(aabb2, 0.0f, 1.0f, 0.0f, 1.0f);
        }
        // Min and max let the corners be picked in any order. The +1 makes the far block fall
        // inside the box.
        if (pos1 != null && pos2 != null) {
            int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
            int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
            int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
            int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
            int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
            int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
            AxisAlignedBB region = new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
            RenderGlobal.func_189697_a(region, 1.0f, 1.0f, 1.0f, 1.0f);

            // A vector scrolled back to all zeros draws no preview. buildOffsets also yields
            // nothing for it, so confirming sends nothing.
            if (stackDirections != null && (stackDirections.func_177958_n() != 0 || stackDirections.func_177956_o() != 0 || stackDirections.func_177952_p() != 0)) {
                int sizeX = maxX - minX + 1;
                int sizeY = maxY - minY + 1;
                int sizeZ = maxZ - minZ + 1;
                int stepX = sizeX * Integer.signum(stackDirections.func_177958_n());
                int stepY = sizeY * Integer.signum(stackDirections.func_177956_o());
                int stepZ = sizeZ * Integer.signum(stackDirections.func_177952_p());
                int nX = Math.abs(stackDirections.func_177958_n());
                int nY = Math.abs(stackDirections.func_177956_o());
                int nZ = Math.abs(stackDirections.func_177952_p());
                int endMinX = minX, endMinY = minY, endMinZ = minZ;
                int endMaxX = maxX, endMaxY = maxY, endMaxZ = maxZ;
                // Growth goes toward the negative side only when the step is negative. For
                // example, region x 10..12 with component -2 gives stepX = -3 and nX = 2, so
                // endMinX = 10 - 6 = 4, covering the original plus two copies.
                if (stepX < 0) endMinX += nX * stepX; else endMaxX += nX * stepX;
                if (stepY < 0) endMinY += nY * stepY; else endMaxY += nY * stepY;
                if (stepZ < 0) endMinZ += nZ * stepZ; else endMaxZ += nZ * stepZ;
                AxisAlignedBB extended = new AxisAlignedBB(endMinX, endMinY, endMinZ, endMaxX + 1, endMaxY + 1, endMaxZ + 1);
                RenderGlobal.func_189697_a(extended, 0.5f, 0.8f, 1.0f, 0.85f);
            }
        }

        GlStateManager.func_179126_j();
        GlStateManager.func_187441_d(1.0f);
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    /**
     * Returns one translation per copy, forming a grid of (nX+1)(nY+1)(nZ+1)-1 entries, each a
     * multiple of the region size. For example, a 3-wide x region with counts x = 1 and y = 1 on a
     * 2-tall region gives (3,0,0), (0,2,0) and (3,2,0). It is empty when any field is null.
     */
    private List<int[]> buildOffsets() {
        if (pos1 == null || pos2 == null || stackDirections == null) return new ArrayList<>();
        int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
        int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
        int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
        int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
        int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
        int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
        int sizeX = maxX - minX + 1;
        int sizeY = maxY - minY + 1;
        int sizeZ = maxZ - minZ + 1;
        int stepX = sizeX * Integer.signum(stackDirections.func_177958_n());
        int stepY = sizeY * Integer.signum(stackDirections.func_177956_o());
        int stepZ = sizeZ * Integer.signum(stackDirections.func_177952_p());
        int nX = Math.abs(stackDirections.func_177958_n());
        int nY = Math.abs(stackDirections.func_177956_o());
        int nZ = Math.abs(stackDirections.func_177952_p());
        List<int[]> list = new ArrayList<>();
        for (int i = 0; i <= nX; i++) {
            for (int j = 0; j <= nY; j++) {
                for (int k = 0; k <= nZ; k++) {
                    // The zero offset is the source region itself, so it is skipped.
                    if (i == 0 && j == 0 && k == 0) continue;
                    list.add(new int[]{i * stepX, j * stepY, k * stepZ});
                }
            }
        }
        return list;
    }

    private void sendStackPacket(World world) {
        List<int[]> offsets = buildOffsets();
        // An empty list means an incomplete selection or an all-zero direction, so nothing is
        // sent.
        if (offsets.isEmpty()) return;
        int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
        int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
        int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
        int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
        int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
        int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
        // The long cast comes before the multiplication so that large regions cannot overflow int.
        // For example, a 3x2x1 region is 6 blocks, and with 2 offsets that makes 12, which is
        // compared against the limit.
        long regionVolume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        // Over the limit, the method returns without sending or any feedback, and the caller still
        // resets.
        if (regionVolume <= 0 || regionVolume * offsets.size() > ToowsConfig.MAX_BLOCKS_PER_OPERATION) return;
        PacketStackApply packet = new PacketStackApply();
        // The dimension comes from the world passed in, which is the one current at confirm time.
        packet.dimensionId = world.field_73011_w.getDimension();
        packet.minX = minX;
        packet.minY = minY;
        packet.minZ = minZ;
        packet.maxX = maxX;
        packet.maxY = maxY;
        packet.maxZ = maxZ;
        packet.offsets = offsets;
        ToowsNetwork.INSTANCE.sendToServer(packet);
    }

    /**
     * Returns the selection to the empty state, in which only a left click on a block can start it
     * again.
     */
    private void reset() {
        pos1 = null;
        pos2 = null;
        stackDirections = null;
    }
}
