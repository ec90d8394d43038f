// Stand-in for Minecraft's VoxelShapes (class_259): only what the mods use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    private static final double EPS = 1.0E-7;
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL = new class_265(List.<double[]>of(new double[]{0, 0, 0, 1, 1, 1}));

    private class_259() {
    }

    public static class_265 method_1073() {
        return EMPTY;
    }

    public static class_265 method_1077() {
        return FULL;
    }

    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return new class_265(List.<double[]>of(new double[]{x1, y1, z1, x2, y2, z2}));
    }

    public static class_265 method_1078(class_238 box) {
        return method_1081(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324);
    }

    public static class_265 method_1084(class_265 a, class_265 b) {
        if (a.method_1110()) return b;
        if (b.method_1110()) return a;
        // The boxes are only listed together here, overlaps and all, whereas Minecraft's union
        // merges the two shapes and simplifies the result.
        List<double[]> all = new ArrayList<>(a.boxes);
        all.addAll(b.boxes);
        return new class_265(all);
    }

    /**
     * How far the box can move along the axis, up to maxDist (signed), before it meets one of the
     * shapes.
     */
    public static double method_1085(class_2350.class_2351 axis, class_238 box, Iterable<class_265> shapes, double maxDist) {
        int a = axis.ordinal();
        double[] m = {box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324};
        for (class_265 shape : shapes) {
            if (Math.abs(maxDist) < EPS) return 0;
            for (double[] b : shape.boxes) {
                boolean overlaps = true;
                for (int o = 0; o < 3; o++) {
                    if (o != a && (b[o + 3] <= m[o] + EPS || b[o] >= m[o + 3] - EPS)) overlaps = false;
                }
                if (!overlaps) continue;
                if (maxDist > 0 && b[a] >= m[a + 3] - EPS) {
                    maxDist = Math.min(maxDist, b[a] - m[a + 3]);
                } else if (maxDist < 0 && b[a + 3] <= m[a] + EPS) {
                    maxDist = Math.max(maxDist, b[a + 3] - m[a]);
                }
            }
        }
        return maxDist;
    }
}
