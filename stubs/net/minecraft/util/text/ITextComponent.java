// Stand-in for Minecraft 1.12.2's ITextComponent: a chat text with a style and appended parts.
package net.minecraft.util.text;

import java.util.List;

public interface ITextComponent {
    ITextComponent func_150257_a(ITextComponent sibling);

    ITextComponent func_150255_a(Style style);

    Style getStyle();

    List<ITextComponent> getSiblings();

    /** This part's own text, formatting codes included. */
    String getText();
}
