package net.minecraft;

/**
 * Stand-in for Minecraft's Vec3d.
 */
public record class_243(double x, double y, double z) {
    /** Multiplies each axis by its factor. */
    public class_243 method_18805(final double x, final double y, final double z) {
        return new class_243(this.x * x, this.y * y, this.z * z);
    }
}
