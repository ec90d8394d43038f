// Stand-in for Minecraft's BlockBox (class_3341): an inclusive box of block positions.
package net.minecraft;

public class class_3341 {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Inverted bounds are swapped silently here, while Minecraft also logs an error and throws in
     * a development build.
     */
    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    public int method_35415() { return minX; }
    public int method_35416() { return minY; }
    public int method_35417() { return minZ; }
    public int method_35418() { return maxX; }
    public int method_35419() { return maxY; }
    public int method_35420() { return maxZ; }

    /** This box grown by {@code offset} on every side. */
    public class_3341 method_35410(int offset) {
        return new class_3341(minX - offset, minY - offset, minZ - offset, maxX + offset, maxY + offset, maxZ + offset);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3341 b && minX == b.minX && minY == b.minY && minZ == b.minZ && maxX == b.maxX && maxY == b.maxY && maxZ == b.maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "BlockBox[" + minX + ", " + minY + ", " + minZ + " to " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
