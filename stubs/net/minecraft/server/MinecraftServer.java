// Stand-in for Minecraft 1.12.2's MinecraftServer: the integrated server with world 0, its tasks, ticks and
// commands (setblock, fill, summon and those mods register). As a command sender it is the console.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.entity.EntityList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class MinecraftServer implements ICommandSender {
    public final WorldServer world;
    public final List<Runnable> tasks = new ArrayList<>();
    /** Lines sent to the console. */
    public final List<String> console = new ArrayList<>();
    public final Map<String, CommandBase> commands = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(World.Store store) {
        world = new WorldServer(store, this);
    }

    /**
     * Any dimension but 0 gives null, whereas Forge's server loads and returns the requested
     * dimension.
     */
    public WorldServer func_71218_a(int dimension) {
        return dimension == 0 ? world : null;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        console.add(component.toString());
    }

    /** One tick: the tasks scheduled before it, dropping dead entities, then ServerTickEvent START and END. */
    public void tick() {
        // Tasks run before ServerTickEvent START here, whereas Minecraft posts START first and
        // runs scheduled tasks inside the tick.
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
        world.store.entities.removeIf(e -> e.field_70128_L);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Runs a command line such as "setblock 0 64 0 stone", without a leading "/". */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            // Words after the block name become the chest's custom name, unlike Minecraft's
            // setblock, which takes a data value, a replace mode and NBT there; coordinates must
            // be plain integers, because "~" fails Integer.parseInt and ends in the "Invalid
            // command" reply.
            if (words[0].equals("setblock") && args.length >= 4) {
                BlockPos pos = pos(args, 0);
                world.func_180501_a(pos, block(args[3]).func_176223_P(), 3);
                if (args.length > 4 && world.func_175625_s(pos) != null) {
                    world.func_175625_s(pos).customName = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
                }
            } else if (words[0].equals("fill") && args.length == 7) {
                BlockPos a = pos(args, 0), b = pos(args, 3);
                Block block = block(args[6]);
                for (int x = Math.min(a.func_177958_n(), b.func_177958_n()); x <= Math.max(a.func_177958_n(), b.func_177958_n()); x++)
                    for (int y = Math.min(a.func_177956_o(), b.func_177956_o()); y <= Math.max(a.func_177956_o(), b.func_177956_o()); y++)
                        for (int z = Math.min(a.func_177952_p(), b.func_177952_p()); z <= Math.max(a.func_177952_p(), b.func_177952_p()); z++)
                            world.func_180501_a(new BlockPos(x, y, z), block.func_176223_P(), 3);
            } else if (words[0].equals("summon") && args.length == 4) {
                Entity entity = EntityList.create("minecraft:" + args[0].replace("minecraft:", ""), world);
                if (entity == null) throw new IllegalArgumentException("Unknown entity " + args[0]);
                double x = Double.parseDouble(args[1]), y = Double.parseDouble(args[2]), z = Double.parseDouble(args[3]);
                if (entity instanceof EntityHanging) ((EntityHanging) entity).setHangingPos(new BlockPos(x, y, z));
                else entity.func_70634_a(x, y, z);
                world.func_72838_d(entity);
            } else if (commands.containsKey(words[0])) {
                commands.get(words[0]).func_184881_a(this, sender, args);
            } else {
                sender.func_145747_a(new TextComponentString("Unknown or incomplete command: " + line));
            }
        } catch (IllegalArgumentException e) {
            sender.func_145747_a(new TextComponentString("Invalid command: " + e.getMessage()));
        }
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private static Block block(String name) {
        Block block = Block.byName(name.replace("minecraft:", ""));
        if (block == null) throw new IllegalArgumentException("Unknown block " + name);
        return block;
    }
}
