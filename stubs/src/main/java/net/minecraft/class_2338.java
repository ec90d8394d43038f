// Stand-in for Minecraft's BlockPos (class_2338): only what the mods use.
package net.minecraft;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static long method_10064(int x, int y, int z) {
        return ((long) x & ((1L << BITS_XZ) - 1)) << (BITS_Y + BITS_XZ)
                | ((long) z & ((1L << BITS_XZ) - 1)) << BITS_Y
                | ((long) y & ((1L << BITS_Y) - 1));
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_243 v) {
        return method_49637(v.field_1352, v.field_1351, v.field_1350);
    }

    public long method_10063() {
        return method_10064(x, y, z);
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10084() { return method_10093(class_2350.field_11036); }
    public class_2338 method_10086(int n) { return step(class_2350.field_11036, n); }
    public class_2338 method_10074() { return method_10093(class_2350.field_11033); }
    public class_2338 method_10078() { return method_10093(class_2350.field_11034); }
    public class_2338 method_10089(int n) { return step(class_2350.field_11034, n); }

    public class_2338 method_10093(class_2350 d) {
        return new class_2338(x + d.method_10148(), y + d.method_10164(), z + d.method_10165());
    }

    private class_2338 step(class_2350 d, int n) {
        return new class_2338(x + d.method_10148() * n, y + d.method_10164() * n, z + d.method_10165() * n);
    }

    public class_2338 method_33096(int y) {
        return new class_2338(x, y, z);
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2339 method_25503() {
        return new class_2339(x, y, z);
    }

    /** Every position in the box spanned by the two corners, x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        return method_10094(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z),
                Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }

    public static Iterable<class_2338> method_10094(int x0, int y0, int z0, int x1, int y1, int z1) {
        int sx = x1 - x0 + 1, sy = y1 - y0 + 1, sz = z1 - z0 + 1;
        long total = sx > 0 && sy > 0 && sz > 0 ? (long) sx * sy * sz : 0;
        return () -> new Iterator<>() {
            long i;

            @Override
            public boolean hasNext() {
                return i < total;
            }

            @Override
            public class_2338 next() {
                if (i >= total) throw new NoSuchElementException();
                int dx = (int) (i % sx), dy = (int) (i / sx % sy), dz = (int) (i / sx / sy);
                i++;
                // Each step yields a new immutable position, unlike Minecraft, whose iterator
                // moves and returns one shared mutable position, so callers there must copy a
                // position before keeping it.
                return new class_2338(x0 + dx, y0 + dy, z0 + dz);
            }
        };
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            this(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2339 method_10098(class_2350 d) {
            return method_10103(x + d.method_10148(), y + d.method_10164(), z + d.method_10165());
        }

        @Override
        public class_2338 method_10069(int dx, int dy, int dz) {
            return new class_2338(x + dx, y + dy, z + dz);
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(x, y, z);
        }
    }
}
