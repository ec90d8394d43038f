// Stand-in for Minecraft's NbtFloat (class_2494): a float tag.
package net.minecraft;

public final class class_2494 extends class_2514 {
    public class_2494(float value) {
        super(value, 5, "f");
    }

    public float value() {
        return method_10702().floatValue();
    }
}
