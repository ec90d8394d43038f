// Stand-in for Minecraft's GrassColors (class_1933): grass colour looked up in the colour map (empty until a game loads grass.png).
package net.minecraft;

public final class class_1933 {
    private static int[] field_9213 = new int[65536];

    private class_1933() {}

    public static void method_7986(int[] map) {
        field_9213 = map;
    }

    public static int method_8377(double temperature, double downfall) {
        downfall *= temperature;
        int i = (int) ((1.0 - temperature) * 255.0);
        int j = (int) ((1.0 - downfall) * 255.0);
        int k = j << 8 | i;
        return k >= field_9213.length ? 0xFFFF00FF : field_9213[k];
    }

    public static int method_49724() {
        return method_8377(0.5, 1.0);
    }
}
