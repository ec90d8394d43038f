// Stand-in for Minecraft's PlacedFeatureIndexer (class_7510): the features of each decoration step, indexed.
package net.minecraft;

import java.util.List;
import java.util.function.ToIntFunction;

public class class_7510 {
    /** One step's features and each feature's index in the list (-1 when absent). */
    public record class_6827(List<class_6796> comp_303, ToIntFunction<class_6796> comp_304) {
    }
}
