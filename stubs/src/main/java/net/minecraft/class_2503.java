// Stand-in for Minecraft's NbtLong (class_2503): a long tag.
package net.minecraft;

public final class class_2503 extends class_2514 {
    public static final class_4614<class_2503> field_21041 = () -> (byte) 4;

    public class_2503(long value) {
        super(value, 4, "L");
    }

    public long value() {
        return method_10702().longValue();
    }
}
