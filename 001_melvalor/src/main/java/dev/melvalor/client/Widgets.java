package dev.melvalor.client;

import java.util.List;

/** Helpers for a screen's widgets. */
public final class Widgets {
    private Widgets() {}

    /** The children of a screen that are {@link net.minecraft.class_339} widgets. */
    public static List<net.minecraft.class_339> of(net.minecraft.class_437 screen) {
        // Keeps the order of the screen's children. The list returned cannot be changed.
        return screen.method_25396().stream()
                .filter(c -> c instanceof net.minecraft.class_339)
                .map(c -> (net.minecraft.class_339) c)
                .toList();
    }
}
