/*
 * Runs a client-side clone tool. A first click marks one corner, a second click marks the other,
 * and a scroll captures every block state and tile tag in the box between them into a buffer,
 * either at once or across client ticks. Later scrolls shift a copy offset along the axis the
 * player faces, a right click sends the buffer and offset to the server in numbered packets, and a
 * left click drops everything. All handlers share pos1, pos2, regionOffset and the buffer, and a
 * non-null regionOffset marks a finished capture.
 */
package sytavel.toows.client.clone;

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
import sytavel.toows.client.move.MoveBlockEntry;
import sytavel.toows.network.PacketCloneApply;
import sytavel.toows.network.ToowsNetwork;

@SideOnly(Side.CLIENT)
public class CloneToolHandler {

	/**
	 * Set by the constructor so that the static clearSelectionIfActive can reach the registered
	 * handler; before any instance exists, that call does nothing.
	 */
	private static CloneToolHandler instance;
	private static final float BOX_LINE_WIDTH = 3.0F;

	private BlockPos pos1;
	private BlockPos pos2;
	/**
	 * Null while corners are being picked or a capture is running. It is set to
	 * BlockPos.field_177992_a when capture finishes and then moves one block per scroll step, so
	 * the click and scroll handlers branch on whether it is non-null.
	 */
	private BlockPos regionOffset;
	/**
	 * Both capture paths fill this in the same order: x outermost, then y, then z innermost. Null
	 * means no capture, and an empty list from buildBuffer leaves regionOffset unset.
	 */
	private List<MoveBlockEntry> blockBuffer;
	private boolean buildingBuffer;
	/**
	 * A snapshot of the box origin and extents, taken when a tick-spread capture starts, so
	 * onClientTick keeps walking the same box; buildFromIndex is the next linear index to read.
	 */
	private int buildMinX, buildMinY, buildMinZ, buildSizeX, buildSizeY, buildSizeZ, buildFromIndex;

	public CloneToolHandler() {
		instance = this;
	}

	public static void clearSelectionIfActive() {
		if (instance != null) instance.reset();
	}

	/**
	 * Only a world whose field_72995_K flag is set clears the selection and the current tool, so a
	 * stale region is not carried into the next world.
	 */
	@SubscribeEvent
	public void onWorldUnload(WorldEvent.Unload event) {
		if (event.getWorld().field_72995_K) {
			reset();
			ClientToolManager.setCurrentTool(null);
		}
	}

