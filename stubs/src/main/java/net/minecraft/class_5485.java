// Stand-in for Minecraft's GenerationSettings (class_5485): a biome's features per step, and its flowers.
package net.minecraft;

import java.util.List;

public class class_5485 {
    private final List<class_6885<class_6796>> features;
    private final List<class_2975<?, ?>> flowerFeatures;

    /** Features by generation step, and the configured flower features among them (for bone meal). */
    public class_5485(List<class_6885<class_6796>> features, List<class_2975<?, ?>> flowerFeatures) {
        this.features = List.copyOf(features);
        this.flowerFeatures = List.copyOf(flowerFeatures);
    }

    public List<class_6885<class_6796>> method_30983() {
        return features;
    }

    public List<class_2975<?, ?>> method_30982() {
        return flowerFeatures;
    }
}
