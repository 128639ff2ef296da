// Stand-in for Minecraft 1.12.2's AxisAlignedBB: a box between two corners.
package net.minecraft.util.math;

public class AxisAlignedBB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    /** Strictly inside. */
    public boolean func_72318_a(Vec3d v) {
        return v.field_72450_a > minX && v.field_72450_a < maxX
            && v.field_72448_b > minY && v.field_72448_b < maxY
            && v.field_72449_c > minZ && v.field_72449_c < maxZ;
    }

    /**
     * Prints "minX minY minZ .. maxX maxY maxZ", unlike Minecraft's "box[minX, minY, minZ -> maxX,
     * maxY, maxZ]" form.
     */
    @Override
    public String toString() {
        return fmt(minX) + " " + fmt(minY) + " " + fmt(minZ) + " .. " + fmt(maxX) + " " + fmt(maxY) + " " + fmt(maxZ);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
