// Stand-in for Minecraft's CollisionView (class_1941): only what the mods use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_1941 extends class_1922 {
    default boolean method_18026(class_238 box) {
        return method_8587(null, box);
    }

    /** Whether no block collision shape meets the box. */
    default boolean method_8587(class_1297 entity, class_238 box) {
        // Only block shapes count here. The game's version also reports the space as taken when an
        // entity's collision shape meets the box, and, given an entity, when the world border
        // does.
        return !method_20812(entity, box).iterator().hasNext();
    }

    /** The block collision shapes, placed in the world, that meet the box. */
    default Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        class_3726 context = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
        List<class_265> out = new ArrayList<>();
        class_238 probe = new class_238(box.field_1323 - 1.0E-7, box.field_1322 - 1.0E-7, box.field_1321 - 1.0E-7,
                box.field_1320 + 1.0E-7, box.field_1325 + 1.0E-7, box.field_1324 + 1.0E-7);
        int x0 = class_3532.method_15357(probe.field_1323) - 1, x1 = class_3532.method_15357(probe.field_1320) + 1;
        int y0 = class_3532.method_15357(probe.field_1322) - 1, y1 = class_3532.method_15357(probe.field_1325) + 1;
        int z0 = class_3532.method_15357(probe.field_1321) - 1, z1 = class_3532.method_15357(probe.field_1324) + 1;
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                if (this instanceof class_4538 view && !view.method_33598(x, z)) continue;
                for (int y = y0; y <= y1; y++) {
                    m.method_10103(x, y, z);
                    class_265 shape = method_8320(m).method_26194(this, m, context);
                    if (shape.method_1110()) continue;
                    class_265 placed = shape.method_1096(x, y, z);
                    for (class_238 b : placed.method_1090()) {
                        if (b.method_994(box)) {
                            out.add(placed);
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }
}
