// Stand-in for Minecraft's RandomPatchFeatureConfig (class_4638): only what the mods use.
package net.minecraft;

public record class_4638(class_6880<class_6796> comp_155) {
}
