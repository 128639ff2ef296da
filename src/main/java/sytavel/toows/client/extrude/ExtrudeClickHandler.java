/*
 * Turns mouse presses into extrude clicks by polling both buttons at the end of each client tick
 * and comparing them with the previous tick's state. A new press of button 0 calls
 * ExtrudeToolHandler.performExtrudeClick(false), and a new press of button 1 calls
 * performExtrudeClick(true).
 */
package sytavel.toows.client.extrude;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Mouse;

import sytavel.toows.client.ClientToolManager;
import sytavel.toows.client.ToolType;

/**
 * Polls the mouse buttons every client tick and triggers an extrude click on each
 * new left or right press while the extrude tool is selected.
 */
@SideOnly(Side.CLIENT)
public class ExtrudeClickHandler {

    /**
     * These are the button states seen on the previous end-phase tick. They are refreshed even on
     * the early returns, so a button already held when the tool becomes EXTRUDE or field_71462_r
     * clears is not taken as a new press.
     */
    private boolean lastLeftDown;
    private boolean lastRightDown;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ClientToolManager.getCurrentTool() != ToolType.EXTRUDE) {
            lastLeftDown = Mouse.isButtonDown(0);
            lastRightDown = Mouse.isButtonDown(1);
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null) {
            lastLeftDown = Mouse.isButtonDown(0);
            lastRightDown = Mouse.isButtonDown(1);
            return;
        }

        boolean leftDown = Mouse.isButtonDown(0);  // Button 0 = Left
        boolean rightDown = Mouse.isButtonDown(1); // Button 1 = Right

        // Only a change from false to true fires, so holding a button gives one click rather than
        // one per tick.
        if (leftDown && !lastLeftDown) {
            ExtrudeToolHandler.performExtrudeClick(false);
        }
        if (rightDown && !lastRightDown) {
            ExtrudeToolHandler.performExtrudeClick(true);
        }

        lastLeftDown = leftDown;
        lastRightDown = rightDown;
    }
}
