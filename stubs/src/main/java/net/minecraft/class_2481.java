// Stand-in for Minecraft's NbtByte (class_2481): a byte tag.
package net.minecraft;

public final class class_2481 extends class_2514 {
    public class_2481(byte value) {
        super(value, 1, "b");
    }

    public byte value() {
        return method_10702().byteValue();
    }
}
