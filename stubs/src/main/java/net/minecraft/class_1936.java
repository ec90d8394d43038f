// Stand-in for Minecraft's WorldAccess (class_1936): only what the mods use.
package net.minecraft;

public interface class_1936 extends class_4538 {
    class_5819 method_8409();

    /** How hard the game is at the position. */
    class_1266 method_8404(class_2338 pos);

    void method_39281(class_2338 pos, class_3611 fluid, int delay);

    void method_39279(class_2338 pos, class_2248 block, int delay);

    /** Sets a block (flags as the game's); views that can't be written to don't take it. */
    default boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        throw new UnsupportedOperationException("stand-in: this view is read-only");
    }
}
