// Stand-in for Minecraft's EntityModelLoader (class_5599): the model data of each layer, the game's own (plain shapes) and those registered through Fabric API.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

public class class_5599 {
    private final Map<class_5601, class_5607> layers = new HashMap<>();

    /** Loads every layer anew, as a resource reload does. */
    public void method_14491() {
        layers.clear();
        // Only these four layers and the chicken get a model here, each a plain box shape, where
        // Minecraft loads every vanilla layer with its real shape; any other vanilla layer makes
        // method_32072 throw.
        for (String id : new String[] {"wolf", "ocelot", "polar_bear", "goat"}) layers.put(new class_5601(new class_2960(id), "main"), quadruped());
        layers.put(class_5602.field_27691, chicken());
        EntityModelLayerRegistry.providers().forEach((layer, provider) -> layers.put(layer, provider.createModelData()));
    }

    public Map<class_5601, class_5607> layers() {
        return layers;
    }

    /** The baked root part of a layer. */
    public class_630 method_32072(class_5601 layer) {
        class_5607 data = layers.get(layer);
        if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
        return data.method_32109();
    }

    /** A plain four-legged shape: a head, a body and four legs. */
    private static class_5607 quadruped() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-3, -3, -6, 6, 6, 6), class_5603.method_32090(0, 12, -7));
        root.method_32117("body", class_5606.method_32108().method_32101(0, 16).method_32097(-4, -5, -7, 8, 8, 14), class_5603.method_32090(0, 13, 0));
        String[] legs = {"right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"};
        for (int i = 0; i < 4; i++) {
            root.method_32117(legs[i], class_5606.method_32108().method_32101(40, 0).method_32097(-1.5F, 0, -1.5F, 3, 8, 3),
                    class_5603.method_32090(i % 2 == 0 ? -2.5F : 2.5F, 16, i < 2 ? 5 : -5));
        }
        return class_5607.method_32110(mesh, 64, 32);
    }

    /** A plain bird: head with beak and wattle, body, two legs and two wings. */
    private static class_5607 chicken() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-2, -6, -2, 4, 6, 3), class_5603.method_32090(0, 15, -4));
        root.method_32117("beak", class_5606.method_32108().method_32101(14, 0).method_32097(-2, -4, -4, 4, 2, 2), class_5603.method_32090(0, 15, -4));
        root.method_32117("red_thing", class_5606.method_32108().method_32101(14, 4).method_32097(-1, -2, -3, 2, 2, 2), class_5603.method_32090(0, 15, -4));
        root.method_32117("body", class_5606.method_32108().method_32101(0, 9).method_32097(-3, -4, -3, 6, 8, 6), class_5603.method_32091(0, 16, 0, (float) Math.PI / 2, 0, 0));
        root.method_32117("right_leg", class_5606.method_32108().method_32101(26, 0).method_32097(-1, 0, -2, 3, 5, 3), class_5603.method_32090(-2, 19, 1));
        root.method_32117("left_leg", class_5606.method_32108().method_32101(26, 0).method_32097(-1, 0, -2, 3, 5, 3), class_5603.method_32090(1, 19, 1));
        root.method_32117("right_wing", class_5606.method_32108().method_32101(24, 13).method_32097(0, 0, -3, 1, 4, 6), class_5603.method_32090(-4, 13, 0));
        root.method_32117("left_wing", class_5606.method_32108().method_32101(24, 13).method_32097(-1, 0, -3, 1, 4, 6), class_5603.method_32090(4, 13, 0));
        return class_5607.method_32110(mesh, 64, 32);
    }
}
