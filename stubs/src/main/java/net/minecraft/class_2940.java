// Stand-in for Minecraft's TrackedData (class_2940): one entry of an entity's data tracker.
package net.minecraft;

/**
 * Pairs an entry id with its value handler, and equality and hash use the id alone.
 */
public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    public class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    public class_2941<T> method_12695() {
        return handler;
    }

    public int method_12713() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2940<?> d && d.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
