// Stand-in for Minecraft's ColorHelper (class_5253): packed ARGB colour arithmetic.
package net.minecraft;

public class class_5253 {
    private class_5253() {}

    public static class class_5254 {
        private class_5254() {}

        private static int alpha(int argb) { return argb >>> 24; }
        private static int red(int argb) { return argb >> 16 & 0xFF; }
        private static int green(int argb) { return argb >> 8 & 0xFF; }
        private static int blue(int argb) { return argb & 0xFF; }

        public static int method_27764(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        /** Each channel of a times the same channel of b, over 255. */
        public static int method_27763(int a, int b) {
            return method_27764(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255,
                    green(a) * green(b) / 255, blue(a) * blue(b) / 255);
        }
    }
}
