/*
 * Deer keeps one synced antler flag and decides it at two points: when the mob is first
 * initialised and when a young deer is bred. Each time, a fresh random boolean goes through
 * antlered, which forces the flag on for the reindeer species. The flag is written to saved data
 * under "Antlers" and read back on load. Ambient, hurt and death sounds first ask Wildlife.sound
 * for a species-specific sound and fall back to defaults when it returns null.
 */
package dev.melvalor.fauna;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1301;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;

/**
 * A deer or reindeer. Panics when hurt, avoids players that are not sneaking and flees predators
 * ({@link Hunting#flee}). Antlers are decided by a coin flip, and reindeer always have them.
 */
public class Deer extends class_1429 {
    /**
     * The default for this key is defined in method_5693. The reads in hasAntlers and the writes
     * in breeding, spawning and loading all rely on that entry already existing.
     */
    private static final class_2940<Boolean> ANTLERS =
            class_2945.method_12791(Deer.class, class_2943.field_13323);

    /**
     * The same ingredient backs both the breeding-food check in method_6481 and the tempt goal at
     * priority 4, so changing it keeps the two in step.
     */
    private static final class_1856 FOOD = class_1856.method_8091(class_1802.field_8861, class_1802.field_8279);

    public Deer(class_1299<? extends Deer> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 12.0)
                .method_26868(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        // Without this default entry, the later set and get calls on ANTLERS would have no tracked
        // value to work on.
        field_6011.method_12784(ANTLERS, false);
    }

    /** Whether this deer bears antlers. */
    public boolean hasAntlers() {
        return field_6011.method_12789(ANTLERS);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1374(this, 2.0));
        // The player-avoid goal and Hunting.flee share priority 2. The predicate skips players for
        // whom method_21751 is true, and it also requires class_1301.field_6156 to accept the
        // player.
        field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 10.0f, 1.4, 1.9,
                e -> !e.method_21751() && class_1301.field_6156.test(e)));
        field_6201.method_6277(2, Hunting.flee(this));
        field_6201.method_6277(3, new class_1341(this, 1.0));
        field_6201.method_6277(4, new class_1391(this, 1.1, FOOD, true));
        field_6201.method_6277(5, new class_1353(this, 1.15));
        field_6201.method_6277(6, new class_1394(this, 0.9));
        field_6201.method_6277(7, new class_1361(this, class_1657.class, 8.0f));
        field_6201.method_6277(8, new class_1376(this));
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return FOOD.method_8093(stack);
    }

    @Override
    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        // Wildlife.offspring may return null, and then null is returned with no flag set. A young
        // deer's antlers come from a new coin flip, not from either parent.
        Deer young = Wildlife.offspring(this, level);
        if (young != null) {
            young.field_6011.method_12778(ANTLERS, antlered(level.method_8409().method_43056()));
        }
        return young;
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty,
            class_3730 reason, class_1315 group, class_2487 tag) {
        // The flag is set before delegating, and the group data from the superclass is passed back
        // unchanged.
        field_6011.method_12778(ANTLERS, antlered(level.method_8409().method_43056()));
        return super.method_5943(level, difficulty, reason, group, tag);
    }

    /** Antlered when {@code stag} is set, and always for reindeer. */
    private boolean antlered(boolean stag) {
        // Wildlife.of may return null, and then only the coin decides. For a reindeer, a false
        // flip still gives antlered(false) = true.
        Wildlife.Species species = Wildlife.of(method_5864());
        return stag || (species != null && species.antlers().equals("reindeer"));
    }

    @Override
    public void method_5652(class_2487 out) {
        super.method_5652(out);
        // The save here and the load in method_5749 must use the same key, or stored antlers are
        // lost on reload.
        out.method_10556("Antlers", hasAntlers());
    }

    @Override
    public void method_5749(class_2487 in) {
        super.method_5749(in);
        field_6011.method_12778(ANTLERS, in.method_10577("Antlers"));
    }

    private class_3414 getHurtSoundOf(class_1282 source) {
        return class_3417.field_29811;
    }

    private class_3414 getDeathSoundOf() {
        return class_3417.field_29810;
    }

    @Override
    protected float method_6107() {
        return 0.6f;
    }

    @Override
    protected class_3414 method_5994() {
        // Indices 0, 1 and 2 select the ambient, hurt and death sounds across these three
        // overrides. A null result falls back to the superclass ambient sound here and to the
        // fixed hurt and death sounds below.
        class_3414 own = Wildlife.sound(this, 0);
        return own != null ? own : super.method_5994();
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        class_3414 own = Wildlife.sound(this, 1);
        return own != null ? own : getHurtSoundOf(source);
    }

    @Override
    protected class_3414 method_6002() {
        class_3414 own = Wildlife.sound(this, 2);
        return own != null ? own : getDeathSoundOf();
    }
}
