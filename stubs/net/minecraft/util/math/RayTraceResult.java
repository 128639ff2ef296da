// Stand-in for Minecraft 1.12.2's RayTraceResult: what a ray hit.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

/**
 * Lacks Minecraft's hit vector and hit entity fields.
 */
public class RayTraceResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public final Type field_72313_a;
    public final EnumFacing field_178784_b;
    private final BlockPos pos;

    public RayTraceResult(Type type, BlockPos pos, EnumFacing face) {
        field_72313_a = type;
        this.pos = pos;
        field_178784_b = face;
    }

    public BlockPos func_178782_a() {
        return pos;
    }
}
