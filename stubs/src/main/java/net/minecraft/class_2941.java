// Stand-in for Minecraft's TrackedDataHandler (class_2941): the kind of value a tracked entry holds, and how it goes over the wire.
package net.minecraft;

public interface class_2941<T> {
    void method_12715(class_2540 buf, T value);

    T method_12716(class_2540 buf);
}
