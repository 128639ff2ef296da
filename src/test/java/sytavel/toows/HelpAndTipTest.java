/*
 * Checks the login tip and the /toows help command, from a player and from the server console.
 * Each test builds a Game with the mod and ticks once so the login tip arrives, then reads chat
 * entries as plain text through Game.chatLine or reads the server console list.
 */
package sytavel.toows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Game;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;

class HelpAndTipTest {
    /**
     * The tip as chatLine renders it, click target included in brackets.
     */
    private static final String TIP = "Toows → Need instructions? Type /toows help  [click: /toows help]";

    private static List<String> chat(Game game) {
        return game.mc.chat.stream().map(Game::chatLine).collect(Collectors.toList());
    }

    /**
     * Returns only the chat lines this command added; the one tick is what delivers the reply.
     */
    private static List<String> playerCommand(Game game, String line) {
        int before = game.mc.chat.size();
        game.command(line);
        game.tick();
        return chat(game).subList(before, game.mc.chat.size());
    }

    @Test
    void joiningShowsOneClickableTipEachTime() throws Exception {
        Game game = new Game(Toows.class);
        game.tick();
        assertEquals(Arrays.asList(TIP), chat(game));
        // The last sibling is the clickable part, so its style carries the colour, underline,
        // click and hover checks.
        List<ITextComponent> parts = game.mc.chat.get(0).getSiblings();
        Style command = parts.get(parts.size() - 1).getStyle();
        assertEquals(TextFormatting.YELLOW, command.color);
        assertTrue(command.underlined);
        assertEquals(ClickEvent.Action.RUN_COMMAND, command.clickEvent.action);
        assertEquals("Click to open help", command.hoverEvent.value.toString());

        // Rejoining logs in again and sends a second tip, and chat keeps the first.
        game.rejoin();
        game.tick();
        assertEquals(Arrays.asList(TIP, TIP), chat(game));
    }

    @Test
    void helpCommandShowsHeaderAndSixLines() throws Exception {
        Game game = new Game(Toows.class);
        game.tick();
        assertEquals(Arrays.asList("Toows Help",
            "Hold TAB to open the menu and select a tool.",
            "Move: LMB pos1, RMB pos2, scroll offset, RMB apply.",
            "Stack: LMB pos1, RMB pos2, scroll count/direction, RMB apply.",
            "Clone: like Move, but keeps original; RMB apply repeatedly.",
            "Extrude: LMB shrink, RMB expand.",
            "Undo/Redo: Ctrl+Z / Ctrl+X."), playerCommand(game, "/toows help"));
    }

    @Test
    void argumentsChooseHelpOrUsage() throws Exception {
        Game game = new Game(Toows.class);
        game.tick();
        // No argument still gives the full help: one header and six lines, 7 in all.
        assertEquals(7, playerCommand(game, "/toows").size());
        // Case does not matter and words after the first are ignored.
        assertEquals("Toows Help", playerCommand(game, "/toows HELP extra").get(0));
        // Any other first argument gets the single usage line.
        assertEquals(Arrays.asList("Usage: /toows help"), playerCommand(game, "/toows foo"));
    }

    @Test
    void helpFollowsTheGameLanguageWithEnglishForOthers() throws Exception {
        Game game = new Game(Toows.class);
        game.tick();
        game.language("ru_ru");
        List<String> russian = playerCommand(game, "/toows help");
        assertEquals("Toows Помощь", russian.get(0));
        // Index 5 is the Extrude line, after the header and four lines.
        assertEquals("Extrude: ЛКМ сжать, ПКМ расширить.", russian.get(5));
        // A language without its own text falls back to English.
        game.language("de_de");
        assertEquals("Toows Help", playerCommand(game, "/toows help").get(0));
    }

    @Test
    void consoleGetsFixedEnglishLinesAndThePlayerNothing() throws Exception {
        Game game = new Game(Toows.class);
        game.tick();
        game.language("ru_ru");
        int chatBefore = game.mc.chat.size();
        // Even with ru_ru set, console output is English, goes only to the console, and its TAB
        // line names the radial menu, unlike the player's.
        game.console("toows help");
        game.tick();
        assertEquals(chatBefore, game.mc.chat.size());
        assertEquals(7, game.server.console.size());
        assertEquals("Toows Help", game.server.console.get(0));
        assertEquals("Hold TAB to open the radial menu and select a tool.", game.server.console.get(1));
        assertEquals("Undo/Redo: Ctrl+Z / Ctrl+X.", game.server.console.get(6));
    }
}
