// Stand-in for Minecraft's ConfiguredFeature (class_2975): a feature with its config.
package net.minecraft;

public record class_2975<FC, F>(F comp_332, FC comp_333) {
}
