/*
 * Declares the client-side registration calls that a loader adapter implements: entity renderers,
 * layer definitions, block and item tints, and per-block render layers.
 */
package dev.melvalor.platform;

import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;
import net.minecraft.class_5601;
import net.minecraft.class_5607;
import net.minecraft.class_5617;

/** The client half of registration. */
public interface ClientRegistrar {

    <T extends class_1297> void renderer(class_1299<? extends T> type, class_5617<T> factory);

    /**
     * The definition arrives as a supplier, so the implementation decides when it is built.
     */
    void layer(class_5601 id, java.util.function.Supplier<class_5607> definition);

    /**
     * One tint applies to every block passed in.
     */
    void blockColor(class_322 tint, class_2248... blocks);

    void renderLayer(class_1921 type, class_2248 block);

    void itemColor(class_326 color, class_1935... items);
}
