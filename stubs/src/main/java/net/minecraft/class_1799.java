// Stand-in for Minecraft's ItemStack (class_1799): an item and a count.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    /** How worn the item is; the stand-in has nothing that wears items, so it stays as made. */
    public int method_7919() {
        return damage;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return item != null && tag.contains(item);
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
