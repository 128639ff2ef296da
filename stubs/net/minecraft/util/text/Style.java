// Stand-in for Minecraft 1.12.2's Style: colour, underline, click and hover of a chat part.
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

/**
 * Chainable setters fill public fields; unlike Minecraft's Style, unset values are not inherited
 * from a parent style.
 */
public class Style {
    public TextFormatting color;
    public Boolean underlined;
    public ClickEvent clickEvent;
    public HoverEvent hoverEvent;

    public Style func_150238_a(TextFormatting color) {
        this.color = color;
        return this;
    }

    public Style func_150228_d(Boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Style func_150241_a(ClickEvent event) {
        clickEvent = event;
        return this;
    }

    public Style func_150209_a(HoverEvent event) {
        hoverEvent = event;
        return this;
    }
}
