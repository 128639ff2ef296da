// Stand-in for Minecraft 1.12.2's TextFormatting: the chat colours and styles the mod uses; toString is "§" and its code.
package net.minecraft.util.text;

public enum TextFormatting {
    DARK_GRAY('8'), AQUA('b'), YELLOW('e'), WHITE('f'), BOLD('l'), RESET('r');

    private final char code;

    TextFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** The text without its formatting codes. */
    public static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
