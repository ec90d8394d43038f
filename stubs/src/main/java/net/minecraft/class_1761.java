// Stand-in for Minecraft's ItemGroup (class_1761): only the entries a tab is filled with.
package net.minecraft;

public class class_1761 {
    /** The entries of a tab being built. */
    @FunctionalInterface
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
