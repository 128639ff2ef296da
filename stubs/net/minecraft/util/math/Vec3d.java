// Stand-in for Minecraft 1.12.2's Vec3d: an immutable 3D vector.
package net.minecraft.util.math;

public class Vec3d {
    public final double field_72450_a, field_72448_b, field_72449_c;

    public Vec3d(double x, double y, double z) {
        field_72450_a = x;
        field_72448_b = y;
        field_72449_c = z;
    }

    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    /**
     * Prints "x y z", unlike Minecraft's "(x, y, z)".
     */
    @Override
    public String toString() {
        return field_72450_a + " " + field_72448_b + " " + field_72449_c;
    }
}
