// Stand-in for Minecraft's NbtByteArray (class_2479): a byte array tag.
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike the game's class, this tag is not a list of byte tags.
 */
public final class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    public byte[] value() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 7;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2479 t && Arrays.equals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]).append("b");
        return b.append(']').toString();
    }
}
