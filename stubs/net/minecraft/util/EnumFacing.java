// Stand-in for Minecraft 1.12.2's EnumFacing: the six block faces.
package net.minecraft.util;

public enum EnumFacing {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public enum Axis { X, Y, Z }

    public static final EnumFacing[] field_82609_l = values();

    public final int dx, dy, dz;

    EnumFacing(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public Axis func_176740_k() {
        return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z;
    }

    /** The facing nearest the vector's direction. */
    public static EnumFacing func_176737_a(float x, float y, float z) {
        // A zero vector gives DOWN here, since every dot beats negative infinity; Minecraft starts
        // from Float.MIN_VALUE and returns NORTH then.
        EnumFacing best = NORTH;
        float bestDot = Float.NEGATIVE_INFINITY;
        for (EnumFacing f : field_82609_l) {
            float dot = x * f.dx + y * f.dy + z * f.dz;
            if (dot > bestDot) {
                bestDot = dot;
                best = f;
            }
        }
        return best;
    }
}
