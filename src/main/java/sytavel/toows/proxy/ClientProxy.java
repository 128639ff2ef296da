/*
 * Client-only setup: runs the common init first so the network channel and server handlers exist,
 * then registers the radial menu, the four tool handlers and the extrude click handler on the
 * Forge event bus, and the undo/redo key handler on the FML bus.
 */
package sytavel.toows.proxy;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import sytavel.toows.client.RadialMenuHandler;
import sytavel.toows.client.UndoRedoKeyHandler;
import sytavel.toows.client.clone.CloneToolHandler;
import sytavel.toows.client.extrude.ExtrudeClickHandler;
import sytavel.toows.client.extrude.ExtrudeToolHandler;
import sytavel.toows.client.move.MoveToolHandler;
import sytavel.toows.client.stack.StackToolHandler;

@SideOnly(Side.CLIENT)
public class ClientProxy extends CommonProxy {
    @Override
    public void init() {
        // Skipping this call would leave the client with no packets registered on the channel.
        super.init();
        MinecraftForge.EVENT_BUS.register(new RadialMenuHandler());
        MinecraftForge.EVENT_BUS.register(new MoveToolHandler());
        MinecraftForge.EVENT_BUS.register(new StackToolHandler());
        MinecraftForge.EVENT_BUS.register(new CloneToolHandler());
        MinecraftForge.EVENT_BUS.register(new ExtrudeToolHandler());
        MinecraftForge.EVENT_BUS.register(new ExtrudeClickHandler());
        FMLCommonHandler.instance().bus().register(new UndoRedoKeyHandler());
    }
}
