/*
 * Draws a four-segment ring menu centred on the screen and lets a left click pick or clear the
 * active tool. Each frame tests the cursor against each segment, both by its angle from the centre
 * and by the straight-edged quad between the inner and outer radius. It then colours the segments
 * and draws the icons and the hovered tool's name. A click runs the same test, toggles the tool in
 * ClientToolManager, clears the other tool handlers' selections and sends the choice to the server
 * as a one-byte id. The screen closes itself on the first update after TAB is released.
 */
package sytavel.toows.client;

import java.io.IOException;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import sytavel.toows.client.clone.CloneToolHandler;
import sytavel.toows.client.move.MoveToolHandler;
import sytavel.toows.client.stack.StackToolHandler;
import sytavel.toows.network.PacketSetTool;
import sytavel.toows.network.ToowsNetwork;

public class GuiRadialMenu extends GuiScreen {

	/**
	 * Radii in scaled screen units from the centre; a segment counts as hit only between
	 * RING_INNER and RING_OUTER, so the centre disc and the area outside the ring are dead zones.
	 */
	private static final float RING_INNER = 30f;   // внутренний радиус кольца
	private static final float RING_OUTER = 65f;
	/**
	 * Both distances scale the mean of a segment's two edge unit vectors, which has length about
	 * 0.707. Icons therefore sit about 36 units out, inside the ring, and labels about 53 units
	 * out, beyond it.
	 */
	private static final float ICON_DISTANCE = 51F;
	private static final float TEXT_DISTANCE = 75F;
	private static final int ICON_SIZE = 16; // иконки в оригинальном размере (без масштаба)
	private static final double Z_LEVEL = 0.0;
	/**
	 * Each of the four segments spans a quarter turn.
	 */
	private static final double SEGMENT_ANGLE = Math.PI / 2;

	/**
	 * RGBA components in 0..1; the hover colour takes priority over the selected-tool colour.
	 */
	private static final float[] COLOR_DEFAULT = {0.35f, 0.35f, 0.4f, 0.75f};
	private static final float[] COLOR_SELECTED = {0.0f, 0.6f, 1.0f, 0.85f};
	private static final float[] COLOR_HOVER = {0.5f, 0.8f, 1.0f, 0.9f};

	/**
	 * ARGB values for the full-screen gradient, from top to bottom.
	 */
	private static final int BG_START = 0x62000000;
	private static final int BG_END = 0x80000000;

	/** Порядок по часовой стрелке, начиная сверху: Move, Stack, Clone, Extrude. */
	private static final ToolType[] ORDER = { ToolType.MOVE, ToolType.STACK, ToolType.CLONE, ToolType.EXTRUDE };

	/**
	 * Returning false keeps the game running behind the menu.
	 */
	@Override
	public boolean func_73868_f()
	{
		return false;
	}

	/**
	 * On each screen update after TAB is released, this screen closes, and the game regains focus
	 * only if closing left no screen open.
	 */
	@Override
	public void func_73876_c() {
		if (!Keyboard.isKeyDown(Keyboard.KEY_TAB)) {
			field_146297_k.func_147108_a(null);
			if (field_146297_k.field_71462_r == null)
				field_146297_k.func_71381_h();
		}
	}

	/**
	 * TAB is what holds the menu open, so its presses are dropped before default key handling.
	 */
	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		if (keyCode == Keyboard.KEY_TAB)
			return;
		super.func_73869_a(typedChar, keyCode);
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		// Cursor offset from the screen centre. With screen y growing downward, atan2 gives 0 to
		// the right and -π/2 straight up.
		double hw = field_146294_l / 2.0;
		double hh = field_146295_m / 2.0;
		double mx = mouseX - hw;
		double my = mouseY - hh;
		double mouseRad = Math.atan2(my, mx);
		// Moves the upper-left quadrant from (-π, -π/2) to (π, 3π/2) so angles run continuously
		// from -π/2 to 3π/2 and match the segment ranges; a cursor up-left at -3π/4 becomes 5π/4,
		// inside segment 3 (Extrude).
		if (mouseRad < -SEGMENT_ANGLE) mouseRad += 2 * Math.PI;

		func_73733_a(0, 0, field_146294_l, field_146295_m, BG_START, BG_END);

		// Segments are flat coloured quads, so texturing is off and blending on; depth testing and
		// culling are off so the quads show whatever their winding.
		GlStateManager.func_179094_E();
		GlStateManager.func_179097_i();
		GlStateManager.func_179129_p();
		GlStateManager.func_179090_x();
		GlStateManager.func_179147_l();
		GlStateManager.func_187428_a(
			GlStateManager.SourceFactor.SRC_ALPHA,
			GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
			GlStateManager.SourceFactor.ONE,
			GlStateManager.DestFactor.ZERO
		);

