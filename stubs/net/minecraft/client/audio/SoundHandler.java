// Stand-in for Minecraft 1.12.2's SoundHandler: playing records the sound's name.
package net.minecraft.client.audio;

import net.minecraft.client.Minecraft;

public class SoundHandler {
    public void func_147682_a(PositionedSoundRecord sound) {
        Minecraft.func_71410_x().sounds.add(sound.sound.name.path);
    }
}
