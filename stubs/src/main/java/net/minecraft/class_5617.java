// Stand-in for Minecraft's EntityRendererFactory (class_5617): makes a renderer from the context.
package net.minecraft;

import java.util.Map;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    /** What a renderer is made with: the model layers it can bake. */
    class class_5618 {
        private final Map<class_5601, class_5607> layers;

        public class_5618(Map<class_5601, class_5607> layers) {
            this.layers = layers;
        }

        /** The baked root part of a registered layer. */
        public class_630 method_32167(class_5601 layer) {
            class_5607 data = layers.get(layer);
            if (data == null) {
                throw new IllegalArgumentException("No model for layer " + layer);
            }
            return data.method_32109();
        }
    }
}
