// Stand-in for Minecraft's axis-aligned box.
package net.minecraft.world.phys;

/**
 * Corners are not sorted here, while Minecraft's constructor orders each min/max pair.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB inflate(double amount) { return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount); }
    public boolean intersects(AABB other) { return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ; }

    public double distanceToSqr(Vec3 point) {
        double dx = Math.max(0, Math.max(minX - point.x(), point.x() - maxX)), dy = Math.max(0, Math.max(minY - point.y(), point.y() - maxY)), dz = Math.max(0, Math.max(minZ - point.z(), point.z() - maxZ));
        return dx * dx + dy * dy + dz * dz;
    }
}
