// Stand-in for Minecraft's StructureWorldAccess (class_5281): a world that features and structures are placed into.
package net.minecraft;

import java.util.function.Supplier;

public interface class_5281 extends class_5425 {
    long method_8412();

    class_5455 method_30349();

    /** Names what is being placed, for crash reports; plain worlds keep nothing. */
    default void method_36972(Supplier<String> structureName) {
    }
}
