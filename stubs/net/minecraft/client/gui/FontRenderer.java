// Stand-in for Minecraft 1.12.2's FontRenderer: 9 px high, 6 px a character; it records what is drawn.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.TextFormatting;

public class FontRenderer {
    public final int field_78288_b = 9;

    public int func_78256_a(String text) {
        return TextFormatting.strip(text).length() * 6;
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return func_78276_b(text, (int) x, (int) y, color);
    }

    public int func_78276_b(String text, int x, int y, int color) {
        Minecraft.func_71410_x().texts.add(new Minecraft.Text(text, x, y, color));
        return x + func_78256_a(text);
    }
}
