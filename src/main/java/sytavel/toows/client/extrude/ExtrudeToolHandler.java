/*
 * Client-side logic of the extrude tool, active while ClientToolManager reports EXTRUDE. Block
 * clicks, empty-air clicks, raw mouse events and the polled clicks from ExtrudeClickHandler are
 * each turned into a target block and face. The target is then sent to the server as a
 * PacketExtrude, with expand true for right clicks and button 1, and false for left clicks and
 * button 0. Targets come either from the event's own position or from rayTraceIgnoreLiquid, which
 * tries the world's ray trace first and falls back to stepping along the look vector until a block
 * passes canExtrude. Every path ends in sendExtrude, which drops liquid or non-extrudable targets
 * and applies one static 120 ms debounce, so when several handlers react to one click, only the
 * first sends. The static entry point works only after the constructor has stored an instance.
 */
package sytavel.toows.client.extrude;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import sytavel.toows.client.ClientToolManager;
import sytavel.toows.client.ToolType;
import sytavel.toows.network.PacketExtrude;
import sytavel.toows.network.ToowsNetwork;

@SideOnly(Side.CLIENT)
public class ExtrudeToolHandler {

    /**
     * This is set by the constructor, and the last object constructed wins. While it is null,
     * performExtrudeClick returns false without doing anything.
     */
    private static ExtrudeToolHandler instance;
    /**
     * Being static, this debounce timestamp is shared by every send path. Its starting value of 0
     * lets the first send through.
     */
    private static long lastSendTime = 0;

    public ExtrudeToolHandler() {
        instance = this;
    }

    /** Called by ExtrudeClickHandler when mouse polling detects a new click. */
    public static boolean performExtrudeClick(boolean expand) {
        if (instance == null) return false;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return false;
        RayTraceUnderwaterResult hit = instance.rayTraceIgnoreLiquid(mc, 12.0);
        if (hit == null) return false;
        instance.sendExtrude(hit.blockPos, hit.face, expand);
        return true;
    }

    /** No-op. */
    public static void clearSelectionIfActive() {}

