// Stand-in for Minecraft 1.12.2's TextComponentString: a plain chat text part.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps text, style and appended parts; unlike Minecraft, toString gives the joined plain text,
 * and appending a part does not link its style to this one.
 */
public class TextComponentString implements ITextComponent {
    private final String text;
    private final List<ITextComponent> siblings = new ArrayList<>();
    private Style style = new Style();

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    public ITextComponent func_150257_a(ITextComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<ITextComponent> getSiblings() {
        return siblings;
    }

    @Override
    public String getText() {
        return text;
    }

    /** The whole text, parts in order, formatting codes left out. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(TextFormatting.strip(text));
        for (ITextComponent s : siblings) sb.append(s);
        return sb.toString();
    }
}
