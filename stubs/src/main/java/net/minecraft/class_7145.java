// Stand-in for Minecraft's WorldPreset (class_7145): a world type, as the dimensions it makes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_7145 {
    private final Map<class_5321<class_5363>, class_5363> dimensions;

    public class_7145(Map<class_5321<class_5363>, class_5363> dimensions) {
        this.dimensions = new LinkedHashMap<>(dimensions);
    }

    /** The preset's dimensions as a registry, the overworld first. */
    public class_7723 method_45546() {
        class_2378<class_5363> registry = new class_2378<>(class_7924.field_41224);
        class_5363 overworld = dimensions.get(class_5363.field_25412);
        if (overworld != null) class_2378.method_39197(registry, class_5363.field_25412, overworld);
        dimensions.forEach((k, v) -> {
            if (!k.equals(class_5363.field_25412)) class_2378.method_39197(registry, k, v);
        });
        return new class_7723(registry);
    }
}
