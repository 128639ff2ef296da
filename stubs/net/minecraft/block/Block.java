// Stand-in for Minecraft 1.12.2's Block: a named block with one state, looked up by name or state id.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class Block {
    private static final List<Block> BY_ID = new ArrayList<>();

    public final String name;
    public final Material material;
    /** Whether the block keeps a tile entity (the chest). */
    public final boolean hasTileEntity;
    private final int id;
    private final IBlockState defaultState = new IBlockState() {
        @Override
        public Block func_177230_c() {
            return Block.this;
        }

        @Override
        public Material func_185904_a() {
            return material;
        }

        @Override
        public String toString() {
            return name;
        }
    };

    public Block(String name, Material material, boolean hasTileEntity) {
        this.name = name;
        this.material = material;
        this.hasTileEntity = hasTileEntity;
        this.id = BY_ID.size();
        BY_ID.add(this);
    }

    public IBlockState func_176223_P() {
        return defaultState;
    }

    public static int func_176210_f(IBlockState state) {
        return state.func_177230_c().id;
    }

    /** The state for an id, or null if unknown. */
    public static IBlockState func_176220_d(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id).defaultState : null;
    }

    public static Block byName(String name) {
        // Loads Blocks, whose blocks register themselves here, before any has been used.
        Blocks.field_150350_a.func_176223_P();
        for (Block b : BY_ID) if (b.name.equals(name)) return b;
        return null;
    }
}
