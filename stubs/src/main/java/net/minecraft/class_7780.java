// Stand-in for Minecraft's CombinedDynamicRegistries (class_7780): the layered registries of a save, seen as one manager.
package net.minecraft;

public final class class_7780<T> {
    private final class_5455 combined;

    public class_7780(class_5455 combined) {
        this.combined = combined;
    }

    public class_5455 method_45926() {
        return combined;
    }
}
