/*
 * Resolves display text for the mod's GUI and chat keys on the client. format first asks the
 * game's I18n lookup and consults the built-in FALLBACKS table only when that lookup returns the
 * key unchanged. Within a fallback entry it picks the text for the current game language and uses
 * en_us as the second choice, so untranslated keys still show readable text.
 */
package sytavel.toows.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Marked client-only, so format and the fallback table are available only to client-side code.
 */
@SideOnly(Side.CLIENT)
public final class ToowsI18n {
    // Built-in texts used when the language file has no entry for a key
    private static final Map<String, Map<String, String>> FALLBACKS = new HashMap<String, Map<String, String>>() {{
        // Each outer key maps to a per-language table keyed by lowercase codes such as en_us or
        // ru_ru; every entry here supplies en_us, which format relies on as its last resort.
        put("gui.toows.tool.move", new HashMap<String, String>() {{
            put("en_us", "Move");
            put("ru_ru", "Перемещение");
        }});
        put("gui.toows.tool.stack", new HashMap<String, String>() {{
            put("en_us", "Stack");
            put("ru_ru", "Стопка");
        }});
        put("gui.toows.tool.clone", new HashMap<String, String>() {{
            put("en_us", "Clone");
            put("ru_ru", "Клонирование");
        }});
        put("gui.toows.tool.extrude", new HashMap<String, String>() {{
            put("en_us", "Extrude");
            put("ru_ru", "Выдавливание");
        }});
        put("gui.toows.undo", new HashMap<String, String>() {{
            put("en_us", "Undo");
            put("ru_ru", "Отмена");
        }});
        put("gui.toows.redo", new HashMap<String, String>() {{
            put("en_us", "Redo");
            put("ru_ru", "Повтор");
        }});
        put("gui.toows.nothing_undo", new HashMap<String, String>() {{
            put("en_us", "Nothing to undo");
            put("ru_ru", "Нечего отменять");
        }});
        put("gui.toows.nothing_redo", new HashMap<String, String>() {{
            put("en_us", "Nothing to redo");
            put("ru_ru", "Нечего повторять");
        }});
        put("chat.toows.cmd.usage", new HashMap<String, String>() {{
            put("en_us", "Usage: /toows help");
            put("ru_ru", "Использование: /toows help");
        }});
        put("chat.toows.tip.hover", new HashMap<String, String>() {{
            put("en_us", "Click to open help");
            put("ru_ru", "Нажми, чтобы открыть помощь");
        }});
        put("chat.toows.tip.prefix", new HashMap<String, String>() {{
            put("en_us", "Toows");
            put("ru_ru", "Toows");
        }});
        put("chat.toows.tip.text", new HashMap<String, String>() {{
            put("en_us", "Need instructions? Type ");
            put("ru_ru", "Нужна инструкция? Напиши ");
        }});
        put("chat.toows.help.header", new HashMap<String, String>() {{
            put("en_us", "Toows Help");
            put("ru_ru", "Toows Помощь");
        }});
        put("chat.toows.help.line1", new HashMap<String, String>() {{
            put("en_us", "Hold TAB to open the menu and select a tool.");
            put("ru_ru", "Зажми TAB, чтобы открыть меню и выбрать инструмент.");
        }});
        put("chat.toows.help.line2", new HashMap<String, String>() {{
            put("en_us", "Move: LMB pos1, RMB pos2, scroll offset, RMB apply.");
            put("ru_ru", "Move: ЛКМ pos1, ПКМ pos2, колесо смещение, ПКМ применить.");
        }});
        put("chat.toows.help.line3", new HashMap<String, String>() {{
            put("en_us", "Stack: LMB pos1, RMB pos2, scroll count/direction, RMB apply.");
            put("ru_ru", "Stack: ЛКМ pos1, ПКМ pos2, колесо кол-во/направление, ПКМ применить.");
        }});
        put("chat.toows.help.line4", new HashMap<String, String>() {{
            put("en_us", "Clone: like Move, but keeps original; RMB apply repeatedly.");
            put("ru_ru", "Clone: как Move, но оригинал остаётся; ПКМ можно применять многократно.");
        }});
        put("chat.toows.help.line5", new HashMap<String, String>() {{
            put("en_us", "Extrude: LMB shrink, RMB expand.");
            put("ru_ru", "Extrude: ЛКМ сжать, ПКМ расширить.");
        }});
        put("chat.toows.help.line6", new HashMap<String, String>() {{
            put("en_us", "Undo/Redo: Ctrl+Z / Ctrl+X.");
            put("ru_ru", "Undo/Redo: Ctrl+Z / Ctrl+X.");
        }});
    }};

    /**
     * Returns the display text for key. Example: the language file lacks gui.toows.undo and the
     * game language is de_de. The lookup returns gui.toows.undo itself, and FALLBACKS has no de_de
     * entry, so format returns Undo. A key absent from FALLBACKS comes back as the key string
     * itself.
     */
    public static String format(String key) {
        String s = I18n.func_135052_a(key);
        // An unchanged key is the signal that no translation exists; a real translation identical
        // to its own key would also take this path.
        if (s.equals(key)) {
            Map<String, String> map = FALLBACKS.get(key);
            if (map != null) {
                // The code read here must match the lowercase keys in the inner tables, or the
                // lookup falls through to English.
                String lang = getLanguageCode();
                String fallback = map.get(lang);
                // Languages without their own entry fall back to English text.
                if (fallback == null) fallback = map.get("en_us");
                if (fallback != null) return fallback;
            }
        }
        // Reached when a translation exists, or when no fallback matched, in which case s is still
        // the raw key.
        return s;
    }

    /**
     * Reads the current language code from the running client; any exception along the call chain
     * yields en_us, so format can still pick a fallback.
     */
    private static String getLanguageCode() {
        try {
            return Minecraft.func_71410_x().func_135016_M().func_135041_c().func_135034_a();
        } catch (Exception e) {
            return "en_us";
        }
    }
}
