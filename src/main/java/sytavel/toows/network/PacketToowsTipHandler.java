/*
 * Shows a one-line chat tip on the client when the server sends a PacketToowsTip: a localized bold
 * aqua prefix, a dark gray arrow, white tip text, then a yellow underlined "/toows help" that runs
 * that command when clicked and shows localized hover text. The work is passed to a scheduled task
 * so the text components and chat are handled on the client game thread, not the network thread
 * that calls onMessage.
 */
package sytavel.toows.network;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import sytavel.toows.client.ToowsI18n;

/** Client: show one chat line (Toows prefix, arrow, tip text, clickable /toows help). */
public class PacketToowsTipHandler implements IMessageHandler<PacketToowsTip, IMessage> {
    @Override
    public IMessage onMessage(PacketToowsTip message, MessageContext ctx) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            // Skips the tip when there is no client player yet, since the line is added to that
            // player's chat.
            if (Minecraft.func_71410_x().field_71439_g == null) return;
            TextComponentString cmd = new TextComponentString("/toows help");
            cmd.func_150255_a(new Style()
                    .func_150238_a(TextFormatting.YELLOW)
                    .func_150228_d(true)
                    .func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/toows help"))
                    .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new TextComponentString(ToowsI18n.format("chat.toows.tip.hover")))));
            // RESET after the prefix keeps its aqua and bold from carrying into the arrow, body
            // and command siblings.
            ITextComponent prefix = new TextComponentString(TextFormatting.AQUA.toString() + TextFormatting.BOLD + ToowsI18n.format("chat.toows.tip.prefix") + TextFormatting.RESET);
            ITextComponent arrow = new TextComponentString(" " + TextFormatting.DARK_GRAY + "\u2192 " + TextFormatting.RESET);
            ITextComponent body = new TextComponentString(TextFormatting.WHITE + ToowsI18n.format("chat.toows.tip.text"));
            Minecraft.func_71410_x().field_71439_g.func_145747_a(prefix.func_150257_a(arrow).func_150257_a(body).func_150257_a(cmd));
        });
        // Returning null sends no reply to the server.
        return null;
    }
}
