// Stand-in for Minecraft's ShapeContext (class_3726): only what the mods use.
package net.minecraft;

public interface class_3726 {
    static class_3726 method_16194() {
        return Absent.INSTANCE;
    }

    static class_3726 method_16195(class_1297 entity) {
        return new Of(entity);
    }

    enum Absent implements class_3726 {
        INSTANCE
    }

    record Of(class_1297 entity) implements class_3726 {
    }
}
