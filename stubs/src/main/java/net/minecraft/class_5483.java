// Stand-in for Minecraft's SpawnSettings (class_5483): a biome's spawn chance and weighted spawn lists.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_5483 {
    public static final class_6012<class_1964> field_30982 = class_6012.method_34988(List.of());

    private final float creatureSpawnProbability;
    private final Map<class_1311, class_6012<class_1964>> spawners;

    public class_5483(float creatureSpawnProbability, Map<class_1311, class_6012<class_1964>> spawners) {
        this.creatureSpawnProbability = creatureSpawnProbability;
        this.spawners = Map.copyOf(spawners);
    }

    public float method_31002() {
        return creatureSpawnProbability;
    }

    public class_6012<class_1964> method_31004(class_1311 group) {
        return spawners.getOrDefault(group, field_30982);
    }

    /** One spawn list entry: a type, its weight and its group size. */
    public static class class_1964 implements class_6008 {
        public final class_1299<?> field_9389;
        public final int field_9388;
        public final int field_9387;
        private final int weight;

        public class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
            // The type is kept as given; Minecraft's spawn entry swaps a type of the misc spawn
            // group for the pig.
            this.field_9389 = type;
            this.weight = weight;
            this.field_9388 = minGroupSize;
            this.field_9387 = maxGroupSize;
        }

        @Override
        public int method_34979() {
            return weight;
        }

        @Override
        public String toString() {
            return field_9389 + "*(" + field_9388 + "-" + field_9387 + "):" + weight;
        }
    }
}
