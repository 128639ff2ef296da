// Stand-in for Minecraft 1.12.2's HoverEvent: what hovering a chat part shows.
package net.minecraft.util.text.event;

import net.minecraft.util.text.ITextComponent;

public class HoverEvent {
    public enum Action { SHOW_TEXT }

    public final Action action;
    public final ITextComponent value;

    public HoverEvent(Action action, ITextComponent value) {
        this.action = action;
        this.value = value;
    }
}