		for (int i = 0; i < 4; i++) {
			ToolType tool = ORDER[i];
			// Segment i covers -π/2 + i·π/2 to -π/2 + (i+1)·π/2, which puts Move top-right, Stack
			// bottom-right, Clone bottom-left and Extrude top-left.
			double startAngle = -SEGMENT_ANGLE + i * SEGMENT_ANGLE;
			double endAngle = -SEGMENT_ANGLE + (i + 1) * SEGMENT_ANGLE;

			// Corners a and b lie on the inner radius and c and d on the outer, in order around
			// the segment; the edges are straight chords, not arcs.
			double ax = Math.cos(startAngle) * RING_INNER;
			double ay = Math.sin(startAngle) * RING_INNER;
			double bx = Math.cos(endAngle) * RING_INNER;
			double by = Math.sin(endAngle) * RING_INNER;
			double cx = Math.cos(endAngle) * RING_OUTER;
			double cy = Math.sin(endAngle) * RING_OUTER;
			double dx = Math.cos(startAngle) * RING_OUTER;
			double dy = Math.sin(startAngle) * RING_OUTER;

			boolean inSelectedByTool = tool == ClientToolManager.getCurrentTool();
			boolean inQuad = pointInQuad(ax, ay, bx, by, cx, cy, dx, dy, mx, my);
			boolean inAngle = startAngle <= mouseRad && mouseRad <= endAngle;
			// Both tests must pass: the angle picks the segment and the quad limits it to the
			// ring's radius band.
			boolean isHovered = inAngle && inQuad;

			float[] color = isHovered ? COLOR_HOVER
					: (inSelectedByTool ? COLOR_SELECTED : COLOR_DEFAULT);

			drawSmoothQuad(hw + ax, hh + ay, hw + bx, hh + by, hw + cx, hh + cy, hw + dx, hh + dy, color);
		}

		// Restores the states switched off above and pops the matrix pushed before the segment
		// loop.
		GlStateManager.func_179098_w();
		GlStateManager.func_179089_o();
		GlStateManager.func_179126_j();
		GlStateManager.func_179121_F();

		// Иконки поверх фона и подпись инструмента под курсором
		for (int i = 0; i < 4; i++) {
			ToolType tool = ORDER[i];
			double startAngle = -SEGMENT_ANGLE + i * SEGMENT_ANGLE;
			double endAngle = -SEGMENT_ANGLE + (i + 1) * SEGMENT_ANGLE;

			// For segment 0 the edge directions are (0,-1) and (1,0), so the icon centre is (25.5,
			// -25.5) from the screen centre; half the icon size is subtracted to get its top-left
			// corner.
			double iconX = (Math.cos(startAngle) + Math.cos(endAngle)) * 0.5 * ICON_DISTANCE;
			double iconY = (Math.sin(startAngle) + Math.sin(endAngle)) * 0.5 * ICON_DISTANCE;
			int iconDrawX = (int) (hw + iconX - ICON_SIZE / 2.0);
			int iconDrawY = (int) (hh + iconY - ICON_SIZE / 2.0);
			drawIcon(tool.getIconPath(), iconDrawX, iconDrawY);

			// The hit test is repeated here because the first loop does not keep its results.
			double ax = Math.cos(startAngle) * RING_INNER;
			double ay = Math.sin(startAngle) * RING_INNER;
			double bx = Math.cos(endAngle) * RING_INNER;
			double by = Math.sin(endAngle) * RING_INNER;

			double cx = Math.cos(endAngle) * RING_OUTER;
			double cy = Math.sin(endAngle) * RING_OUTER;
			double dx = Math.cos(startAngle) * RING_OUTER;
			double dy = Math.sin(startAngle) * RING_OUTER;

			boolean inQuad = pointInQuad(ax, ay, bx, by, cx, cy, dx, dy, mx, my);
			boolean inAngle = startAngle <= mouseRad && mouseRad <= endAngle;
			boolean isHovered = inAngle && inQuad;
			if (isHovered) {
				double xx = (Math.cos(startAngle) + Math.cos(endAngle)) * 0.5 * TEXT_DISTANCE;
				double yy = (Math.sin(startAngle) + Math.sin(endAngle)) * 0.5 * TEXT_DISTANCE;
				String text = tool.getDisplayName();
				int stringWidth = field_146289_q.func_78256_a(text);

				int finalX;
				// Text left of centre is right-aligned, text right of centre is left-aligned, and
				// text within 15 units of the vertical axis is centred, so it grows away from the
				// ring; for segment 2, xx is -37.5 and the text ends at hw - 37.
				if (xx <= -15) {
					finalX = (int) (hw + xx) - stringWidth;
				} else if (xx >= 15) {
					finalX = (int) (hw + xx);
				} else {
					finalX = (int) (hw + xx) - stringWidth / 2;
				}
				// Centres the label vertically on its anchor using the font height.
				int finalY = (int) (hh + yy) - field_146289_q.field_78288_b / 2;
				field_146289_q.func_175063_a(text, finalX, finalY, 0xffffff);
			}
		}

