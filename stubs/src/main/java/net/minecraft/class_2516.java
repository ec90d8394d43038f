// Stand-in for Minecraft's NbtShort (class_2516): a short tag.
package net.minecraft;

public final class class_2516 extends class_2514 {
    public class_2516(short value) {
        super(value, 2, "s");
    }

    public short value() {
        return method_10702().shortValue();
    }
}
