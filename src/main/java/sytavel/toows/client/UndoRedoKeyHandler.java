/*
 * Listens for client keyboard events and turns Ctrl+Z into an undo request and Ctrl+X into a redo
 * request, each sent to the server through ToowsNetwork; nothing is changed locally.
 */
package sytavel.toows.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

import sytavel.toows.network.PacketRedo;
import sytavel.toows.network.PacketUndo;
import sytavel.toows.network.ToowsNetwork;

@SideOnly(Side.CLIENT)
public class UndoRedoKeyHandler {
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        // Only key presses count; release events stop here, so releasing the key does not send a
        // second packet.
        if (!Keyboard.getEventKeyState()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // No packet is sent unless both of these client fields are set, and the next check also
        // requires field_71462_r to be null.
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        if (mc.field_71462_r != null) return;

        // Left or right Ctrl
        boolean ctrl = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
        if (!ctrl) return;

        // Any other key pressed while Ctrl is held falls through without sending anything.
        int key = Keyboard.getEventKey();
        // Z undoes, X redoes
        if (key == Keyboard.KEY_Z) {
            ToowsNetwork.INSTANCE.sendToServer(new PacketUndo());
        } else if (key == Keyboard.KEY_X) {
            ToowsNetwork.INSTANCE.sendToServer(new PacketRedo());
        }
    }
}
