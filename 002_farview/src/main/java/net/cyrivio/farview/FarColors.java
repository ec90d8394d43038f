package net.cyrivio.farview;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicIntegerArray;

import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_5253;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.cyrivio.farview.api.FarSource;
import net.cyrivio.farview.mixin.SpriteContentsAccessor;

/**
 * Lazy per-block-state data indexed by the source's ids: base colour, biome tint, top and side
 * sprites and material class. The last two slots serve states looked up directly, one for water
 * and one for everything else.
 */
final class FarColors {
    /**
     * One slot per state plus the two direct slots. An entry of 0 means the slot is not worked out
     * yet.
     */
    private final AtomicIntegerArray base;
    private final Tint[] tint;
    private final int[] stateTint;
    private final int[] sprite;
    /** The sprite of the block's north face. */
    private final int[] sideSprite;
    /** Whether the block's side face is tinted. */
    private final boolean[] sideTinted;
    private final int grassDefault;
    private final int foliageDefault;
    private final int waterDefault;

    /** The {@link DhMesh} material class per slot, worked out with the colours. */
    private final byte[] material;

    private enum Tint { NONE, GRASS, FOLIAGE, WATER, STATE }

    // ---- the atlas-sprite panel ----

    /** The tint-free average colour per sprite number. */
    private final AtomicIntegerArray spriteColors = new AtomicIntegerArray(16384);
    private final Map<class_1058, Integer> spriteNumbers = new HashMap<>();
    /** Atlas rectangles: {@code [u0, v0, u1, v1]} per number. */
    private float[] rects = new float[4 * 256];
    /**
     * Written only after the sprite's rectangle and colour are stored.
     */
    private volatile int sprites;

    FarColors(int states) {
        this.base = new AtomicIntegerArray(states);
        this.tint = new Tint[states];
        this.stateTint = new int[states];
        this.sprite = new int[states];
        this.sideSprite = new int[states];
        this.sideTinted = new boolean[states];
        this.material = new byte[states];
        class_324 colors = class_310.method_1551().method_1505();
        this.grassDefault = colors.method_1697(class_2246.field_10479.method_9564(), null, null, 0);
        this.foliageDefault = colors.method_1697(class_2246.field_10503.method_9564(), null, null, 0);
        this.waterDefault =
                colors.method_1697(class_2246.field_10382.method_9564(), null, null, 0);
    }

    int color(FarSource source, int id, class_1959 biome, double x, double z) {
        // Alpha is forced opaque for the combine and stripped from the result.
        return class_5253.class_5254.method_27763(0xFF000000 | baseOf(source, id),
                0xFF000000 | tint(source, id, biome, x, z)) & 0xFFFFFF;
    }

    int tint(FarSource source, int id, class_1959 biome, double x, double z) {
        int i = slot(source, id);
        return i < 0 ? 0xFFFFFF : tinted(i, biome, x, z);
    }

    /** The atlas number to draw the top face with. */
    int sprite(FarSource source, int id) {
        int i = slot(source, id);
        return i < 0 ? 0 : sprite[i];
    }

    /** The atlas number of a block's side face sprite. */
    int sideSprite(FarSource source, int id) {
        int i = slot(source, id);
        return i < 0 ? 0 : sideSprite[i];
    }

    /** The tint of a block's side faces: white unless they are tinted. */
    int sideTint(FarSource source, int id, class_1959 biome, double x, double z) {
        int i = slot(source, id);
        return i >= 0 && sideTinted[i] ? tinted(i, biome, x, z) : 0xFFFFFF;
    }

    int color(class_2680 state, class_1959 biome, double x, double z) {
        int i = slot(state);
        return class_5253.class_5254.method_27763(0xFF000000 | base.get(i),
                0xFF000000 | tinted(i, biome, x, z)) & 0xFFFFFF;
    }

    int tint(class_2680 state, class_1959 biome, double x, double z) {
        return tinted(slot(state), biome, x, z);
    }

    int sprite(class_2680 state) {
        return sprite[slot(state)];
    }

    /** The average colour of an atlas sprite, without the tint. */
    int spriteColor(int number) {
        return number < 0 || number >= spriteColors.length() ? 0x7F7F7F : spriteColors.get(number) & 0xFFFFFF;
    }

    /** The {@link DhMesh} material class of a source state. */
    int material(FarSource source, int id) {
        int i = slot(source, id);
        return i < 0 ? 0 : material[i];
    }

    /** The material class of a state looked up directly. */
    int material(class_2680 state) {
        return material[slot(state)];
    }

    /** How many sprites have numbers so far. */
    int sprites() {
        return sprites;
    }

    synchronized float[] rects(int sprites) {
        return Arrays.copyOf(rects, 4 * sprites);
    }

    private int baseOf(FarSource source, int id) {
        int i = slot(source, id);
        return i < 0 ? 0x7F7F7F : base.get(i) & 0xFFFFFF;
    }

    private int slot(FarSource source, int id) {
        // Source ids never reach the last two slots. Out-of-range ids give -1, and callers then
        // fall back to grey, white or sprite 0.
        if (id < 0 || id >= base.length() - 2) {
            return -1;
        }
        // Checked without the lock; workOut checks again while holding it.
        if (base.get(id) == 0) {
            workOut(source.state(id), id);
        }
        return id;
    }

    // Water takes the second-to-last slot, every other state the last one.
    private int slot(class_2680 state) {
        // For example, with 1002 slots water uses 1000 and any other state 1001.
        int i = base.length() - (state.method_27852(class_2246.field_10382) ? 2 : 1);
        if (base.get(i) == 0) {
            workOut(state, i);
        }
        return i;
    }

