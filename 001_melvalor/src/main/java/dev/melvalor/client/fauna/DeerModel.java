package dev.melvalor.client.fauna;

import dev.melvalor.fauna.Deer;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_597;
import net.minecraft.class_630;

/** Four legs, a tapered head, antlers held in a pivot. */
public class DeerModel extends class_597<Deer> {
    private final class_630 antlers;

    public DeerModel(class_630 root) {
        super(root, false, 0, 0, 2, 2, 24);
        // These names must match the nesting built in createLayer: neck, then skull, then antlers.
        antlers = this.field_3535.method_32086("neck").method_32086("skull").method_32086("antlers");
    }

    public static class_5601 layer(String antler) {
        return new class_5601(new class_2960("melvalor", "deer_" + antler), "main");
    }

    /** Antler geometry - (x, y, z, w, h, d) per beam, one side; mirrored to the
     *  other. */
    private static List<float[]> antlerBoxes(String antler) {
        return switch (antler) {
            // Short uncomplicated spikes.
            case "roe" -> List.of(
                    new float[]{1.5f, -4, 0, 1, 4, 1}, new float[]{1.5f, -3, -1, 1, 1, 1},
                    new float[]{1.5f, -5, 1, 1, 1, 1});
            // A forward-curving beam with tines.
            case "white_tailed" -> List.of(
                    new float[]{1.5f, -3, 0, 1, 3, 1}, new float[]{1.5f, -4, -4, 1, 1, 5},
                    new float[]{1.5f, -6, -1, 1, 2, 1}, new float[]{1.5f, -6, -3, 1, 2, 1});
            // Paddles: a broadening blade per side.
            case "moose" -> List.of(
                    new float[]{2, -1, 0, 2, 1, 1}, new float[]{4, -4, -1, 5, 3, 2},
                    new float[]{4, -5, -1, 1, 1, 1}, new float[]{6, -5, -1, 1, 1, 1},
                    new float[]{8, -5, -1, 1, 1, 1}, new float[]{5, -2, -2, 1, 1, 1});
            // Tall main beams with a brow tine leaning forward.
            case "reindeer" -> List.of(
                    new float[]{1.5f, -8, 1, 1, 8, 1}, new float[]{1.5f, -10, 2, 1, 3, 1},
                    new float[]{1.5f, -11, 0, 1, 1, 3}, new float[]{0.5f, -3, -3, 1, 2, 2});
            // Any antler name not listed above gets these beams.
            default -> List.of( // stag (and any unrecognised kind)
                    new float[]{1.5f, -7, 0, 1, 7, 1}, new float[]{2.5f, -7, 0, 2, 1, 1},
                    new float[]{1.5f, -3, -2, 1, 1, 2}, new float[]{1.5f, -5, -2, 1, 1, 2},
                    new float[]{3.5f, -9, 0, 1, 2, 1});
        };
    }

    public static class_5607 createLayer(String antler) {
        // Only "moose" changes the skull boxes. Every other name changes just the antlers.
        boolean moose = antler.equals("moose");
        class_5609 model = new class_5609();
        class_5610 root = model.method_32111();
        // Chunky realistic body, the tail hanging off its rear
        root.method_32117("body", class_5606.method_32108().method_32101(0, 34).method_32097(-3.5f, -4, -8, 7, 7, 16),
                class_5603.method_32090(0, 10, 0))
                .method_32117("tail", class_5606.method_32108().method_32101(48, 34).method_32097(-1, 0, 0, 2, 4, 1),
                class_5603.method_32091(0, -3.5f, 8, 0.35f, 0, 0));
        class_5610 head = root.method_32117("head", class_5606.method_32108(), class_5603.method_32090(0, 7, -7));
        // Neck: tilted forward; the skull sits on its top, tilted back level.
        class_5610 neck = head.method_32117("neck",
                class_5606.method_32108().method_32101(0, 0).method_32097(-1.5f, -9, -2, 3, 10, 4),
                class_5603.method_32092(0.55f, 0, 0));
        class_5606 skullBoxes = class_5606.method_32108()
                .method_32101(14, 0).method_32097(-2, -3, -4, 4, 4, 6)       // cranium
                .method_32101(34, 0).method_32097(moose ? -2 : -1.5f, moose ? -2 : -1.5f, moose ? -8 : -7,
                        moose ? 4 : 3, moose ? 4 : 3, moose ? 4 : 3)         // snout, longer and broader on a moose
                .method_32101(50, 0).method_32097(2, -4, 0, 2, 2, 1)         // ears, out the sides
                .method_32101(50, 4).method_32097(-4, -4, 0, 2, 2, 1);
        if (moose) {
            skullBoxes.method_32101(58, 0).method_32097(-0.5f, 1.5f, -4, 1, 3, 2); // dewlap
        }
        class_5610 skull = neck.method_32117("skull", skullBoxes,
                class_5603.method_32091(0, -8, 0, -0.55f, 0, 0));
        // Antlers pivot on the skull (y=-3), not the head/neck.
        class_5606 beams = class_5606.method_32108();
        for (float[] a : antlerBoxes(antler)) {
            beams.method_32101(40, 12).method_32097(a[0], a[1], a[2], a[3], a[4], a[5]);
            // The mirrored copy starts at -x - w, reflecting the box about x = 0. Roe's first beam
            // spans x 1.5 to 2.5, and its copy spans -2.5 to -1.5.
            beams.method_32101(40, 12).method_32097(-a[0] - a[3], a[1], a[2], a[3], a[4], a[5]);
        }
        skull.method_32117("antlers", beams, class_5603.method_32090(0, -3, 0));
        // Legs: box (-1,0,-1 / 2x11x2), hind joint at z=6.5, front at z=-6.5.
        class_5606 leg = class_5606.method_32108().method_32101(0, 16).method_32097(-1, 0, -1, 2, 11, 2);
        // Mirroring is set before the box is added, so the left legs take a flipped texture. The
        // right legs share the unmirrored builder.
        class_5606 mirroredLeg = class_5606.method_32108().method_32096().method_32101(0, 16).method_32097(-1, 0, -1, 2, 11, 2);
        // The legs sit at x = ±2, with hind joints at z = 6.5 and front joints at z = -6.5.
        root.method_32117("right_hind_leg", leg, class_5603.method_32090(-2, 13, 6.5f));
        root.method_32117("left_hind_leg", mirroredLeg, class_5603.method_32090(2, 13, 6.5f));
        root.method_32117("right_front_leg", leg, class_5603.method_32090(-2, 13, -6.5f));
        root.method_32117("left_front_leg", mirroredLeg, class_5603.method_32090(2, 13, -6.5f));
        // Every UV offset above must fit inside this 64 x 64 texture.
        return class_5607.method_32110(model, 64, 64);
    }

    @Override
    public void method_2819(Deer entity, float walk, float speed, float age, float yaw, float pitch) {
        // The base posing runs first, then antler visibility is set on top of it every frame.
        super.method_2819(entity, walk, speed, age, yaw, pitch);
        // Antlers show only on adults that have them.
        antlers.field_3665 = entity.hasAntlers() && !entity.method_6109();
    }

    @Override
    public void method_2828(class_4587 stack, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
        // Both part groups are drawn with the same transform, light, overlay and colour.
        this.method_22946().forEach(part -> part.method_22699(stack, consumer, light, overlay, r, g, b, a));
        this.method_22948().forEach(part -> part.method_22699(stack, consumer, light, overlay, r, g, b, a));
    }
}
