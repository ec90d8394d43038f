// Stand-in for Minecraft's LockHelper (class_5798): a named guard a paletted container owns.
package net.minecraft;

public class class_5798 {
    private final String name;

    public class_5798(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LockHelper{" + name + "}";
    }
}
