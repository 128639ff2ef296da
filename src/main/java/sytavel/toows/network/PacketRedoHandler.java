/*
 * On the server, asks UndoRedo to redo the sender's last undone change and replies with a
 * redo-type result that says whether it worked. On the client side the handler returns null.
 */
package sytavel.toows.network;

import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.server.UndoRedo;

public class PacketRedoHandler implements IMessageHandler<PacketRedo, PacketUndoRedoResult> {

    @Override
    public PacketUndoRedoResult onMessage(PacketRedo message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        boolean success = UndoRedo.redo(ctx.getServerHandler().field_147369_b);
        return new PacketUndoRedoResult(success, PacketUndoRedoResult.TYPE_REDO);
    }
}
