// Stand-in for Minecraft's Chunk (class_2791): a 16-wide column of sections, with its heightmaps,
// post-processing marks, pending block-entity data and structure starts and references.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public abstract class class_2791 implements class_1922, class_5539 {
    protected final class_1923 field_34538;
    protected final class_2826[] field_34545;
    private final class_5539 heightLimitView;
    private final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);
    private final ShortList[] postProcessing;
    private final Map<class_2338, class_2487> blockEntityNbts = new HashMap<>();
    private final Map<class_3195, class_3449> structureStarts = new HashMap<>();
    private final Map<class_3195, LongSet> structureReferences = new HashMap<>();

    /** The sections array must have one section per section height of the view. */
    protected class_2791(class_1923 pos, class_5539 heightLimitView, class_2826[] sections) {
        if (sections.length != heightLimitView.method_32890()) {
            throw new IllegalArgumentException("Need " + heightLimitView.method_32890() + " sections, got " + sections.length);
        }
        this.field_34538 = pos;
        this.heightLimitView = heightLimitView;
        this.field_34545 = sections;
        this.postProcessing = new ShortList[sections.length];
    }

    public class_1923 method_12004() {
        return field_34538;
    }

    public class_2826[] method_12006() {
        return field_34545;
    }

    @Override
    public int method_31605() {
        return heightLimitView.method_31605();
    }

    @Override
    public int method_31607() {
        return heightLimitView.method_31607();
    }

    public class_5539 method_39460() {
        return heightLimitView;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        int y = pos.method_10264();
        if (y < method_31607() || y >= method_31600()) return class_2246.field_10124.method_9564();
        return field_34545[method_31602(y)].method_12254(pos.method_10263() & 15, y & 15, pos.method_10260() & 15);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** Sets a block state and follows it in the heightmaps; returns the old state, or null when outside the chunk's height. */
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        int x = pos.method_10263() & 15, y = pos.method_10264(), z = pos.method_10260() & 15;
        if (y < method_31607() || y >= method_31600()) return null;
        class_2680 old = field_34545[method_31602(y)].method_12256(x, y & 15, z, state, true);
        for (class_2902 map : heightmaps.values()) map.method_12597(x, y, z, state);
        return old;
    }

    /** The heightmap of a type, made (at the bottom) if the chunk has none yet. */
    public class_2902 method_12032(class_2902.class_2903 type) {
        return heightmaps.computeIfAbsent(type, t -> new class_2902(this, t));
    }

    /** The height of the highest block of a heightmap's kind in the column, -1 below the map's value. */
    public int method_12005(class_2902.class_2903 type, int x, int z) {
        class_2902 map = heightmaps.get(type);
        if (map == null) {
            class_2902.method_16684(this, java.util.EnumSet.of(type));
            map = heightmaps.get(type);
        }
        return map.method_12603(x & 15, z & 15) - 1;
    }

    /** Marks a block to be updated once the chunk is placed in the world. */
    public void method_12039(class_2338 pos) {
        int i = method_31602(pos.method_10264());
        if (postProcessing[i] == null) postProcessing[i] = new ShortArrayList();
        postProcessing[i].add((short) (pos.method_10263() & 15 | (pos.method_10264() & 15) << 4 | (pos.method_10260() & 15) << 8));
    }

    public ShortList[] method_12012() {
        return postProcessing;
    }

    /** Keeps block-entity data, placed at the position its x, y and z give, until the block entity is made. */
    public void method_12042(class_2487 nbt) {
        blockEntityNbts.put(new class_2338(nbt.method_10571("x"), nbt.method_10571("y"), nbt.method_10571("z")), nbt);
    }

    public class_2487 method_12041(class_2338 pos) {
        return blockEntityNbts.get(pos);
    }

    /** The kept block-entity data, by position. */
    public Map<class_2338, class_2487> blockEntityData() {
        return blockEntityNbts;
    }

    public Map<class_3195, class_3449> method_12016() {
        return structureStarts;
    }

    public Map<class_3195, LongSet> method_12179() {
        return structureReferences;
    }

    /** Fills every section's biome cells from the supplier. */
    public void method_38257(class_6780 supplier, class_6544.class_6552 sampler) {
        int qx = field_34538.method_8326() >> 2, qz = field_34538.method_8328() >> 2;
        for (int i = 0; i < field_34545.length; i++) {
            field_34545[i].method_38291(supplier, sampler, qx, (method_32891() + i) << 2, qz);
        }
    }
}
