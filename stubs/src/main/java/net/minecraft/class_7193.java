// Stand-in for Minecraft's GeneratorOptionsHolder (class_7193): the options, dimensions and registries a new world is made from.
package net.minecraft;

public record class_7193(class_5285 comp_616, class_7723 comp_1028, class_5455 registries) {
    /** The registries the world is made with. */
    public class_5455 method_45689() {
        return registries;
    }

    public class_7193 method_45690(class_7195 modifier) {
        return new class_7193(comp_616, modifier.apply(registries, comp_1028), registries);
    }

    public class_7193 method_45691(class_5285 options) {
        return new class_7193(options, comp_1028, registries);
    }

    public class_7193 method_45692(class_7723 dimensions) {
        return new class_7193(comp_616, dimensions, registries);
    }

    @FunctionalInterface
    public interface class_7195 {
        class_7723 apply(class_5455 registries, class_7723 dimensions);
    }
}
