// Stand-in for Minecraft's RegistryWrapper (class_7225): a registry's entries, read-only.
package net.minecraft;

import java.util.stream.Stream;

public interface class_7225<T> extends class_7871<T> {
    Stream<class_6880.class_6883<T>> method_42017();

    /** The wrapper of one whole registry. */
    interface class_7226<T> extends class_7225<T> {
    }

    /** Finds the wrapper of a registry by the registry's key. */
    interface class_7874 {
        <T> class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registry);
    }
}
