// Stand-in for Minecraft 1.12.2's Minecraft: the client. It runs client ticks and frames, and keeps what the
// last frame drew, the sounds played and the chat shown, for the host to read back. It renders nothing.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft {
    /** The screen in GUI coordinates (854×480 at GUI scale 2). */
    public static final int WIDTH = 427, HEIGHT = 240;

    /** A text drawn in the last frame. */
    public static class Text {
        public final String text;
        public final int x, y, color;

        public Text(String text, int x, int y, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
        }

        @Override
        public String toString() {
            return "text \"" + text + "\" at " + x + "," + y + " colour " + Integer.toHexString(color);
        }
    }

    /** A box outlined in the last frame. */
    public static class Box {
        public final AxisAlignedBB box;
        public final float r, g, b, a;

        public Box(AxisAlignedBB box, float r, float g, float b, float a) {
            this.box = box;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }

        @Override
        public String toString() {
            return "box " + box + " colour " + r + " " + g + " " + b + " " + a;
        }
    }

    /** A texture bound in the last frame. */
    public static class Texture {
        public final ResourceLocation location;
        public final boolean missing;

        public Texture(ResourceLocation location, boolean missing) {
            this.location = location;
            this.missing = missing;
        }

        @Override
        public String toString() {
            return "texture " + location + (missing ? " (missing)" : "");
        }
    }

    private static Minecraft instance;

    public WorldClient field_71441_e;
    public EntityPlayerSP field_71439_g;
    public GuiScreen field_71462_r;
    public RayTraceResult field_71476_x;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final List<Runnable> tasks = new ArrayList<>();
    public final List<ITextComponent> chat = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Box> boxes = new ArrayList<>();
    public final List<Texture> textures = new ArrayList<>();
    public int mouseX, mouseY;
    private final SoundHandler soundHandler = new SoundHandler();
    private final LanguageManager languageManager = new LanguageManager();
    private final TextureManager textureManager = new TextureManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /** Opens a screen, or closes the open one for null. */
    public void func_147108_a(GuiScreen screen) {
        field_71462_r = screen;
        if (screen != null) {
            screen.field_146297_k = this;
            screen.field_146289_q = field_71466_p;
            screen.field_146294_l = WIDTH;
            screen.field_146295_m = HEIGHT;
        }
    }

    /** Gives the game focus back; the stand-in has no mouse to grab. */
    public void func_71381_h() {
    }

    /** Runs the task on the client's next tick. */
    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    public Entity func_175606_aa() {
        return field_71439_g;
    }

    public LanguageManager func_135016_M() {
        return languageManager;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** One tick: the tasks scheduled before it, the open screen's update, then ClientTickEvent START and END. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
        if (field_71439_g != null) {
            field_71439_g.field_70142_S = field_71439_g.field_70165_t;
            field_71439_g.field_70137_T = field_71439_g.field_70163_u;
            field_71439_g.field_70136_U = field_71439_g.field_70161_v;
        }
        if (field_71462_r != null) field_71462_r.func_73876_c();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the world's last pass, the HUD, then the open screen. */
    public void frame() {
        texts.clear();
        boxes.clear();
        textures.clear();
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(1f));
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL,
            new ScaledResolution(WIDTH, HEIGHT)));
        if (field_71462_r != null) field_71462_r.func_73863_a(mouseX, mouseY, 1f);
    }
}
