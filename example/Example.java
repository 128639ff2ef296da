// Example: starts the stand-in game with the mod and plays the lines typed on standard input (see README).
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import host.Game;
import org.lwjgl.input.Keyboard;
import sytavel.toows.Toows;

public class Example {
    /**
     * Names accepted after press, release and key, mapped to LWJGL key codes; any other name looks
     * up null.
     */
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("tab", Keyboard.KEY_TAB);
        KEYS.put("lctrl", Keyboard.KEY_LCONTROL);
        KEYS.put("rctrl", Keyboard.KEY_RCONTROL);
        KEYS.put("z", Keyboard.KEY_Z);
        KEYS.put("x", Keyboard.KEY_X);
        KEYS.put("escape", Keyboard.KEY_ESCAPE);
    }

    /**
     * How many chat, sound and console entries print has already shown; they only grow, so each
     * entry is printed once over the whole run.
     */
    private static int chatSeen, soundsSeen, consoleSeen;

    public static void main(String[] args) throws Exception {
        // The first step and print show what the game produced before any input is read.
        Game game = new Game(Toows.class);
        game.step();
        print(game);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            // Any RuntimeException from a line, such as a missing word or a number that won't
            // parse, is reported after a leading ? and the loop reads on; other exceptions end
            // main.
            try {
                play(game, line.trim(), w);
            } catch (RuntimeException e) {
                System.out.println("? " + line + " (" + e + ")");
            }
            print(game);
            // screen and show are handled here, after print, so their output follows the chat,
            // sound and console lines; show takes six integers.
            if (w[0].equals("screen")) game.screen().forEach(System.out::println);
            if (w[0].equals("show")) game.show(i(w[1]), i(w[2]), i(w[3]), i(w[4]), i(w[5]), i(w[6])).forEach(System.out::println);
        }
    }

    private static void play(Game game, String line, String[] w) throws Exception {
        switch (w[0]) {
            // Passes the text after the word, trimmed, so console toows help sends toows help.
            case "console": game.console(line.substring("console".length()).trim()); break;
            case "tp": game.tp(d(w[1]), d(w[2]), d(w[3])); break;
            case "look": game.look(d(w[1]), d(w[2]), d(w[3])); break;
            case "press": game.key(KEYS.get(w[1]), true); break;
            case "release": game.key(KEYS.get(w[1]), false); break;
            // key presses and releases within the same step.
            case "key": game.key(KEYS.get(w[1]), true); game.key(KEYS.get(w[1]), false); break;
            case "mouse": game.cursor(i(w[1]), i(w[2])); break;
            // Any word but left gives button 1, and any word but up scrolls down.
            case "click": game.click(w[1].equals("left") ? 0 : 1); break;
            case "scroll": game.scroll(w[1].equals("up") ? 1 : -1); break;
            case "wait": game.ticks(i(w[1])); break;
            case "lang": game.language(w[1]); break;
            case "rejoin": game.rejoin(); break;
            // An empty line splits to one empty word and so only steps.
            case "screen": case "show": case "": break;
            default:
                // Other lines must be slash commands and go to the game whole, slash included.
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line");
                game.command(line);
        }
        // Reached only when the branch did not throw.
        game.step();
    }

    /** Chat, sounds and console lines that came since the last print. */
    private static void print(Game game) {
        for (; chatSeen < game.mc.chat.size(); chatSeen++) System.out.println("chat: " + Game.chatLine(game.mc.chat.get(chatSeen)));
        for (; soundsSeen < game.mc.sounds.size(); soundsSeen++) System.out.println("sound: " + game.mc.sounds.get(soundsSeen));
        for (; consoleSeen < game.server.console.size(); consoleSeen++) System.out.println("console: " + game.server.console.get(consoleSeen));
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
