// Stand-in for Minecraft's MultiNoiseUtil (class_6544): only the noise sampler the mods pass on.
package net.minecraft;

public class class_6544 {
    /** The climate noise sampler of a world's noise config. */
    public static class class_6552 {
        /** The spawn search over the climate noise; the stand-in has no climate noise and answers the origin. */
        public class_2338 method_39165() {
            return class_2338.field_10980;
        }
    }
}
