// Stand-in for Minecraft's DimensionOptionsRegistryHolder (class_7723): the dimensions a new world will have.
package net.minecraft;

import java.util.Optional;

public record class_7723(class_2378<class_5363> comp_1014) {
    /** The overworld's chunk generator. */
    public class_2794 method_45513() {
        return comp_1014.method_31189(class_5363.field_25412)
                .orElseThrow(() -> new IllegalStateException("Overworld settings missing")).comp_1013();
    }

    public Optional<class_5363> method_45514(class_5321<class_5363> key) {
        return comp_1014.method_31189(key);
    }

    /** A copy of the dimensions with the overworld made from the type and generator given, placed first. */
    public static class_2378<class_5363> method_45519(class_2378<class_5363> dimensions, class_6880<class_2874> overworldType,
            class_2794 generator) {
        class_2378<class_5363> out = new class_2378<>(class_7924.field_41224);
        class_2378.method_39197(out, class_5363.field_25412, new class_5363(overworldType, generator));
        dimensions.method_10220().forEach(d -> {
            class_5321<class_5363> key = dimensions.method_29113(d).orElseThrow();
            if (!key.equals(class_5363.field_25412)) class_2378.method_39197(out, key, d);
        });
        return out;
    }
}
