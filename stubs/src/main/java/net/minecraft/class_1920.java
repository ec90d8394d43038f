// Stand-in for Minecraft's BlockRenderView (class_1920): a block view that can also blend biome colours.
package net.minecraft;

public interface class_1920 extends class_1922 {
    int method_23752(class_2338 pos, class_6539 resolver);
}
