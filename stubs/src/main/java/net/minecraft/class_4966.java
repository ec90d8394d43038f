// Stand-in for Minecraft's VerticalBlockSample (class_4966): one column of block states.
package net.minecraft;

public final class class_4966 {
    private final int startY;
    private final class_2680[] states;

    public class_4966(int startY, class_2680[] states) {
        this.startY = startY;
        this.states = states;
    }

    /** The state at height y; air outside the column. */
    public class_2680 method_32892(int y) {
        int i = y - startY;
        return i >= 0 && i < states.length ? states[i] : class_2246.field_10124.method_9564();
    }
}
