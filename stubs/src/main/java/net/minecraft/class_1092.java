// Stand-in for Minecraft's BakedModelManager (class_1092): holds the baked block models.
package net.minecraft;

public class class_1092 {
    private final class_773 blockModels = new class_773();

    public class_773 method_4743() {
        return blockModels;
    }
}