	@SubscribeEvent
	public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.player.field_70170_p.field_72995_K) {
			reset();
		}
	}

	/**
	 * Cancellation happens before the side check, so the click is cancelled whenever the clone
	 * tool is held, but state changes only when the world's field_72995_K flag is set. Once a copy
	 * is captured, a left click abandons it instead of picking a corner.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		if (ClientToolManager.getCurrentTool() != ToolType.CLONE) {
			return;
		}
		event.setCanceled(true);
		if (!event.getEntityPlayer().field_70170_p.field_72995_K) {
			return;
		}
		if (regionOffset != null) {
			reset();
			return;
		}
		pos1 = event.getPos().func_185334_h();
		pos2 = null;
		// A new first corner also stops a capture still running for the old region.
		blockBuffer = null;
		buildingBuffer = false;
	}

	/**
	 * A captured copy turns the right click into the send action; otherwise the click sets the
	 * second corner, and only if a first corner already exists.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (ClientToolManager.getCurrentTool() != ToolType.CLONE) {
			return;
		}
		event.setCanceled(true);
		if (!event.getEntityPlayer().field_70170_p.field_72995_K) {
			return;
		}
		if (regionOffset != null) {
			sendClonePacket(event.getEntityPlayer().field_70170_p);
			return;
		}
		if (pos1 == null) {
			return;
		}
		pos2 = event.getPos().func_185334_h();
		// A new second corner also stops a capture still running for the old region.
		blockBuffer = null;
		buildingBuffer = false;
	}

	/**
	 * Repeats the block-click logic using the crosshair hit, and cancels the mouse event only when
	 * it acted, so unhandled clicks pass through. While a screen is open, all tool input is
	 * ignored.
	 */
	@SubscribeEvent(priority = EventPriority.NORMAL)
	public void onMouseEvent(MouseEvent event) {
		if (ClientToolManager.getCurrentTool() != ToolType.CLONE) {
			return;
		}
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71441_e == null || mc.field_71439_g == null) {
			return;
		}
		if (mc.field_71462_r != null) {
			return;
		}
		int button = event.getButton();
		boolean pressed = event.isButtonstate();
		if (button == 0 && pressed) {
			if (regionOffset != null) {
				reset();
				event.setCanceled(true);
			} else {
				RayTraceResult hit = mc.field_71476_x;
				if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.func_178782_a() != null) {
					pos1 = hit.func_178782_a().func_185334_h();
					pos2 = null;
					blockBuffer = null;
					buildingBuffer = false;
					event.setCanceled(true);
				}
			}
		} else if (button == 1 && pressed) {
			if (regionOffset != null) {
				sendClonePacket(mc.field_71441_e);
				event.setCanceled(true);
			} else {
				RayTraceResult hit = mc.field_71476_x;
				if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK
						&& hit.func_178782_a() != null && pos1 != null) {
					pos2 = hit.func_178782_a().func_185334_h();
					blockBuffer = null;
					buildingBuffer = false;
					event.setCanceled(true);
				}
			}
		}
		// The wheel first triggers a capture; once regionOffset is set, it moves the copy instead.
		int dwheel = event.getDwheel();
		if (dwheel == 0) {
			return;
		}
		if (pos1 == null || pos2 == null) {
			return;
		}
		if (regionOffset == null) {
			// A scroll during a tick-spread capture is ignored, so the walk in progress is not
			// restarted.
			if (buildingBuffer) {
				return;
			}
			int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
			int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
			int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
			int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
			int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
			int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
			int sizeX = maxX - minX + 1;
			int sizeY = maxY - minY + 1;
			int sizeZ = maxZ - minZ + 1;
			long volume = (long) sizeX * sizeY * sizeZ;
			// A box over the limit is ignored silently: nothing is captured and the event is not
			// cancelled.
			if (volume > ToowsConfig.MAX_BLOCKS_PER_OPERATION) {
				return;
			}
			if (volume > ToowsConfig.CLIENT_BUFFER_CHUNK) {
				// Large regions are captured over several client ticks
				blockBuffer = new ArrayList<>();
				buildingBuffer = true;
				buildMinX = minX;
				buildMinY = minY;
				buildMinZ = minZ;
				buildSizeX = sizeX;
				buildSizeY = sizeY;
				buildSizeZ = sizeZ;
				buildFromIndex = 0;
			} else {
				// Small boxes are read in this same call, and regionOffset is set only when
				// entries were captured.
				buildBuffer(mc.field_71441_e);
				if (blockBuffer == null || blockBuffer.isEmpty()) {
					return;
				}
				regionOffset = BlockPos.field_177992_a;
			}
			event.setCanceled(true);
			return;
		}
		// The move axis is the look component with the largest magnitude, with ties going to x and
		// then y. For a look of (0.3, -0.9, 0.2), y wins with dy = -1, so a positive wheel step
		// moves the copy one block down and a negative step moves it one block up.
		Vec3d look = mc.field_71439_g.func_70676_i(1.0F);
		int dx = 0, dy = 0, dz = 0;
		double ax = Math.abs(look.field_72450_a);
		double ay = Math.abs(look.field_72448_b);
		double az = Math.abs(look.field_72449_c);
		if (ax >= ay && ax >= az) {
			dx = look.field_72450_a > 0 ? 1 : -1;
		} else if (ay >= az) {
			dy = look.field_72448_b > 0 ? 1 : -1;
		} else {
			dz = look.field_72449_c > 0 ? 1 : -1;
		}
		int step = dwheel > 0 ? 1 : -1;
		regionOffset = regionOffset.func_177982_a(dx * step, dy * step, dz * step);
		event.setCanceled(true);
	}

	/**
	 * Continues a tick-spread capture at the end of each client tick. If the world is gone, the
	 * capture simply stops and regionOffset stays null, so the partial buffer can never be sent.
	 */
	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		if (!buildingBuffer || blockBuffer == null) {
			return;
		}
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71441_e == null) {
			buildingBuffer = false;
			return;
		}
		int volume = buildSizeX * buildSizeY * buildSizeZ;
		// At most CLIENT_BUFFER_CHUNK entries are read per tick. A 20000-block region takes three
		// ticks: 8192, 8192, then 3616.
		int to = Math.min(buildFromIndex + ToowsConfig.CLIENT_BUFFER_CHUNK, volume);
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		for (int i = buildFromIndex; i < to; i++) {
			// The linear index unpacks in the same order as buildBuffer's nested loops. For a
			// 2×3×4 box, i = 17 gives an x step of 17/12 = 1, a y step of (17/4)%3 = 1 and a z
			// step of 17%4 = 1.
			int x = buildMinX + (i / (buildSizeY * buildSizeZ));
			int y = buildMinY + ((i / buildSizeZ) % buildSizeY);
			int z = buildMinZ + (i % buildSizeZ);
			mutable.func_181079_c(x, y, z);
			IBlockState state = mc.field_71441_e.func_180495_p(mutable);
			NBTTagCompound nbt = null;
			TileEntity te = mc.field_71441_e.func_175625_s(mutable);
			if (te != null) {
				// Tile data is copied at capture time; the server still places what the source
				// holds when the copy is sent.
				nbt = te.func_189515_b(new NBTTagCompound());
			}
			blockBuffer.add(new MoveBlockEntry(x, y, z, state, nbt));
		}
		buildFromIndex = to;
		// regionOffset is set only after the last index is read, and that is what enables moving
		// and sending the copy.
		if (buildFromIndex >= volume) {
			buildingBuffer = false;
			regionOffset = BlockPos.field_177992_a;
		}
	}

	/**
	 * Draws outlines only while the clone tool is held and at least one corner exists.
	 */
	@SubscribeEvent
	public void onRenderWorldLast(RenderWorldLastEvent event) {
		if (ClientToolManager.getCurrentTool() != ToolType.CLONE) {
			return;
		}
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71441_e == null || mc.field_71439_g == null) {
			return;
		}
		if (pos1 == null && pos2 == null) {
			return;
		}
		Entity view = mc.func_175606_aa();
		if (view == null) {
			return;
		}
		// The camera position is interpolated between the view entity's last and current positions
		// by the partial tick; for example, 10 to 12 at 0.5 gives 11. The matrix is then
		// translated by the negative of that position so the boxes below can use world
		// coordinates.
		double cx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * event.getPartialTicks();
		double cy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * event.getPartialTicks();
		double cz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * event.getPartialTicks();
		GlStateManager.func_179094_E();
		GlStateManager.func_179137_b(-cx, -cy, -cz);
		GlStateManager.func_179090_x();
		GlStateManager.func_179147_l();
		GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
				GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
		GlStateManager.func_187441_d(BOX_LINE_WIDTH);
		// Depth testing is switched off so the outlines show through blocks. Depth testing, line
		// width, blending and texturing are all restored before the matrix is popped.
		GlStateManager.func_179097_i();
		if (pos1 != null) {
			// Each marked corner gets a one-block outline: red for the first corner and green for
			// the second.
			AxisAlignedBB aabb1 = new AxisAlignedBB(pos1.func_177958_n(), pos1.func_177956_o(), pos1.func_177952_p(), pos1.func_177958_n() + 1, pos1.func_177956_o() + 1, pos1.func_177952_p() + 1);
			RenderGlobal.func_189697_a(aabb1, 1.0F, 0.0F, 0.0F, 1.0F);
		}
		if (pos2 != null) {
			AxisAlignedBB aabb2 = new AxisAlignedBB(pos2.func_177958_n(), pos2.func_177956_o(), pos2.func_177952_p(), pos2.func_177958_n() + 1, pos2.func_177956_o() + 1, pos2.func_177952_p() + 1);
			RenderGlobal.func_189697_a(aabb2, 0.0F, 1.0F, 0.0F, 1.0F);
		}
		if (pos1 != null && pos2 != null) {
			int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
			int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
			int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
			int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
			int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
			int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
			// Adding 1 to each maximum makes the outline enclose the far blocks as well, since a
			// block at x spans x to x+1.
			AxisAlignedBB region = new AxisAlignedBB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
			RenderGlobal.func_189697_a(region, 1.0F, 1.0F, 1.0F, 1.0F);
			// The light blue ghost is the same box shifted by regionOffset, and it is drawn only
			// once a capture has finished.
			if (regionOffset != null && blockBuffer != null) {
				int ox = regionOffset.func_177958_n();
				int oy = regionOffset.func_177956_o();
				int oz = regionOffset.func_177952_p();
				AxisAlignedBB ghost = new AxisAlignedBB(minX + ox, minY + oy, minZ + oz, maxX + 1 + ox, maxY + 1 + oy, maxZ + 1 + oz);
				RenderGlobal.func_189697_a(ghost, 0.5F, 0.8F, 1.0F, 0.85F);
			}
		}
		GlStateManager.func_179126_j();
		GlStateManager.func_187441_d(1.0F);
		GlStateManager.func_179084_k();
		GlStateManager.func_179098_w();
		GlStateManager.func_179121_F();
	}

	/**
	 * Reads the whole box in one pass, in x, y, z loop order, copying each block's state and tile
	 * tag. It repeats the caller's volume check, and when the limit is exceeded it leaves an empty
	 * list, which the caller treats as no capture.
	 */
	private void buildBuffer(World world) {
		int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
		int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
		int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
		int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
		int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
		int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());
		blockBuffer = new ArrayList<>();
		long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
		if (volume > ToowsConfig.MAX_BLOCKS_PER_OPERATION) {
			return;
		}
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					mutable.func_181079_c(x, y, z);
					IBlockState state = world.func_180495_p(mutable);
					NBTTagCompound nbt = null;
					TileEntity te = world.func_175625_s(mutable);
					if (te != null) {
						nbt = te.func_189515_b(new NBTTagCompound());
					}
					blockBuffer.add(new MoveBlockEntry(x, y, z, state, nbt));
				}
			}
		}
	}

	/**
	 * Does nothing without a finished capture or while all three offset components are 0. Every
	 * packet of one send shares a random operationId along with the same dimension and offset;
	 * chunkIndex counts from 0, and only the final packet has isLastChunk set. With 2500 entries
	 * and a per-packet limit of 1000, the packets would hold entries 0–999, 1000–1999 and
	 * 2000–2499 at indices 0, 1 and 2.
	 */
	private void sendClonePacket(World world) {
		if (blockBuffer == null || blockBuffer.isEmpty() || regionOffset == null) {
			return;
		}
		int ox = regionOffset.func_177958_n();
		int oy = regionOffset.func_177956_o();
		int oz = regionOffset.func_177952_p();
		if (ox == 0 && oy == 0 && oz == 0) {
			return;
		}
		int dim = world.field_73011_w.getDimension();
		long operationId = ThreadLocalRandom.current().nextLong();
		int total = blockBuffer.size();
		for (int from = 0; from < total; from += ToowsConfig.MAX_ENTRIES_PER_PACKET) {
			int to = Math.min(from + ToowsConfig.MAX_ENTRIES_PER_PACKET, total);
			PacketCloneApply packet = new PacketCloneApply();
			packet.operationId = operationId;
			packet.chunkIndex = from / ToowsConfig.MAX_ENTRIES_PER_PACKET;
			packet.isLastChunk = to >= total;
			packet.dimensionId = dim;
			packet.offsetX = ox;
			packet.offsetY = oy;
			packet.offsetZ = oz;
			for (int i = from; i < to; i++) {
				MoveBlockEntry e = blockBuffer.get(i);
				// Entries keep their source coordinates, and the offset travels once per packet
				// rather than being added here. Each block state is sent as the int returned by
				// Block.func_176210_f.
				packet.entries.add(new PacketCloneApply.Entry(e.getX(), e.getY(), e.getZ(), Block.func_176210_f(e.getState()), e.getTileData()));
			}
			ToowsNetwork.INSTANCE.sendToServer(packet);
		}
	}

	/**
	 * Clears the corners, the capture and the offset but leaves the selected tool alone, so a new
	 * selection can start right away.
	 */
	private void reset() {
		pos1 = null;
		pos2 = null;
		regionOffset = null;
		blockBuffer = null;
		buildingBuffer = false;
	}
}
