/*
 * Defines the mod's single "toows" channel and binds each packet class to a discriminator byte and
 * the side that receives it: ids 0 to 6 travel client to server, 7 to 9 server to client. Client
 * and server must register identical ids, so reordering or renumbering breaks communication
 * between differing builds.
 */
package sytavel.toows.network;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public class ToowsNetwork {
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("toows");

    /**
     * Must run before any packet is sent; CommonProxy.init calls it on both sides.
     */
    public static void register() {
        INSTANCE.registerMessage(PacketMoveApplyHandler.class, PacketMoveApply.class, 0, Side.SERVER);
        INSTANCE.registerMessage(PacketSetToolHandler.class, PacketSetTool.class, 1, Side.SERVER);
        INSTANCE.registerMessage(PacketStackApplyHandler.class, PacketStackApply.class, 2, Side.SERVER);
        INSTANCE.registerMessage(PacketCloneApplyHandler.class, PacketCloneApply.class, 3, Side.SERVER);
        INSTANCE.registerMessage(PacketExtrudeHandler.class, PacketExtrude.class, 4, Side.SERVER);
        INSTANCE.registerMessage(PacketUndoHandler.class, PacketUndo.class, 5, Side.SERVER);
        INSTANCE.registerMessage(PacketRedoHandler.class, PacketRedo.class, 6, Side.SERVER);
        INSTANCE.registerMessage(PacketUndoRedoResultHandler.class, PacketUndoRedoResult.class, 7, Side.CLIENT);
        INSTANCE.registerMessage(PacketToowsTipHandler.class, PacketToowsTip.class, 8, Side.CLIENT);
        INSTANCE.registerMessage(PacketToowsHelpHandler.class, PacketToowsHelp.class, 9, Side.CLIENT);
    }
}