    // ── click interception ────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (ClientToolManager.getCurrentTool() != ToolType.EXTRUDE) return;
        event.setCanceled(true); // always cancel — prevents digging
        // The cancel above applies on either side, but only a player whose field_70170_p has
        // field_72995_K true goes on to send a packet.
        if (!event.getEntityPlayer().field_70170_p.field_72995_K) return;
        Minecraft mc = Minecraft.func_71410_x();
        resolveAndSendExtrude(mc, event.getPos(), event.getFace(), false);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (ClientToolManager.getCurrentTool() != ToolType.EXTRUDE) return;
        event.setCanceled(true); // always cancel — prevents block use
        if (!event.getEntityPlayer().field_70170_p.field_72995_K) return;
        Minecraft mc = Minecraft.func_71410_x();
        resolveAndSendExtrude(mc, event.getPos(), event.getFace(), true);
    }

    /** Clicks on empty space: find a block along the look ray. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Unlike the block-click handlers, nothing is cancelled here. The target comes from a
        // 10.0-reach look trace because the event carries no block.
        if (ClientToolManager.getCurrentTool() != ToolType.EXTRUDE) return;
        if (!event.getEntityPlayer().field_70170_p.field_72995_K) return;
        Minecraft mc = Minecraft.func_71410_x();
        RayTraceUnderwaterResult hit = rayTraceIgnoreLiquid(mc, 10.0);
        if (hit != null) sendExtrude(hit.blockPos, hit.face, false);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        if (ClientToolManager.getCurrentTool() != ToolType.EXTRUDE) return;
        if (!event.getEntityPlayer().field_70170_p.field_72995_K) return;
        Minecraft mc = Minecraft.func_71410_x();
        RayTraceUnderwaterResult hit = rayTraceIgnoreLiquid(mc, 10.0);
        if (hit != null) sendExtrude(hit.blockPos, hit.face, true);
    }

    /**
     * When the clicked position holds liquid, the click is retargeted to the first extrudable
     * block along the look ray within 8.0; otherwise the event's own position and face are used.
     */
    private void resolveAndSendExtrude(Minecraft mc, BlockPos pos, EnumFacing face, boolean expand) {
        if (isLiquid(pos)) {
            RayTraceUnderwaterResult hit = rayTraceIgnoreLiquid(mc, 8.0);
            if (hit != null) sendExtrude(hit.blockPos, hit.face, expand);
            return;
        }
        sendExtrude(pos, face, expand);
    }

    // ── raw mouse event fallback ──────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onMouseEvent(MouseEvent event) {
        if (ClientToolManager.getCurrentTool() != ToolType.EXTRUDE) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null) return;

        int button = event.getButton();
        // Releases return here, before any ray trace, so only presses can send.
        if (!event.isButtonstate()) return;

        RayTraceUnderwaterResult hit = rayTraceIgnoreLiquid(mc, 8.0);
        // If the liquid-ignoring trace finds nothing, this falls back to field_71476_x when it is
        // a BLOCK hit with both position and face set. That hit still has to pass sendExtrude's
        // checks.
        if (hit == null) {
            RayTraceResult vanilla = mc.field_71476_x;
            if (vanilla != null && vanilla.field_72313_a == RayTraceResult.Type.BLOCK
                    && vanilla.func_178782_a() != null && vanilla.field_178784_b != null) {
                hit = new RayTraceUnderwaterResult(vanilla.func_178782_a(), vanilla.field_178784_b);
            }
        }
        if (hit == null) return;

        // Only buttons 0 and 1 send and cancel; an event from any other button is left untouched.
        if (button == 0) {
            sendExtrude(hit.blockPos, hit.face, false);
            event.setCanceled(true);
        } else if (button == 1) {
            sendExtrude(hit.blockPos, hit.face, true);
            event.setCanceled(true);
        }
    }

    // ── helpers ───────────────────────────────────────────────────────

    private boolean isLiquid(BlockPos pos) {
        Minecraft mc = Minecraft.func_71410_x();
        // Returns false when field_71441_e is null, so sendExtrude's liquid check passes and
        // canExtrude rejects the position instead.
        if (mc.field_71441_e == null) return false;
        Material mat = mc.field_71441_e.func_180495_p(pos).func_185904_a();
        return mat == Material.field_151586_h || mat == Material.field_151587_i || mat.func_76224_d();
    }

    /** True if the block at pos can be an extrude target (not air, not liquid). */
    private boolean canExtrude(BlockPos pos) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return false;
        Block block = mc.field_71441_e.func_180495_p(pos).func_177230_c();
        // Air is rejected first; any other block is accepted unless its material's func_76224_d is
        // true.
        if (block == Blocks.field_150350_a) return false;
        Material mat = mc.field_71441_e.func_180495_p(pos).func_185904_a();
        return !mat.func_76224_d();
    }

    // ── ray tracing that ignores liquids ──────────────────────────────

    /** Result of ray trace: block and face we hit. */
    private static class RayTraceUnderwaterResult {
        final BlockPos blockPos;
        final EnumFacing face;

        RayTraceUnderwaterResult(BlockPos blockPos, EnumFacing face) {
            this.blockPos = blockPos;
            this.face = face;
        }
    }

    /**
     * Returns null when field_71441_e is null or neither trace finds a target. The end point is
     * eyes plus look times reach, so with reach 12.0 and look (0, 0, 1) the ray ends 12 blocks
     * straight ahead.
     */
    RayTraceUnderwaterResult rayTraceIgnoreLiquid(Minecraft mc, double reach) {
        World world = mc.field_71441_e;
        if (world == null) return null;

        Vec3d eyes = mc.field_71439_g.func_174824_e(1.0F);
        Vec3d look = mc.field_71439_g.func_70676_i(1.0F);
        Vec3d end = eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);

        RayTraceResult vanilla = world.func_147447_a(eyes, end, false, true, false);
        if (vanilla != null && vanilla.field_72313_a == RayTraceResult.Type.BLOCK
                && vanilla.func_178782_a() != null && vanilla.field_178784_b != null) {
            BlockPos pos = vanilla.func_178782_a();
            // When the first hit fails canExtrude, it is discarded and the stepping trace searches
            // the same ray again.
            if (canExtrude(pos)) {
                return new RayTraceUnderwaterResult(pos, vanilla.field_178784_b);
            }
        }
        return rayTraceIgnoreLiquidStepping(mc, reach);
    }

    /**
     * Traverse the ray step by step; return the first block that can be extruded
     * and the face we entered from so the extruded cube is placed on the correct side.
     */
    private RayTraceUnderwaterResult rayTraceIgnoreLiquidStepping(Minecraft mc, double reach) {
        Vec3d eyes = mc.field_71439_g.func_174824_e(1.0F);
        Vec3d look = mc.field_71439_g.func_70676_i(1.0F);

        // Samples every 0.05 blocks, capped at 200 samples. Reach 12.0 would need about 240, so it
        // is capped to 200 and the search ends 10 blocks out.
        double step = 0.05;
        int steps = Math.min(200, (int) (reach / step));
        BlockPos prevBlock = null;

        for (int i = 1; i <= steps; i++) {
            Vec3d at = eyes.func_72441_c(look.field_72450_a * i * step, look.field_72448_b * i * step, look.field_72449_c * i * step);
            BlockPos block = new BlockPos(at);

            // Consecutive samples inside the same block are skipped, so each block along the ray
            // is tested once.
            if (prevBlock != null && block.equals(prevBlock)) continue;
            prevBlock = block;

            if (canExtrude(block)) {
                // The vector from the block's centre to the previous sample points back along the
                // ray toward the side it entered. For a ray moving in +X with the previous sample
                // at x 4.98 and the centre at 5.5, its x part is −0.52.
                Vec3d prev = eyes.func_72441_c(look.field_72450_a * (i - 1) * step, look.field_72448_b * (i - 1) * step, look.field_72449_c * (i - 1) * step);
                double cx = block.func_177958_n() + 0.5;
                double cy = block.func_177956_o() + 0.5;
                double cz = block.func_177952_p() + 0.5;
                EnumFacing face = EnumFacing.func_176737_a(
                        (float) (prev.field_72450_a - cx), (float) (prev.field_72448_b - cy), (float) (prev.field_72449_c - cz));
                return new RayTraceUnderwaterResult(block, face);
            }
        }
        return null;
    }

    // ── network ───────────────────────────────────────────────────────

    private void sendExtrude(BlockPos pos, EnumFacing face, boolean expand) {
        if (isLiquid(pos)) return;
        if (!canExtrude(pos)) return; // never send for air or liquid

        // debounce
        long now = System.currentTimeMillis();
        // Any send within 120 ms of the last accepted one is dropped, and the time is updated only
        // on acceptance. With calls at 0, 100 and 130 ms, those at 0 and 130 pass.
        if (now - lastSendTime < 120) return;
        lastSendTime = now;

        PacketExtrude packet = new PacketExtrude();
        // The dimension is read from the client's current world, and faceOrdinal carries the
        // EnumFacing ordinal rather than the enum itself.
        packet.dimensionId = Minecraft.func_71410_x().field_71441_e.field_73011_w.getDimension();
        packet.posX = pos.func_177958_n();
        packet.posY = pos.func_177956_o();
        packet.posZ = pos.func_177952_p();
        packet.faceOrdinal = face.ordinal();
        packet.expand = expand;
        ToowsNetwork.INSTANCE.sendToServer(packet);
    }
}
