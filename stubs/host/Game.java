// Stand-in host: the game's own side of the stand-in for Minecraft and Forge. It starts a singleplayer game (one
// integrated server, one client, one player logged in on both), loads a @Mod class as Forge does on the client,
// runs ticks at the game's pace, routes key, mouse and wheel input as the game does, runs commands, and reads
// back chat, sounds, the last frame, blocks and entities. The example and the tests share it.
package host;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.resources.Language;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Game {
    /** A tick lasts 50 ms, as in the game. */
    public static final long TICK_MS = 50;
    /** How far the player reaches for the block under the crosshair. */
    public static final double REACH = 5;

    private static Game current;

    public final World.Store store = new World.Store();
    public final MinecraftServer server = new MinecraftServer(store);
    public final Minecraft mc = new Minecraft();
    public final EntityPlayerMP serverPlayer = new EntityPlayerMP(server.world);
    public final EntityPlayerSP player;
    private long lastTick;

    /** Starts a game with the mod loaded and its player logged in; a game already running is left first. */
    public Game(Class<?> modClass) throws ReflectiveOperationException {
        if (current != null) current.leave();
        current = this;
        MinecraftForge.EVENT_BUS.clear();
        FMLCommonHandler.instance().server = server;
        mc.field_71441_e = new WorldClient(store);
        player = mc.field_71439_g = new EntityPlayerSP(mc.field_71441_e);
        UUID id = UUID.randomUUID();
        player.func_184221_a(id);
        serverPlayer.func_184221_a(id);
        server.func_184103_al().func_181057_v().add(serverPlayer);
        tp(0.5, 64, 0.5);
        loadMod(modClass);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        lastTick = System.currentTimeMillis();
    }

    /** Fills @SidedProxy fields with their client class, then calls the init and server starting handlers. */
    private void loadMod(Class<?> modClass) throws ReflectiveOperationException {
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " has no @Mod");
        Object mod = modClass.getDeclaredConstructor().newInstance();
        for (Field f : modClass.getDeclaredFields()) {
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            if (proxy != null) f.set(null, Class.forName(proxy.clientSide()).getDeclaredConstructor().newInstance());
        }
        for (Object event : new Object[] {new FMLInitializationEvent(), new FMLServerStartingEvent(server)}) {
            for (Method m : modClass.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                    m.invoke(mod, event);
                }
            }
        }
    }

    /** One tick of the client, then of the server, at the game's pace, as the game orders them after input. */
    public void tick() {
        long wait = lastTick + TICK_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTick = System.currentTimeMillis();
        updateCrosshair();
        mc.tick();
        server.tick();
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** One tick and one frame. */
    public void step() {
        tick();
        mc.frame();
    }

    /** A key event: the open screen gets a press, then KeyInputEvent is posted. */
    public void key(int key, boolean pressed) throws IOException {
        Keyboard.setKey(key, pressed);
        if (pressed && mc.field_71462_r != null) mc.field_71462_r.handleKey((char) 0, key);
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
    }

    /**
     * A mouse button event. Unless MouseEvent is cancelled, a press goes to the open screen at the cursor or,
     * with no screen, to a click on the client and, for a block, on the server, which breaks the block (creative
     * mode) unless that is cancelled.
     */
    public void mouse(int button, boolean pressed) throws IOException {
        Mouse.setButton(button, pressed);
        updateCrosshair();
        if (MinecraftForge.EVENT_BUS.post(new MouseEvent(button, pressed, 0)) || !pressed) return;
        if (mc.field_71462_r != null) {
            mc.field_71462_r.handleClick(mc.mouseX, mc.mouseY, button);
            return;
        }
        RayTraceResult hit = mc.field_71476_x;
        if (hit.field_72313_a != RayTraceResult.Type.BLOCK) {
            MinecraftForge.EVENT_BUS.post(button == 0 ? new PlayerInteractEvent.LeftClickEmpty(player)
                : new PlayerInteractEvent.RightClickEmpty(player));
        } else if (button == 0) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, hit.func_178782_a(), hit.field_178784_b));
            if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(serverPlayer, hit.func_178782_a(), hit.field_178784_b))) {
                server.world.func_180501_a(hit.func_178782_a(), Blocks.field_150350_a.func_176223_P(), 3);
            }
        } else {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hit.func_178782_a(), hit.field_178784_b));
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(serverPlayer, hit.func_178782_a(), hit.field_178784_b));
        }
    }

    /** Press, one tick, release. */
    public void click(int button) throws IOException {
        mouse(button, true);
        tick();
        mouse(button, false);
    }

    /** One wheel notch: +1 up, -1 down. */
    public void scroll(int notches) {
        MinecraftForge.EVENT_BUS.post(new MouseEvent(-1, false, notches * 120));
    }

    /** The cursor on a screen. */
    public void cursor(int x, int y) {
        mc.mouseX = x;
        mc.mouseY = y;
    }

    /** Moves the player (feet) on both sides. */
    public void tp(double x, double y, double z) {
        player.func_70634_a(x, y, z);
        serverPlayer.func_70634_a(x, y, z);
    }

    /** Turns the player toward a point. */
    public void look(double x, double y, double z) {
        Vec3d eyes = player.func_174824_e(1f);
        double dx = x - eyes.field_72450_a, dy = y - eyes.field_72448_b, dz = z - eyes.field_72449_c;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        player.look = serverPlayer.look = new Vec3d(dx / len, dy / len, dz / len);
    }

    /** A chat command by the player, with its leading "/". */
    public void command(String line) {
        server.executeCommand(serverPlayer, line.substring(1));
    }

    /** A command at the server console. */
    public void console(String line) {
        server.executeCommand(server, line);
    }

    public void language(String code) {
        mc.func_135016_M().current = new Language(code);
    }

    /** Leaves the world and joins again. */
    public void rejoin() {
        leave();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    private void leave() {
        for (int k = 0; k < 256; k++) if (Keyboard.isKeyDown(k)) Keyboard.setKey(k, false);
        for (int b = 0; b < 3; b++) Mouse.setButton(b, false);
        mc.func_147108_a(null);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(mc.field_71441_e));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
    }

    /** The block under the crosshair: a ray from the eyes along the look, through air and liquids. */
    private void updateCrosshair() {
        Vec3d eyes = player.func_174824_e(1f);
        Vec3d end = eyes.func_72441_c(player.look.field_72450_a * REACH, player.look.field_72448_b * REACH,
            player.look.field_72449_c * REACH);
        RayTraceResult hit = mc.field_71441_e.func_147447_a(eyes, end, false, false, false);
        mc.field_71476_x = hit != null ? hit : new RayTraceResult(RayTraceResult.Type.MISS, null, null);
    }

    /** A chat line as the player sees it, with any click command. */
    public static String chatLine(ITextComponent line) {
        String click = clickCommand(line);
        return line + (click != null ? "  [click: " + click + "]" : "");
    }

    private static String clickCommand(ITextComponent c) {
        if (c.getStyle().clickEvent != null) return c.getStyle().clickEvent.value;
        for (ITextComponent s : c.getSiblings()) {
            String click = clickCommand(s);
            if (click != null) return click;
        }
        return null;
    }

    public String block(int x, int y, int z) {
        return server.world.func_180495_p(new BlockPos(x, y, z)).toString();
    }

    /** The chest's name at a position, or null. */
    public String chestName(int x, int y, int z) {
        TileEntity te = server.world.func_175625_s(new BlockPos(x, y, z));
        return te != null ? te.customName : null;
    }

    /** Living entities whose position lies in the blocks of a box, corners included. */
    public List<Entity> entities(int x1, int y1, int z1, int x2, int y2, int z2) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : store.entities) {
            if (!e.field_70128_L && in(e.field_70165_t, x1, x2) && in(e.field_70163_u, y1, y2) && in(e.field_70161_v, z1, z2)) {
                found.add(e);
            }
        }
        return found;
    }

    private static boolean in(double v, int a, int b) {
        return v >= Math.min(a, b) && v < Math.max(a, b) + 1;
    }

    /** The blocks that are not air (chest names too) and the entities in a box. */
    public List<String> show(int x1, int y1, int z1, int x2, int y2, int z2) {
        List<String> lines = new ArrayList<>();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    String block = block(x, y, z);
                    if (block.equals("air")) continue;
                    String name = chestName(x, y, z);
                    lines.add(x + " " + y + " " + z + " " + block + (name != null ? " \"" + name + "\"" : ""));
                }
        for (Entity e : entities(x1, y1, z1, x2, y2, z2)) {
            lines.add(e.id.replace("minecraft:", "") + " at " + e.field_70165_t + " " + e.field_70163_u + " " + e.field_70161_v
                + (e instanceof EntityHanging ? " hanging in " + ((EntityHanging) e).func_174857_n() : "")
                + " id " + e.func_110124_au().toString().substring(0, 8));
        }
        return lines;
    }

    /** The last frame: the open screen, text drawn, boxes outlined and textures bound. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        lines.add("screen: " + (mc.field_71462_r != null ? mc.field_71462_r.getClass().getSimpleName() : "none"));
        mc.texts.forEach(t -> lines.add(t.toString()));
        mc.boxes.forEach(b -> lines.add(b.toString()));
        mc.textures.forEach(t -> lines.add(t.toString()));
        return lines;
    }
}