    // The slot's tint in the given biome.
    private int tinted(int i, class_1959 biome, double x, double z) {
        return switch (tint[i]) {
            case GRASS -> biome.method_8711(x, z) & 0xFFFFFF;
            case FOLIAGE -> biome.method_8698() & 0xFFFFFF;
            case WATER -> biome.method_8687() & 0xFFFFFF;
            case STATE -> stateTint[i] & 0xFFFFFF;
            case NONE -> 0xFFFFFF;
        };
    }

    /** Works out a slot's colour, tint, sprites and material from the block model. */
    private synchronized void workOut(class_2680 state, int i) {
        // Another thread may have filled the slot while this one waited for the lock.
        if (base.get(i) != 0) {
            return;
        }
        class_310 mc = class_310.method_1551();
        class_1087 model = mc.method_1554().method_4743().method_3335(state);
        class_777 topQuad = null;
        // The fixed seed makes models with random variants give the same quad every time.
        for (class_777 quad : model.method_4707(state, class_2350.field_11036, class_5819.method_43049(42L))) {
            topQuad = quad;
            break;
        }
        if (topQuad == null) { // No up face: take the first unculled quad.
            for (class_777 quad : model.method_4707(state, null, class_5819.method_43049(42L))) {
                topQuad = quad;
                break;
            }
        }
        class_1058 topSprite = topQuad != null ? topQuad.method_35788() : model.method_4711();
        int colour = average(topSprite, state);
        Tint kind = Tint.NONE;
        int index = topQuad != null ? topQuad.method_3359() : -1;
        if (state.method_27852(class_2246.field_10382)) {
            // Water always asks for tint index 0, even when its top quad has none.
            index = 0;
        }
        if (index >= 0) {
            class_324 colors = mc.method_1505();
            int tintColour = colors.method_1697(state, null, null, index);
            // A result of -1 means the state has no tint.
            if (tintColour != -1 || state.method_27852(class_2246.field_10382)) {
                // A tint equal to a default colour follows the biome; any other stays fixed.
                kind = tintColour == grassDefault ? Tint.GRASS : tintColour == foliageDefault ? Tint.FOLIAGE
                        : tintColour == waterDefault || state.method_27852(class_2246.field_10382)
                                ? Tint.WATER : Tint.STATE;
                stateTint[i] = tintColour;
            }
        }
        this.tint[i] = kind;
        this.material[i] = (byte) DhMesh.material(state);
        sprite[i] = number(topSprite);
        class_777 sideQuad = null;
        for (class_777 quad : model.method_4707(state, class_2350.field_11043, class_5819.method_43049(42L))) {
            sideQuad = quad;
            break;
        }
        sideSprite[i] = sideQuad != null ? number(sideQuad.method_35788()) : sprite[i];
        // A side quad tells whether the side is tinted; without one the top's tint decides.
        sideTinted[i] = sideQuad != null ? sideQuad.method_3359() >= 0 : kind != Tint.NONE;
        // Written last: once base is non-zero, other threads also see this slot's other entries.
        // The alpha keeps even black non-zero.
        base.set(i, 0xFF000000 | colour);
    }

    /** Numbers an atlas sprite and records its rectangle and average colour. */
    private int number(class_1058 sprite) {
        Integer existing = spriteNumbers.get(sprite);
        if (existing != null) {
            return existing;
        }
        int n = sprites;
        // Doubles the rectangle array whenever the next sprite would not fit.
        if (4 * (n + 1) > rects.length) {
            rects = Arrays.copyOf(rects, 2 * rects.length);
        }
        rects[4 * n] = sprite.method_4594();
        rects[4 * n + 1] = sprite.method_4593();
        rects[4 * n + 2] = sprite.method_4577();
        rects[4 * n + 3] = sprite.method_4575();
        if (n < spriteColors.length()) {
            spriteColors.set(n, 0xFF000000 | average(sprite, null));
        }
        spriteNumbers.put(sprite, n);
        sprites = n + 1;
        return n;
    }

    // Averages the opaque pixels of the sprite's original image; falls back to the state's map colour.
    private static int average(class_1058 sprite, class_2680 state) {
        try {
            class_1011 image =
                    ((SpriteContentsAccessor) sprite.method_45851()).sprezfarview$originalImage();
            if (image != null) {
                long r = 0;
                long g = 0;
                long b = 0;
                long n = 0;
                for (int y = 0; y < image.method_4323(); y++) {
                    for (int x = 0; x < image.method_4307(); x++) {
                        int pixel = image.method_4315(x, y);
                        // Skips pixels with alpha 32 or below. The low byte is red and the third
                        // byte is blue.
                        if (pixel >>> 24 > 32) {
                            r += pixel & 255;
                            g += pixel >> 8 & 255;
                            b += pixel >> 16 & 255;
                            n++;
                        }
                    }
                }
                if (n > 0) {
                    return class_5253.class_5254.method_27764(255, (int) (r / n),
                            (int) (g / n), (int) (b / n)) & 0xFFFFFF;
                }
            }
        } catch (RuntimeException ignored) {
        }
        // The state's map colour is the fallback; sprite-only averages and failures give grey.
        try {
            return state == null ? 0x7F7F7F : state.method_26205(null, null).field_16011;
        } catch (RuntimeException ignored) {
            return 0x7F7F7F;
        }
    }
}