		// Faint label in the bottom-right corner, 4 units from each edge, with alpha 0x20.
		String watermark = "toows";
		int wm_width = field_146289_q.func_78256_a(watermark);
		int wm_x = field_146294_l - wm_width - 4;
		int wm_y = field_146295_m - field_146289_q.field_78288_b - 4;
		field_146289_q.func_78276_b(watermark, wm_x, wm_y, 0x20ffffff);

		// The base screen drawing runs last, on top of the menu.
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}
	/**
	 * Unpacks each ARGB int into 0..1 floats and gives the top two vertices the start colour and
	 * the bottom two the end colour; BG_START 0x62000000 gives black at alpha 98/255 ≈ 0.38.
	 */
	@Override
	public void func_73733_a(int left, int top, int right, int bottom, int startColor, int endColor) {
		float a1 = ((startColor >> 24) & 0xff) / 255f;
		float r1 = ((startColor >> 16) & 0xff) / 255f;
		float g1 = ((startColor >> 8) & 0xff) / 255f;
		float b1 = (startColor & 0xff) / 255f;
		float a2 = ((endColor >> 24) & 0xff) / 255f;
		float r2 = ((endColor >> 16) & 0xff) / 255f;
		float g2 = ((endColor >> 8) & 0xff) / 255f;
		float b2 = (endColor & 0xff) / 255f;

		// Texturing is off for plain colour and back on at the end; blending stays enabled.
		GlStateManager.func_179090_x();
		GlStateManager.func_179147_l();
		GlStateManager.func_187428_a(
			GlStateManager.SourceFactor.SRC_ALPHA,
			GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
			GlStateManager.SourceFactor.ONE,
			GlStateManager.DestFactor.ZERO
		);

		Tessellator tess = Tessellator.func_178181_a();
		BufferBuilder vb = tess.func_178180_c();
		// Quads take four vertices per face.
		vb.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
		vb.func_181662_b(right, top, Z_LEVEL).func_181666_a(r1, g1, b1, a1).func_181675_d();
		vb.func_181662_b(left, top, Z_LEVEL).func_181666_a(r1, g1, b1, a1).func_181675_d();
		vb.func_181662_b(left, bottom, Z_LEVEL).func_181666_a(r2, g2, b2, a2).func_181675_d();
		vb.func_181662_b(right, bottom, Z_LEVEL).func_181666_a(r2, g2, b2, a2).func_181675_d();
		tess.func_78381_a();

		GlStateManager.func_179098_w();
	}

	/**
	 * Emits the four corners in the order given, all in one colour, so callers pass them in order
	 * around the quad.
	 */
	private void drawSmoothQuad(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, float[] color) {
		Tessellator tess = Tessellator.func_178181_a();
		BufferBuilder vb = tess.func_178180_c();

		vb.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
		vb.func_181662_b(x1, y1, Z_LEVEL).func_181666_a(color[0], color[1], color[2], color[3]).func_181675_d();
		vb.func_181662_b(x2, y2, Z_LEVEL).func_181666_a(color[0], color[1], color[2], color[3]).func_181675_d();
		vb.func_181662_b(x3, y3, Z_LEVEL).func_181666_a(color[0], color[1], color[2], color[3]).func_181675_d();
		vb.func_181662_b(x4, y4, Z_LEVEL).func_181666_a(color[0], color[1], color[2], color[3]).func_181675_d();
		tess.func_78381_a();
	}

	/**
	 * Splits the quad along the diagonal from corner 1 to corner 3 into two triangles and accepts
	 * a point inside either one; this relies on a convex quad with its corners in order.
	 */
	private static boolean pointInQuad(
		double x1, double y1,
		double x2, double y2,
		double x3, double y3,
		double x4, double y4,
		double px, double py
	) {
		return inTriangle(x1, y1, x2, y2, x3, y3, px, py) || inTriangle(x1, y1, x3, y3, x4, y4, px, py);
	}

	/**
	 * A point is inside when it lies on the same side of all three edges, judged by the signs of
	 * three cross products; only agreement is tested, so the winding direction does not matter.
	 */
	private static boolean inTriangle(
		double x1, double y1,
		double x2, double y2,
		double x3, double y3,
		double x, double y
	) {
		boolean b1, b2, b3;

		b1 = sign((x1 - x) * (y2 - y) - (x2 - x) * (y1 - y)) == 1;
		b2 = sign((x2 - x) * (y3 - y) - (x3 - x) * (y2 - y)) == 1;
		b3 = sign((x3 - x) * (y1 - y) - (x1 - x) * (y3 - y)) == 1;

		return (b1 == b2) && (b2 == b3);
	}

	/**
	 * Zero counts as -1, so a point exactly on an edge line is grouped with the negative side.
	 */
	private static int sign(double n) {
		return n > 0 ? 1 : -1;
	}

	private void drawIcon(String resourcePath, int x, int y) {
		drawIconScaled(resourcePath, x, y, ICON_SIZE);
	}

	/**
	 * Binds the texture at the resource path and resets the tint to opaque white so earlier colour
	 * state does not tint the icon.
	 */
	private void drawIconScaled(String resourcePath, int x, int y, int size) {
		field_146297_k.func_110434_K().func_110577_a(new ResourceLocation(resourcePath));
		GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
		drawTexturedModalRect(x, y, 0, 0, size, size, 16, 16);
	}

	/**
	 * u and v are divided by the texture size, so u=v=0 with 16×16 on a 16×16 texture covers 0..1;
	 * vertices go bottom-left, bottom-right, top-right, top-left.
	 */
	private void drawTexturedModalRect(int x, int y, int u, int v, int w, int h, int texW, int texH) {
		float u0 = (float) u / texW;
		float u1 = (float) (u + w) / texW;
		float v0 = (float) v / texH;
		float v1 = (float) (v + h) / texH;

		Tessellator tess = Tessellator.func_178181_a();
		BufferBuilder vb = tess.func_178180_c();
		vb.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
		vb.func_181662_b(x, y + h, Z_LEVEL).func_187315_a(u0, v1).func_181675_d();
		vb.func_181662_b(x + w, y + h, Z_LEVEL).func_187315_a(u1, v1).func_181675_d();
		vb.func_181662_b(x + w, y, Z_LEVEL).func_187315_a(u1, v0).func_181675_d();
		vb.func_181662_b(x, y, Z_LEVEL).func_187315_a(u0, v0).func_181675_d();
		tess.func_78381_a();
	}

	/**
	 * Uses the same angle and quad test as the draw loop and returns segment index 0 to 3, or -1
	 * when the cursor is outside the ring.
	 */
	private int getHoveredSegment(int mouseX, int mouseY) {
		double hw = field_146294_l / 2.0;
		double hh = field_146295_m / 2.0;
		double mx = mouseX - hw;
		double my = mouseY - hh;
		double mouseRad = Math.atan2(my, mx);
		if (mouseRad < -SEGMENT_ANGLE) mouseRad += 2 * Math.PI;

		for (int i = 0; i < 4; i++) {
			double startAngle = -SEGMENT_ANGLE + i * SEGMENT_ANGLE;
			double endAngle = -SEGMENT_ANGLE + (i + 1) * SEGMENT_ANGLE;
			double ax = Math.cos(startAngle) * RING_INNER;
			double ay = Math.sin(startAngle) * RING_INNER;
			double bx = Math.cos(endAngle) * RING_INNER;
			double by = Math.sin(endAngle) * RING_INNER;
			double cx = Math.cos(endAngle) * RING_OUTER;
			double cy = Math.sin(endAngle) * RING_OUTER;
			double dx = Math.cos(startAngle) * RING_OUTER;
			double dy = Math.sin(startAngle) * RING_OUTER;
			if (startAngle <= mouseRad && mouseRad <= endAngle
				&& pointInQuad(ax, ay, bx, by, cx, cy, dx, dy, mx, my)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
		// Only the left button picks a tool.
		if (mouseButton != 0) return;
		int seg = getHoveredSegment(mouseX, mouseY);
		if (seg < 0) return;
		ToolType tool = ORDER[seg];
		ToolType active = ClientToolManager.getCurrentTool();
		// Clicking the active tool clears it to null; any other segment switches to that tool.
		ToolType newTool = (tool == active) ? null : tool;
		ClientToolManager.setCurrentTool(newTool);
		// Each handler that is not the new tool drops its selection, so only the kept tool's
		// selection survives; no Extrude handler is cleared here.
		if (newTool != ToolType.MOVE) {
			MoveToolHandler.clearSelectionIfActive();
		}
		if (newTool != ToolType.STACK) {
			StackToolHandler.clearSelectionIfActive();
		}
		if (newTool != ToolType.CLONE) {
			CloneToolHandler.clearSelectionIfActive();
		}

		// The id is 0 for no tool and ordinal + 1 otherwise, so MOVE is 1 and EXTRUDE is 4;
		// reordering ToolType changes the ids sent.
		byte toolId = (byte) (newTool == null ? 0 : newTool.ordinal() + 1);
		ToowsNetwork.INSTANCE.sendToServer(new PacketSetTool(toolId));

		playClickSound();
	}

	private void playClickSound() {
		field_146297_k.func_147118_V().func_147682_a(
			PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi,1f)
		);
	}
}
