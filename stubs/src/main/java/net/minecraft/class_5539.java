// Stand-in for Minecraft's HeightLimitView (class_5539): the vertical extent of a world or chunk.
package net.minecraft;

public interface class_5539 {
    int method_31605();

    int method_31607();

    default int method_31600() {
        return method_31607() + method_31605();
    }

    default int method_32891() {
        return class_4076.method_18675(method_31607());
    }

    default int method_31597() {
        return class_4076.method_18675(method_31600() - 1) + 1;
    }

    default int method_32890() {
        return method_31597() - method_32891();
    }

    /** The index of the section holding block height y, counted from the lowest section. */
    default int method_31602(int y) {
        return class_4076.method_18675(y) - method_32891();
    }
}
