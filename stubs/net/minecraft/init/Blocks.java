// Stand-in for Minecraft 1.12.2's Blocks: the blocks the stand-in world knows.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

/**
 * Only these eight blocks exist in this stub, unlike Minecraft's full block list.
 */
public class Blocks {
    public static final Block field_150350_a = new Block("air", Material.AIR, false);
    public static final Block STONE = new Block("stone", Material.SOLID, false);
    public static final Block DIRT = new Block("dirt", Material.SOLID, false);
    public static final Block PLANKS = new Block("planks", Material.SOLID, false);
    public static final Block GLASS = new Block("glass", Material.SOLID, false);
    public static final Block WATER = new Block("water", Material.field_151586_h, false);
    public static final Block LAVA = new Block("lava", Material.field_151587_i, false);
    public static final Block CHEST = new Block("chest", Material.SOLID, true);
}
