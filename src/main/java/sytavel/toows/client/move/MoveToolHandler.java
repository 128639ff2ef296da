/*
 * Lets the client mark a box of blocks with two corners, copy its contents, and send that copy to
 * the server shifted by an offset chosen with the scroll wheel. A left click sets the first corner
 * and clears everything else. A right click sets the second corner. The first scroll captures each
 * block state and its tile NBT into blockBuffer, either at once or over several client ticks for
 * large boxes. Later scrolls step regionOffset, and a right click while an offset exists sends the
 * buffer in chunked packets and resets. The block-interact and raw mouse handlers drive the same
 * stage fields, and the render handler draws whatever stage is current.
 */
package sytavel.toows.client.move;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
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
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import sytavel.toows.ToowsConfig;
import sytavel.toows.client.ClientToolManager;
import sytavel.toows.client.ToolType;
import sytavel.toows.network.PacketMoveApply;
import sytavel.toows.network.ToowsNetwork;

/**
 * The constructor stores the newest instance in a static field so clearSelectionIfActive can reach
 * it without a reference.
 */
@SideOnly(Side.CLIENT)
public class MoveToolHandler {

    /**
     * Newest handler; while it is null, clearSelectionIfActive does nothing.
     */
    private static MoveToolHandler instance;
    /**
     * Selection corners. Setting pos1 clears pos2, and pos2 is only assigned while pos1 is set.
     */
    private BlockPos pos1;
    private BlockPos pos2;
    /**
     * Destination offset from the captured box. It is null until capture finishes, then starts as
     * the zero position, and a non-null value is what makes the next right click send.
     */
    private BlockPos regionOffset;
    /**
     * Captured blocks with z varying fastest, then y, then x, in both capture paths. It is null
     * before capture and after any reset.
     */
    private List<MoveBlockEntry> blockBuffer;
    /**
     * True while onClientTick is still filling blockBuffer; during that time scrolls are ignored
     * and regionOffset stays null.
     */
    private boolean buildingBuffer;
    /**
     * Box minimum and extents are frozen at capture start, so the tick capture does not depend on
     * pos1 and pos2 afterwards.
     */
    private int buildMinX, buildMinY, buildMinZ;
    private int buildSizeX, buildSizeY, buildSizeZ;
    /**
     * Next linear index the tick capture will read, from 0 up to the box volume.
     */
    private int buildFromIndex;

    /**
     * Outline width used while drawing; it is set back to 1 afterwards.
     */
    private static final float BOX_LINE_WIDTH = 3f;

    public MoveToolHandler() {
        instance = this;
    }

