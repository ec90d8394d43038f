// Stand-in for Minecraft's Bootstrap (class_2966): makes the game's own blocks and items before any mod starts.
package net.minecraft;

public final class class_2966 {
    private static boolean done;

    private class_2966() {
    }

    public static synchronized void method_12851() {
        if (done) return;
        done = true;
        class_2246.field_10124.method_9564();
        class_1802.field_8324.method_8389();
    }
}
