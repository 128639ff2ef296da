/*
 * Prints the help text in the client's chat when the help message arrives. The text is a bold aqua
 * header followed by six white lines, each looked up by translation key through ToowsI18n. The
 * handler has no side check and sends no reply.
 */
package sytavel.toows.network;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.client.ToowsI18n;

/** Shows the Toows help lines in chat. */
public class PacketToowsHelpHandler implements IMessageHandler<PacketToowsHelp, IMessage> {

    @Override
    public IMessage onMessage(PacketToowsHelp message, MessageContext ctx) {
        // Network handlers run off the client's main thread, so the chat output is scheduled onto
        // it.
        Minecraft.func_71410_x().func_152344_a(() -> {
            // Nothing is printed if there is no client player when the task runs.
            if (Minecraft.func_71410_x().field_71439_g == null) return;
            // The formatting codes come before the text, so the whole header is aqua and bold.
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.AQUA.toString() + TextFormatting.BOLD + ToowsI18n.format("chat.toows.help.header")));
            // The six body lines are sent in key order, line1 through line6, each prefixed with
            // white.
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.WHITE + ToowsI18n.format("chat.toows.help.line1")));
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.WHITE + ToowsI18n.format("chat.toows.help.line2")));
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.WHITE + ToowsI18n.format("chat.toows.help.line3")));
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.WHITE + ToowsI18n.format("chat.toows.help.line4")));
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.WHITE + ToowsI18n.format("chat.toows.help.line5")));
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(
                TextFormatting.WHITE + ToowsI18n.format("chat.toows.help.line6")));
        });
        return null;
    }
}
