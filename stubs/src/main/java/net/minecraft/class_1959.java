// Stand-in for Minecraft's Biome (class_1959): its colours, its generation settings and its spawn settings.
package net.minecraft;

public class class_1959 {
    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;
    private final class_5485 generationSettings;
    private final class_5483 spawnSettings;

    public class_1959(int grassColor, int foliageColor, int waterColor, class_5485 generationSettings,
                      class_5483 spawnSettings) {
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
        this.generationSettings = generationSettings;
        this.spawnSettings = spawnSettings;
    }

    /** The grass colour at a place (the stand-in's biomes have one grass colour throughout). */
    public int method_8711(double x, double z) {
        return grassColor;
    }

    public int method_8698() {
        return foliageColor;
    }

    public int method_8687() {
        return waterColor;
    }

    public class_5485 method_30970() {
        return generationSettings;
    }

    public class_5483 method_30966() {
        return spawnSettings;
    }
}
