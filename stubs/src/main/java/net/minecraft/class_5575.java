// Stand-in for Minecraft's TypeFilter (class_5575): narrows a base type to a subtype.
package net.minecraft;

public interface class_5575<B, T extends B> {
    /** The object as a T, or null when it is not one. */
    T method_31796(B obj);

    Class<? extends B> method_31794();

    static <B, T extends B> class_5575<B, T> method_31795(Class<T> cls) {
        return new class_5575<>() {
            @Override
            public T method_31796(B obj) {
                return cls.isInstance(obj) ? cls.cast(obj) : null;
            }

            @Override
            public Class<? extends B> method_31794() {
                return cls;
            }
        };
    }
}
