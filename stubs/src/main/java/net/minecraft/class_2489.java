// Stand-in for Minecraft's NbtDouble (class_2489): a double tag.
package net.minecraft;

public final class class_2489 extends class_2514 {
    public class_2489(double value) {
        super(value, 6, "d");
    }

    public double value() {
        return method_10702().doubleValue();
    }
}
