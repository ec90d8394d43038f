// Stand-in for Minecraft's BlockView (class_1922): only what the mods use.
package net.minecraft;

public interface class_1922 extends class_5539 {
    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    /** The first block shape the ray meets, walking the blocks along it; a miss when none. */
    default class_3965 method_17742(class_3959 context) {
        class_243 a = context.method_17750();
        class_243 b = context.method_17747();
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        int x = class_3532.method_15357(a.field_1352), y = class_3532.method_15357(a.field_1351), z = class_3532.method_15357(a.field_1350);
        int ex = class_3532.method_15357(b.field_1352), ey = class_3532.method_15357(b.field_1351), ez = class_3532.method_15357(b.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - a.field_1352 : a.field_1352 - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - a.field_1351 : a.field_1351 - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - a.field_1350 : a.field_1350 - z);
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int steps = 0; steps < 16384; steps++) {
            m.method_10103(x, y, z);
            class_2680 state = method_8320(m);
            // Only block shapes are tested, so rays pass through fluids; unlike Minecraft's
            // raycast, the context's fluid shapes are never checked.
            class_265 shape = context.method_17748(state, this, m);
            double best = Double.MAX_VALUE;
            class_2350 side = null;
            for (class_238 box : shape.method_1096(x, y, z).method_1090()) {
                double t0 = 0, t1 = 1;
                class_2350 enter = null;
                double[][] slabs = {
                        {a.field_1352, dx, box.field_1323, box.field_1320},
                        {a.field_1351, dy, box.field_1322, box.field_1325},
                        {a.field_1350, dz, box.field_1321, box.field_1324}};
                class_2350[][] faces = {
                        {class_2350.field_11039, class_2350.field_11034},
                        {class_2350.field_11033, class_2350.field_11036},
                        {class_2350.field_11043, class_2350.field_11035}};
                boolean miss = false;
                for (int i = 0; i < 3 && !miss; i++) {
                    double o = slabs[i][0], d = slabs[i][1], lo = slabs[i][2], hi = slabs[i][3];
                    if (d == 0) {
                        miss = o < lo || o > hi;
                        continue;
                    }
                    double ta = (lo - o) / d, tb = (hi - o) / d;
                    class_2350 face = d > 0 ? faces[i][0] : faces[i][1];
                    if (ta > tb) { double t = ta; ta = tb; tb = t; }
                    if (ta > t0) { t0 = ta; enter = face; }
                    t1 = Math.min(t1, tb);
                    miss = t0 > t1;
                }
                if (!miss && t0 < best) {
                    best = t0;
                    // A ray that starts inside a box is reported as hitting its top face and not
                    // as inside, where Minecraft marks it inside and takes the face turned against
                    // the ray.
                    side = enter != null ? enter : class_2350.field_11036;
                }
            }
            if (side != null) {
                class_243 hit = new class_243(a.field_1352 + dx * best, a.field_1351 + dy * best, a.field_1350 + dz * best);
                return new class_3965(hit, side, m.method_10062(), false);
            }
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        class_2350 facing = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? class_2350.field_11039 : class_2350.field_11034)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? class_2350.field_11033 : class_2350.field_11036)
                : (dz > 0 ? class_2350.field_11043 : class_2350.field_11035);
        return class_3965.method_17778(b, facing, class_2338.method_49638(b));
    }
}
