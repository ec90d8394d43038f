// Stand-in for Minecraft's NbtInt (class_2497): a int tag.
package net.minecraft;

public final class class_2497 extends class_2514 {
    public class_2497(int value) {
        super(value, 3, "");
    }

    public int value() {
        return method_10702().intValue();
    }
}
