// Stand-in for Minecraft 1.12.2's TextureManager: binding records the texture, missing when assets/NS/PATH is
// not on the classpath.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    public void func_110577_a(ResourceLocation location) {
        boolean missing = TextureManager.class.getResource("/assets/" + location.namespace + "/" + location.path) == null;
        Minecraft.func_71410_x().textures.add(new Minecraft.Texture(location, missing));
    }
}
