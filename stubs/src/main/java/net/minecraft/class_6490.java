// Stand-in for Minecraft's ReadableContainer (class_6490): a section's 3D grid of values, read only.
package net.minecraft;

import java.util.function.Consumer;

public interface class_6490<T> {
    T method_12321(int x, int y, int z);

    /** Each distinct value the container holds, once. */
    void method_39793(Consumer<T> action);
}
