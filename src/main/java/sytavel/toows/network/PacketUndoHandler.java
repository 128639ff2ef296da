/*
 * Server side of an undo request: runs UndoRedo.undo for the sending player and returns a
 * PacketUndoRedoResult tagged as undo, which Forge sends back to that client as the reply.
 */
package sytavel.toows.network;

import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.server.UndoRedo;

public class PacketUndoHandler implements IMessageHandler<PacketUndo, PacketUndoRedoResult> {
    @Override
    public PacketUndoRedoResult onMessage(PacketUndo message, MessageContext ctx) {
        if (ctx.side.isClient()) return null;
        // True means an entry was taken and queued; its blocks change later on the server thread.
        boolean success = UndoRedo.undo(ctx.getServerHandler().field_147369_b);
        return new PacketUndoRedoResult(success, PacketUndoRedoResult.TYPE_UNDO);
    }
}
