package sytavel.toows.client;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Текущий выбранный инструмент (MOVE, STACK, CLONE, EXTRUDE) или null.
 * Используется для показа названия на HUD и в радиальном меню.
 */
@SideOnly(Side.CLIENT)
public final class ClientToolManager {

	/**
	 * Null means no tool. Setting it here sends nothing to the server; the radial menu sends its
	 * own packet.
	 */
	private static ToolType currentTool = null;

	public static ToolType getCurrentTool() {
		return currentTool;
	}

	public static void setCurrentTool(ToolType tool) {
		currentTool = tool;
	}
}
