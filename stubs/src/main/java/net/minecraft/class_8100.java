// Stand-in for Minecraft's WorldCreator (class_8100): what the Create World screen has chosen so far.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

public class class_8100 {
    private String worldName = "New World";
    private String seed;
    private class_7193 generatorOptionsHolder;
    private class_8101 worldType;
    private final List<class_8101> normalWorldTypes;

    public class_8100(class_7193 holder, Optional<class_5321<class_7145>> defaultPreset, OptionalLong seed) {
        this.generatorOptionsHolder = holder;
        this.seed = seed.isPresent() ? Long.toString(seed.getAsLong()) : "";
        this.normalWorldTypes = holder.method_45689().method_46762(class_7924.field_41250).method_42017()
                .map(e -> new class_8101(e)).toList();
        this.worldType = defaultPreset.flatMap(k -> normalWorldTypes.stream()
                        .filter(t -> t.comp_1238() != null && t.comp_1238().method_40225(k)).findFirst())
                .orElse(normalWorldTypes.isEmpty() ? new class_8101(null) : normalWorldTypes.get(0));
    }

    public String method_48713() {
        return worldName;
    }

    public void method_48710(String name) {
        this.worldName = name;
    }

    public String method_48725() {
        return seed;
    }

    public void method_48716(String seed) {
        this.seed = seed;
        this.generatorOptionsHolder = generatorOptionsHolder.method_45691(
                generatorOptionsHolder.comp_616().withSeed(class_5285.method_46720(seed).orElse(generatorOptionsHolder.comp_616().method_28028())));
    }

    public class_7193 method_48728() {
        return generatorOptionsHolder;
    }

    public void method_48700(class_7193.class_7195 modifier) {
        this.generatorOptionsHolder = generatorOptionsHolder.method_45690(modifier);
    }

    public class_8101 method_48730() {
        return worldType;
    }

    /** Picks a world type: the new world's dimensions become the preset's. */
    public void method_48705(class_8101 type) {
        this.worldType = type;
        if (type.comp_1238() != null) {
            this.generatorOptionsHolder = generatorOptionsHolder.method_45692(type.comp_1238().comp_349().method_45546());
        }
    }

    /** The Customize screen of the world type; vanilla's own editors (flat, single biome) are not stood in. */
    public class_5293 method_48731() {
        return null;
    }

    /** The world types offered: every world preset of the registries. */
    public List<class_8101> method_48732() {
        return normalWorldTypes;
    }

    public record class_8101(class_6880<class_7145> comp_1238) {
        /** "generator.namespace.path", vanilla's name key of a preset. */
        public class_2561 method_48736() {
            Optional<class_5321<class_7145>> key = comp_1238 == null ? Optional.empty() : comp_1238.method_40230();
            return key.map(k -> class_2561.method_43471("generator." + k.method_29177().method_12836() + "." + k.method_29177().method_12832()))
                    .orElse(class_2561.method_43471("generator.custom"));
        }
    }
}