    /**
     * Clears all selection state on the newest handler, if one exists.
     */
    public static void clearSelectionIfActive() {
        if (instance != null) instance.reset();
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Unloading a world that passes this check also drops the active tool, so no selection
        // carries into the next world.
        if (event.getWorld().field_72995_K) {
            reset();
            ClientToolManager.setCurrentTool(null);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Changing dimension drops the selection, whose coordinates refer to the previous world.
        if (event.player.field_70170_p.field_72995_K) reset();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (ClientToolManager.getCurrentTool() != ToolType.MOVE) return;
        // Cancelling happens before the side check, so the default left-click action is suppressed
        // even when the corner is not updated.
        event.setCanceled(true);
        if (!event.getEntityPlayer().field_70170_p.field_72995_K) return;

        // A new first corner discards the second corner, the offset and any capture, including one
        // still running.
        pos1 = event.getPos().func_185334_h();
        pos2 = null;
        regionOffset = null;
        blockBuffer = null;
        buildingBuffer = false;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (ClientToolManager.getCurrentTool() != ToolType.MOVE) return;
        event.setCanceled(true);
        if (!event.getEntityPlayer().field_70170_p.field_72995_K) return;

        BlockPos pos = event.getPos();
        // With a finished capture this click commits the move. Otherwise it sets the second
        // corner, and with no first corner it only cancels the event.
        if (regionOffset != null) {
            sendMovePacket(event.getEntityPlayer().field_70170_p);
            // Reset runs even when sendMovePacket sends nothing, for example at a zero offset, so
            // committing without scrolling discards the capture.
            reset();
        } else if (pos1 != null) {
            // A new second corner also stops a tick capture in progress.
            pos2 = pos.func_185334_h();
            blockBuffer = null;
            buildingBuffer = false;
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onMouseEvent(MouseEvent event) {
        // Mirrors the block-click handlers using the crosshair hit, then handles the wheel in the
        // same event.
        if (ClientToolManager.getCurrentTool() != ToolType.MOVE) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        if (mc.field_71462_r != null) return;

        int button = event.getButton();
        boolean pressed = event.isButtonstate();

        // Only presses act; releases fall through to the wheel check.
        if (button == 0 && pressed) {
            RayTraceResult hit = mc.field_71476_x;
            if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.func_178782_a() != null) {
                pos1 = hit.func_178782_a().func_185334_h();
                pos2 = null;
                regionOffset = null;
                blockBuffer = null;
                buildingBuffer = false;
                event.setCanceled(true);
            }
        } else if (button == 1 && pressed) {
            if (regionOffset != null) {
                sendMovePacket(mc.field_71441_e);
                reset();
                event.setCanceled(true);
            } else {
                RayTraceResult hit = mc.field_71476_x;
                if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.func_178782_a() != null && pos1 != null) {
                    pos2 = hit.func_178782_a().func_185334_h();
                    blockBuffer = null;
                    buildingBuffer = false;
                    event.setCanceled(true);
                }
            }
        }

        int dwheel = event.getDwheel();
        if (dwheel == 0) return;

        // Scrolling needs both corners, otherwise the wheel event is left alone.
        if (pos1 == null || pos2 == null) return;

        // First scroll captures the selected blocks; later scrolls shift the region.
        if (regionOffset == null) {
            // While a tick capture runs, further scrolls are ignored and not cancelled.
            if (buildingBuffer) return;
            int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
            int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
            int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
            int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
            int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
            int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
            int sizeX = maxX - minX + 1;
            int sizeY = maxY - minY + 1;
            int sizeZ = maxZ - minZ + 1;
            // The product is computed as a long so it cannot overflow before the limit check. For
            // example, 3000 by 256 by 3000 is 2,304,000,000, which exceeds the int range. Boxes
            // over the limit are silently ignored.
            long volume = (long) sizeX * sizeY * sizeZ;
            if (volume > ToowsConfig.MAX_BLOCKS_PER_OPERATION) return;
            if (volume > ToowsConfig.CLIENT_BUFFER_CHUNK) {
                // Large regions are captured over several client ticks.
                blockBuffer = new ArrayList<MoveBlockEntry>();
                buildingBuffer = true;
                buildMinX = minX;
                buildMinY = minY;
                buildMinZ = minZ;
                buildSizeX = sizeX;
                buildSizeY = sizeY;
                buildSizeZ = sizeZ;
                buildFromIndex = 0;
            } else {
                // Small boxes are captured right away. An empty result leaves regionOffset null,
                // so the next scroll tries again.
                buildBuffer(mc.field_71441_e);
                if (blockBuffer == null || blockBuffer.isEmpty()) return;
                // The zero offset marks the capture as complete, enabling movement and the ghost
                // box.
                regionOffset = BlockPos.field_177992_a;
            }
            // The scroll that starts or finishes a capture is consumed and does not move the
            // region.
            event.setCanceled(true);
            return;
        }

        // Move along the axis the player is looking at most directly.
        Vec3d look = mc.field_71439_g.func_70676_i(1.0F);
        int dx = 0, dy = 0, dz = 0;
        double ax = Math.abs(look.field_72450_a);
        double ay = Math.abs(look.field_72448_b);
        double az = Math.abs(look.field_72449_c);
        // Ties favour x, then y. A look vector of (0.6, 0.6, 0.5) moves along x, and (0.5, 0.7,
        // 0.5) moves along y.
        if (ax >= ay && ax >= az) {
            dx = look.field_72450_a > 0 ? 1 : -1;
        } else if (ay >= az) {
            dy = look.field_72448_b > 0 ? 1 : -1;
        } else {
            dz = look.field_72449_c > 0 ? 1 : -1;
        }

        // Scrolling up moves toward the look direction and scrolling down moves away from it, one
        // block per event whatever the wheel magnitude.
        int step = dwheel > 0 ? 1 : -1;
        regionOffset = regionOffset.func_177982_a(dx * step, dy * step, dz * step);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Works only in the END phase and reads at most CLIENT_BUFFER_CHUNK blocks per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!buildingBuffer || blockBuffer == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Without a world the capture is abandoned with a partial buffer. regionOffset stays null,
        // so that buffer cannot be sent, and the next scroll starts a fresh capture.
        if (mc.field_71441_e == null) { buildingBuffer = false; return; }
        int volume = buildSizeX * buildSizeY * buildSizeZ;
        int to = Math.min(buildFromIndex + ToowsConfig.CLIENT_BUFFER_CHUNK, volume);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int i = buildFromIndex; i < to; i++) {
            // Linear index to coordinates, z varying fastest.
            int z = buildMinZ + (i % buildSizeZ);
            int y = buildMinY + ((i / buildSizeZ) % buildSizeY);
            int x = buildMinX + (i / (buildSizeZ * buildSizeY));
            mutable.func_181079_c(x, y, z);
            IBlockState state = mc.field_71441_e.func_180495_p(mutable);
            NBTTagCompound nbt = null;
            TileEntity te = mc.field_71441_e.func_175625_s(mutable);
            // Tile data is written into a new compound for each block; blocks without a tile
            // entity store null.
            if (te != null) nbt = te.func_189515_b(new NBTTagCompound());
            blockBuffer.add(new MoveBlockEntry(x, y, z, state, nbt));
        }
        buildFromIndex = to;
        // Once the last index is read, the zero offset marks the capture as complete.
        if (buildFromIndex >= volume) {
            buildingBuffer = false;
            regionOffset = BlockPos.field_177992_a;
        }
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        if (ClientToolManager.getCurrentTool() != ToolType.MOVE) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        // Draws as soon as either corner exists.
        if (pos1 == null && pos2 == null) return;
        Entity view = mc.func_175606_aa();
        if (view == null) return;
        // Interpolates the view entity's position by partial ticks. For example, a previous value
        // of 10, a current value of 11 and partial 0.25 give 10.25. Translating by the negated
        // result turns world coordinates into camera-relative ones.
        double cx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * event.getPartialTicks();
        double cy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * event.getPartialTicks();
        double cz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * event.getPartialTicks();
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-cx, -cy, -cz);
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        GlStateManager.func_187441_d(BOX_LINE_WIDTH);
        // Depth testing is off so outlines show through blocks. This, texturing, the line width and
        // blending are restored below.
        GlStateManager.func_179097_i();
        // First corner is drawn red, second green, the whole box white, and the shifted box light
        // blue.
        if (pos1 != null) {
            AxisAlignedBB aabb1 = new AxisAlignedBB(pos1.func_177958_n(), pos1.func_177956_o(), pos1.func_177952_p(), pos1.func_177958_n() + 1, pos1.func_177956_o() + 1, pos1.func_177952_p() + 1);
            RenderGlobal.func_189697_a(aabb1, 1f, 0f, 0f, 1f);
        }
        if (pos2 != null) {
            AxisAlignedBB aabb2 = new AxisAlignedBB(pos2.func_177958_n(), pos2.func_177956_o(), pos2.func_177952_p(), pos2.func_177958_n() + 1, pos2.func_177956_o() + 1, pos2.func_177952_p() + 1);
            RenderGlobal.func_189697_a(aabb2, 0f, 1f, 0f, 1f);
        }
        if (pos1 != null && pos2 != null) {
            int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
            int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
            int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
            int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
            int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
            int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
            // Adding 1 to each maximum encloses the inclusive block range, so corners at x 0 and 2
            // draw a 3-block-wide outline.
            AxisAlignedBB region = new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
            RenderGlobal.func_189697_a(region, 1f, 1f, 1f, 1f);
            // The ghost appears only after capture has finished and is placed at the box plus
            // regionOffset.
            if (regionOffset != null && blockBuffer != null) {
                int ox = regionOffset.func_177958_n();
                int oy = regionOffset.func_177956_o();
                int oz = regionOffset.func_177952_p();
                AxisAlignedBB ghost = new AxisAlignedBB(minX + ox, minY + oy, minZ + oz, maxX + 1 + ox, maxY + 1 + oy, maxZ + 1 + oz);
                RenderGlobal.func_189697_a(ghost, 0.5f, 0.8f, 1f, 0.85f);
            }
        }
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_187441_d(1f);
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Synchronous form of the tick capture; its x-outer, z-inner loops give the same entry order.
     * An oversized box leaves an empty buffer, which the caller treats as nothing captured.
     */
    private void buildBuffer(World world) {
        int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
        int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
        int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
        int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
        int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
        int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
        blockBuffer = new ArrayList<MoveBlockEntry>();
        long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        if (volume > ToowsConfig.MAX_BLOCKS_PER_OPERATION) return;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    IBlockState state = world.func_180495_p(mutable);
                    NBTTagCompound nbt = null;
                    TileEntity te = world.func_175625_s(mutable);
                    if (te != null) nbt = te.func_189515_b(new NBTTagCompound());
                    blockBuffer.add(new MoveBlockEntry(x, y, z, state, nbt));
                }
            }
        }
    }

    private void sendMovePacket(World world) {
        // Nothing is sent without a capture or with a zero offset; the caller resets in either
        // case.
        if (blockBuffer == null || blockBuffer.isEmpty() || regionOffset == null) return;
        int ox = regionOffset.func_177958_n();
        int oy = regionOffset.func_177956_o();
        int oz = regionOffset.func_177952_p();
        if (ox == 0 && oy == 0 && oz == 0) return;
        int dim = world.field_73011_w.getDimension();
        // 1000 entries go as chunks 0, 1 and 2 of 400, 400 and 200 entries; only the last is
        // flagged isLastChunk. Every chunk repeats the dimension and offset.
        // One random id is shared by all chunks of this move.
        final long operationId = ThreadLocalRandom.current().nextLong();
        int total = blockBuffer.size();
        for (int from = 0; from < total; from += ToowsConfig.MAX_ENTRIES_PER_PACKET) {
            int to = Math.min(from + ToowsConfig.MAX_ENTRIES_PER_PACKET, total);
            PacketMoveApply packet = new PacketMoveApply();
            packet.operationId = operationId;
            packet.chunkIndex = from / ToowsConfig.MAX_ENTRIES_PER_PACKET;
            packet.isLastChunk = to >= total;
            packet.dimensionId = dim;
            packet.offsetX = ox;
            packet.offsetY = oy;
            packet.offsetZ = oz;
            for (int i = from; i < to; i++) {
                MoveBlockEntry e = blockBuffer.get(i);
                // Each entry carries the source coordinates, the state converted through the
                // static Block call, and the tile NBT recorded at capture time, not read again
                // now.
                packet.entries.add(new PacketMoveApply.Entry(
                        e.getX(), e.getY(), e.getZ(),
                        Block.func_176210_f(e.getState()),
                        e.getTileData()
                ));
            }
            // All chunks go out within this one call, in increasing chunkIndex order.
            ToowsNetwork.INSTANCE.sendToServer(packet);
        }
    }

    /**
     * Returns to the idle stage. A running tick capture stops because onClientTick checks
     * buildingBuffer first.
     */
    private void reset() {
        pos1 = null;
        pos2 = null;
        regionOffset = null;
        blockBuffer = null;
        buildingBuffer = false;
    }
}
