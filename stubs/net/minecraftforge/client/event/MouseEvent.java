// Stand-in for Forge 1.12.2's MouseEvent: a mouse button press or release, or a wheel turn (button -1).
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class MouseEvent extends Event {
    private final int button;
    private final boolean buttonstate;
    private final int dwheel;

    public MouseEvent(int button, boolean buttonstate, int dwheel) {
        this.button = button;
        this.buttonstate = buttonstate;
        this.dwheel = dwheel;
    }

    public int getButton() {
        return button;
    }

    public boolean isButtonstate() {
        return buttonstate;
    }

    public int getDwheel() {
        return dwheel;
    }
}
