package net.cyrivio.farview;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_773;
import net.minecraft.class_7764;
import net.minecraft.class_777;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

/**
 * Grass over dirt over stone, at 64 west of x 100 and at 72 from there east, one block higher
 * for every 64 blocks south from z 32. Each cell is summed up by its middle column, as the
 * world's own source does.
 */
final class StepSource implements FarSource {
    static final int STEP = 100;
    private static final class_2680[] STATES = {
        class_2246.field_10219.method_9564(), class_2246.field_10566.method_9564(), class_2246.field_10340.method_9564()};
    private final class_1959 biome = new class_1959(0x79C05A, 0x59AE30, 0x3F76E4, null, null);

    static int ground(int x, int z) {
        return (x >= STEP ? 72 : 64) + Math.floorDiv(z + 32, 64);
    }

    @Override
    public FarColumns lod(int x0, int z0, int n, int stride) {
        int[] c = new int[n * n * 16];
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int o = (j * n + i) * 16;
                c[o] = ground(x0 + i * stride + stride / 2, z0 + j * stride + stride / 2);
                c[o + 1] = -1;
                c[o + 2] = Integer.MIN_VALUE;
                c[o + 5] = 1;
                c[o + 6] = 2;
                c[o + 7] = 3;
                c[o + 9] = c[o + 10] = c[o + 13] = Integer.MIN_VALUE;
                c[o + 11] = c[o + 12] = -1;
            }
        }
        return new FarColumns(c, new int[0]);
    }

    @Override public int[] trees(int x0, int z0, int n, int stride) { return new int[0]; }
    @Override public class_2680 state(int id) { return STATES[id]; }
    @Override public int stateCount() { return STATES.length; }
    @Override public class_1959 biome(int id) { return biome; }
    @Override public String describe() { return "a step"; }

    /** The source as the view opens it in a world with no edits, over a client with the source's
     *  block models baked (one grey sprite each, no quads) when no game is up. */
    static FarSource open(File dir) {
        if (class_310.method_1551() == null) {
            new class_310(dir, id -> Optional.empty(), 320, 240);
        }
        // A game that is up has its models baked already.
        class_773 models = class_310.method_1551().method_1554().method_4743();
        if (!models.baked(STATES[0])) {
            class_1011 grey = new class_1011(16, 16, false);
            grey.method_4305(0, 0, 0xFF808080);
            class_1058 sprite = new class_1058(new class_2960("minecraft", "textures/atlas/blocks.png"),
                new class_7764(new class_2960("minecraft", "block/test"), grey), 256, 256, 0, 0);
            class_1087 model = new class_1087() {
                @Override public List<class_777> method_4707(class_2680 s, class_2350 f, class_5819 r) { return List.of(); }
                @Override public class_1058 method_4711() { return sprite; }
            };
            Map<class_2680, class_1087> baked = new HashMap<>();
            for (class_2680 s : STATES) baked.put(s, model);
            models.method_3337(baked);
        }
        return new EditedSource(new StepSource(), new EditedSource.Edits() {
            @Override public boolean isEmpty() { return true; }
            @Override public EditedColumns.Edit get(int cx, int cz) { return null; }
            @Override public Long changed() { return null; }
        });
    }
}
