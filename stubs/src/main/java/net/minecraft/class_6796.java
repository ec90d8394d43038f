// Stand-in for Minecraft's PlacedFeature (class_6796): a feature with its placement; placing it is not stood in for.
package net.minecraft;

public class class_6796 {
    public boolean method_39644(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean method_39650(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        throw new UnsupportedOperationException("stand-in");
    }
}
