// Stand-in for Minecraft's NoiseConfig (class_7138): a world's noise setup, made from its settings and seed.
package net.minecraft;

public final class class_7138 {
    private final class_6544.class_6552 sampler = new class_6544.class_6552();

    public class_7138(class_5284 settings, class_7871<class_5216.class_5487> noises, long seed) {
    }

    public class_6544.class_6552 method_42371() {
        return sampler;
    }
}
