// Stand-in for Minecraft 1.12.2's LanguageManager: the game's current language, en_us at start.
package net.minecraft.client.resources;

public class LanguageManager {
    public Language current = new Language("en_us");

    public Language func_135041_c() {
        return current;
    }
}
