// Stand-in for Minecraft's Structure (class_3195): a kind of structure with its biomes, step and terrain adaptation.
package net.minecraft;

public abstract class class_3195 {
    private final class_6885<class_1959> biomes;
    private final class_2893.class_2895 step;
    private final class_5847 adaptation;

    protected class_3195(class_6885<class_1959> biomes, class_2893.class_2895 step, class_5847 adaptation) {
        this.biomes = biomes;
        this.step = step;
        this.adaptation = adaptation;
    }

    /** The start this structure makes in the chunk, or null where it can't stand (the game's own structure kinds decide). */
    public class_3449 start(class_2794 generator, class_7138 noiseConfig, class_1923 chunk, class_5539 heights, long seed) {
        return null;
    }

    public class_6885<class_1959> method_41607() {
        return biomes;
    }

    public class_2893.class_2895 method_41616() {
        return step;
    }

    public class_5847 method_42701() {
        return adaptation;
    }
}
