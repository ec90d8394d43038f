// Stand-in for Minecraft's NbtIntArray (class_2495): a int array tag.
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike the game's class, this tag is not a list of int tags.
 */
public final class class_2495 implements class_2520 {
    private final int[] value;

    public class_2495(int[] value) {
        this.value = value;
    }

    public int[] value() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 11;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 t && Arrays.equals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]);
        return b.append(']').toString();
    }
}
