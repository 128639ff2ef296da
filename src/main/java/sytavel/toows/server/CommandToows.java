/*
 * Implements the /toows command: with no arguments, or a first argument of "help" in any letter
 * case, it shows help; anything else gets a usage line. Players receive a PacketToowsHelp so their
 * client renders the help, while other senders such as the console get fixed English lines
 * directly.
 */
package sytavel.toows.server;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

import sytavel.toows.network.PacketToowsHelp;
import sytavel.toows.network.ToowsNetwork;

public class CommandToows extends CommandBase {
    @Override
    public String func_71517_b() {
        // Name typed after the slash; the chat tip's click event runs "/toows help", so it relies
        // on this name.
        return "toows";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/toows help";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        // Only args[0] is checked, so "/toows help extra" still shows help.
        if (args.length != 0 && !"help".equalsIgnoreCase(args[0])) {
            sender.func_145747_a(new TextComponentString("Usage: /toows help"));
            return;
        }
        sendHelp(sender);
    }

    private static void sendHelp(ICommandSender sender) {
        // The instanceof test picks delivery, because a packet can only be sent to a connected
        // player.
        if (sender instanceof EntityPlayerMP) {
            ToowsNetwork.INSTANCE.sendTo(new PacketToowsHelp(), (EntityPlayerMP) sender);
        } else {
            sender.func_145747_a(new TextComponentString("Toows Help"));
            sender.func_145747_a(new TextComponentString("Hold TAB to open the radial menu and select a tool."));
            sender.func_145747_a(new TextComponentString("Move: LMB pos1, RMB pos2, scroll offset, RMB apply."));
            sender.func_145747_a(new TextComponentString("Stack: LMB pos1, RMB pos2, scroll count/direction, RMB apply."));
            sender.func_145747_a(new TextComponentString("Clone: like Move, but keeps original; RMB apply repeatedly."));
            sender.func_145747_a(new TextComponentString("Extrude: LMB shrink, RMB expand."));
            sender.func_145747_a(new TextComponentString("Undo/Redo: Ctrl+Z / Ctrl+X."));
        }
    }
}
