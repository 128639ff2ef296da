/*
 * Client reaction to an undo or redo result: on the game thread it chooses one of four translation
 * keys from the success flag and the type, plays a UI sound only on success, and hands the key to
 * RadialMenuHandler.showUndoRedo for display.
 */
package sytavel.toows.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.init.SoundEvents;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.client.RadialMenuHandler;

public class PacketUndoRedoResultHandler implements IMessageHandler<PacketUndoRedoResult, IMessage> {
    @Override
    public IMessage onMessage(PacketUndoRedoResult message, MessageContext ctx) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            String key;
            if (message.success) {
                // Any type other than TYPE_UNDO counts as redo, so type 1 or an unexpected byte
                // both give the redo keys.
                key = message.type == PacketUndoRedoResult.TYPE_UNDO ? "gui.toows.undo" : "gui.toows.redo";
                mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.0F));
            } else {
                key = message.type == PacketUndoRedoResult.TYPE_UNDO ? "gui.toows.nothing_undo" : "gui.toows.nothing_redo";
            }
            RadialMenuHandler.showUndoRedo(key);
        });
        return null;
    }
}
