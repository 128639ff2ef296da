/*
 * Opens the radial menu from the client tick while TAB is held and no other screen is shown. After
 * the full overlay, it draws the current tool's name near the bottom of the screen and, 12 units
 * above it, an Undo/Redo message that fades out. The message and its start time are static state:
 * showUndoRedo sets them, and the overlay clears the text once two seconds have passed.
 */
package sytavel.toows.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class RadialMenuHandler {

	/** Отступ подписи инструмента от низа экрана. */
	private static final int HUD_TEXT_Y_OFFSET = 58;
	/** Время показа подписи Undo/Redo над подписью инструмента (мс). */
	private static final int UNDO_REDO_FADE_MS = 2000;

	/**
	 * Message being faded and the time it was set; null means nothing to show.
	 */
	private static String undoRedoText;
	private static long undoRedoShowTime;

	public RadialMenuHandler() {
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		// Acts once per tick, in the END phase, and only in a world with a player.
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71441_e == null || mc.field_71439_g == null) return;

		// Opens only when no screen is shown, so TAB does not replace another screen;
		// GuiRadialMenu closes itself when TAB is released.
		if (Keyboard.isKeyDown(Keyboard.KEY_TAB) && mc.field_71462_r == null) {
			mc.func_147108_a(new GuiRadialMenu());
		}
	}

	@SubscribeEvent
	public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
		// Draws once per frame after the whole overlay rather than once per element.
		if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71441_e == null || mc.field_71439_g == null) return;

		ScaledResolution sr = event.getResolution();
		int w = sr.func_78326_a();
		int h = sr.func_78328_b();
		int y = h - HUD_TEXT_Y_OFFSET;

		// Подпись Undo/Redo (fade за 2 сек) чуть выше основной
		if (undoRedoText != null) {
			long elapsed = System.currentTimeMillis() - undoRedoShowTime;
			// Alpha falls linearly from 1 to 0 over the fade time; at 500 ms it is 0.75, giving a
			// = 191 and colour 0xBFFFFFFF. From 2000 ms on, the text is cleared instead of drawn.
			if (elapsed >= UNDO_REDO_FADE_MS) {
				undoRedoText = null;
			} else {
				float alpha = 1f - (float) elapsed / UNDO_REDO_FADE_MS;
				int a = (int)(alpha * 255) & 0xff;
				int color = (a << 24) | 0x00ffffff;
				int undoWidth = mc.field_71466_p.func_78256_a(undoRedoText);
				int undoX = (w - undoWidth) / 2;
				int undoY = y - 12;
				// Saves GL attributes so the blending enabled for the translucent text does not
				// carry into later overlay rendering.
				GlStateManager.func_179123_a();
				GlStateManager.func_179147_l();
				mc.field_71466_p.func_175063_a(undoRedoText, undoX, undoY, color);
				GlStateManager.func_179099_b();
			}
		}

		ToolType tool = ClientToolManager.getCurrentTool();
		if (tool == null) return;

		String text = ToowsI18n.format(tool.getTranslationKey());
		int textWidth = mc.field_71466_p.func_78256_a(text);
		int x = (w - textWidth) / 2;
		mc.field_71466_p.func_175063_a(text, x, y, 0xffffff);
	}

	/** Показывает подпись Undo/Redo на 2 сек. */
	public static void showUndoRedo(String translationKey) {
		undoRedoText = ToowsI18n.format(translationKey);
		undoRedoShowTime = System.currentTimeMillis();
	}

	public static boolean isMenuOpen() {
		Minecraft mc = Minecraft.func_71410_x();
		return mc.field_71462_r instanceof GuiRadialMenu;
	}
}
