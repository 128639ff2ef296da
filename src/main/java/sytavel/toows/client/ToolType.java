package sytavel.toows.client;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Типы инструментов toows
 */
@SideOnly(Side.CLIENT)
public enum ToolType {
	/**
	 * Declaration order is part of the wire format: the menu sends ordinal() + 1 as the tool id
	 * (MOVE = 1 ... EXTRUDE = 4). Reordering or inserting constants changes the ids the server
	 * receives.
	 */
	MOVE("gui.toows.tool.move", "toows:textures/gui/move.png"),
	STACK("gui.toows.tool.stack", "toows:textures/gui/stack.png"),
	CLONE("gui.toows.tool.clone", "toows:textures/gui/clone.png"),
	EXTRUDE("gui.toows.tool.extrude", "toows:textures/gui/extrude.png");

	private final String translationKey;
	private final String iconPath;

	ToolType(String translationKey, String iconPath) {
		this.translationKey = translationKey;
		this.iconPath = iconPath;
	}

	/** Ключ локализации для подписи инструмента */
	public String getTranslationKey() {
		return translationKey;
	}

	/** Подпись на текущей локали (lang файл) */
	public String getDisplayName() {
		return ToowsI18n.format(translationKey);
	}

	/** Путь к текстуре иконки (для радиального меню) */
	public String getIconPath() {
		return iconPath;
	}
}
