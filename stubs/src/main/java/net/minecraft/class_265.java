// Stand-in for Minecraft's VoxelShape (class_265): a union of boxes in block units.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft's VoxelShape is abstract and built on a voxel grid, while this stub is a concrete list
 * of boxes that may overlap.
 */
public class class_265 {
    private static final double EPS = 1.0E-7;
    /** Each box is {minX, minY, minZ, maxX, maxY, maxZ}. */
    final List<double[]> boxes;

    class_265(List<double[]> boxes) {
        List<double[]> kept = new ArrayList<>();
        for (double[] b : boxes) {
            if (b[3] - b[0] > EPS && b[4] - b[1] > EPS && b[5] - b[2] > EPS) kept.add(b.clone());
        }
        this.boxes = List.copyOf(kept);
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public class_265 method_1096(double dx, double dy, double dz) {
        if (boxes.isEmpty()) return this;
        List<double[]> out = new ArrayList<>(boxes.size());
        for (double[] b : boxes) {
            out.add(new double[]{b[0] + dx, b[1] + dy, b[2] + dz, b[3] + dx, b[4] + dy, b[5] + dz});
        }
        return new class_265(out);
    }

    /**
     * The part of the shape lying on the given face of the block, stretched through the whole
     * block along the face's axis.
     */
    public class_265 method_20538(class_2350 face) {
        int axis = face.method_10166().ordinal();
        boolean positive = face.method_10148() + face.method_10164() + face.method_10165() > 0;
        List<double[]> out = new ArrayList<>();
        for (double[] b : boxes) {
            boolean touches = positive ? b[axis + 3] >= 1 - EPS && b[axis] < 1 - EPS
                    : b[axis] <= EPS && b[axis + 3] > EPS;
            if (touches) {
                double[] c = b.clone();
                c[axis] = 0;
                c[axis + 3] = 1;
                out.add(c);
            }
        }
        return new class_265(out).method_1097();
    }

    /** The same space with as few boxes as a greedy merge over the shape's grid finds. */
    public class_265 method_1097() {
        if (boxes.size() <= 1) return this;
        Grid g = new Grid(boxes);
        return new class_265(g.merge());
    }

    public class_238 method_1107() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double[] r = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] b : boxes) {
            for (int i = 0; i < 3; i++) {
                r[i] = Math.min(r[i], b[i]);
                r[i + 3] = Math.max(r[i + 3], b[i + 3]);
            }
        }
        return new class_238(r[0], r[1], r[2], r[3], r[4], r[5]);
    }

    /** The shape's boxes as Box objects. */
    public List<class_238> method_1090() {
        List<class_238> out = new ArrayList<>(boxes.size());
        // The stored boxes are returned as they stand, overlapping ones included unless simplified
        // first, whereas Minecraft derives them from its voxel grid as merged, disjoint boxes.
        for (double[] b : boxes) out.add(new class_238(b[0], b[1], b[2], b[3], b[4], b[5]));
        return out;
    }

    /** True when the shape fills exactly the unit cube. */
    boolean fullCube() {
        if (boxes.isEmpty()) return false;
        Grid g = new Grid(boxes);
        for (int a = 0; a < 3; a++) {
            double[] c = g.coords[a];
            if (Math.abs(c[0]) > EPS || Math.abs(c[c.length - 1] - 1) > EPS) return false;
        }
        for (boolean f : g.filled) if (!f) return false;
        return true;
    }

    @Override
    public String toString() {
        return method_1110() ? "VoxelShape[EMPTY]" : "VoxelShape[" + method_1107() + ", " + boxes.size() + " boxes]";
    }

    /** The boxes cut along every box edge into cells, with which cells are filled. */
    private static final class Grid {
        final double[][] coords = new double[3][];
        final boolean[] filled;
        final int nx, ny, nz;

        Grid(List<double[]> boxes) {
            for (int a = 0; a < 3; a++) {
                List<Double> list = new ArrayList<>();
                for (double[] b : boxes) {
                    add(list, b[a]);
                    add(list, b[a + 3]);
                }
                list.sort(Double::compare);
                coords[a] = list.stream().mapToDouble(Double::doubleValue).toArray();
            }
            nx = coords[0].length - 1;
            ny = coords[1].length - 1;
            nz = coords[2].length - 1;
            filled = new boolean[nx * ny * nz];
            for (double[] b : boxes) {
                int x0 = index(0, b[0]), x1 = index(0, b[3]);
                int y0 = index(1, b[1]), y1 = index(1, b[4]);
                int z0 = index(2, b[2]), z1 = index(2, b[5]);
                for (int x = x0; x < x1; x++)
                    for (int y = y0; y < y1; y++)
                        for (int z = z0; z < z1; z++) filled[(x * ny + y) * nz + z] = true;
            }
        }

        private static void add(List<Double> list, double v) {
            for (double d : list) if (Math.abs(d - v) <= EPS) return;
            list.add(v);
        }

        private int index(int axis, double v) {
            double[] c = coords[axis];
            for (int i = 0; i < c.length; i++) if (Math.abs(c[i] - v) <= EPS) return i;
            throw new IllegalStateException("coordinate not on grid: " + v);
        }

        private boolean at(int x, int y, int z) {
            return filled[(x * ny + y) * nz + z];
        }

        List<double[]> merge() {
            boolean[] used = new boolean[filled.length];
            List<double[]> out = new ArrayList<>();
            for (int x = 0; x < nx; x++) {
                for (int y = 0; y < ny; y++) {
                    for (int z = 0; z < nz; z++) {
                        if (!at(x, y, z) || used[(x * ny + y) * nz + z]) continue;
                        int z1 = z + 1;
                        while (z1 < nz && at(x, y, z1) && !used[(x * ny + y) * nz + z1]) z1++;
                        int y1 = y + 1;
                        grow:
                        while (y1 < ny) {
                            for (int k = z; k < z1; k++) {
                                if (!at(x, y1, k) || used[(x * ny + y1) * nz + k]) break grow;
                            }
                            y1++;
                        }
                        int x1 = x + 1;
                        grow:
                        while (x1 < nx) {
                            for (int j = y; j < y1; j++) {
                                for (int k = z; k < z1; k++) {
                                    if (!at(x1, j, k) || used[(x1 * ny + j) * nz + k]) break grow;
                                }
                            }
                            x1++;
                        }
                        for (int i = x; i < x1; i++)
                            for (int j = y; j < y1; j++)
                                for (int k = z; k < z1; k++) used[(i * ny + j) * nz + k] = true;
                        out.add(new double[]{coords[0][x], coords[1][y], coords[2][z],
                                coords[0][x1], coords[1][y1], coords[2][z1]});
                    }
                }
            }
            return out;
        }
    }
}
