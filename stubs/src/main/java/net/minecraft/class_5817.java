// Stand-in for Minecraft's StructureWeightSampler (class_5817): the density structures add around themselves.
package net.minecraft;

public class class_5817 implements class_6910 {
    /** How far (in blocks, sideways) a piece shapes the ground around it. */
    private static final int REACH = 12;
    private final java.util.List<class_3341> boxes;

    private class_5817(java.util.List<class_3341> boxes) {
        this.boxes = boxes;
    }

    /** The pieces near the chunk of the starts it references whose structures shape the ground. */
    public static class_5817 method_42695(class_5138 structures, class_1923 chunk) {
        java.util.List<class_3341> boxes = new java.util.ArrayList<>();
        for (class_3449 start : structures.method_41035(chunk, s -> s.method_42701() != class_5847.field_28922)) {
            for (class_3443 piece : start.method_14963()) if (piece.method_16654(chunk, REACH)) boxes.add(piece.method_14935());
        }
        return new class_5817(boxes);
    }

    /**
     * Positive (ground) under a piece's floor and negative (open) from its floor up to its top, falling off
     * linearly to nothing at REACH blocks sideways from its box and 12 blocks under its floor.
     */
    @Override
    public double method_40464(class_6910.class_6912 pos) {
        double sum = 0;
        int x = pos.method_33845(), y = pos.method_33846(), z = pos.method_33847();
        for (class_3341 b : boxes) {
            int dx = Math.max(0, Math.max(b.method_35415() - x, x - b.method_35418()));
            int dz = Math.max(0, Math.max(b.method_35417() - z, z - b.method_35420()));
            double side = 1.0 - Math.max(dx, dz) / (double) REACH;
            if (side <= 0) continue;
            if (y < b.method_35416()) sum += side * Math.max(0, 1.0 - (b.method_35416() - 1 - y) / 12.0);
            else if (y <= b.method_35419()) sum -= side;
        }
        return sum;
    }
}
