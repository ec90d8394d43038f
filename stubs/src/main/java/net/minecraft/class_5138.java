// Stand-in for Minecraft's StructureAccessor (class_5138): finds structure starts through the chunks of a world.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_5138 {
    private final class_4538 world;
    private final boolean generate;

    public class_5138(class_4538 world, boolean shouldGenerateStructures) {
        this.world = world;
        this.generate = shouldGenerateStructures;
    }

    public boolean method_27834() {
        return generate;
    }

    /** The starts, with pieces, that the chunk references, of the structures the predicate accepts. */
    public List<class_3449> method_41035(class_1923 pos, Predicate<class_3195> predicate) {
        List<class_3449> out = new ArrayList<>();
        for (Map.Entry<class_3195, LongSet> e : world.method_8392(pos.field_9181, pos.field_9180).method_12179().entrySet()) {
            if (predicate.test(e.getKey())) starts(e.getKey(), e.getValue(), out);
        }
        return out;
    }

    /** The starts, with pieces, of one structure that the section's chunk references. */
    public List<class_3449> method_38853(class_4076 section, class_3195 structure) {
        List<class_3449> out = new ArrayList<>();
        LongSet refs = world.method_8392(section.method_10263(), section.method_10260()).method_12179().get(structure);
        if (refs != null) starts(structure, refs, out);
        return out;
    }

    private void starts(class_3195 structure, LongSet chunks, List<class_3449> out) {
        chunks.forEach((long packed) -> {
            class_3449 start = world.method_8392(class_1923.method_8325(packed), class_1923.method_8332(packed)).method_12016().get(structure);
            if (start != null && start.method_16657()) out.add(start);
        });
    }
}
