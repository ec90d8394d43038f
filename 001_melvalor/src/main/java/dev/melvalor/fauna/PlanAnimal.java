/*
 * Builds one animal body whose behaviour follows its species plan, the base string that species()
 * gets from Wildlife.of for this body's method_5864(). The constructor, method_5965 and
 * method_5959 choose the movement controls, navigation and goals. Breathing, travel, tick, fall,
 * attack and sound methods call plan() again each time they run. Food ingredients are built once
 * per plan in the static FOODS cache, which every instance shares. Each sound hook first asks
 * Wildlife.sound for a species sound and uses the plan switch only when that returns null.
 */
package dev.melvalor.fauna;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1331;
import net.minecraft.class_1332;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1378;
import net.minecraft.class_1379;
import net.minecraft.class_1391;
import net.minecraft.class_1393;
import net.minecraft.class_1394;
import net.minecraft.class_1395;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1412;
import net.minecraft.class_1422;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5757;
import net.minecraft.class_5766;
import net.minecraft.class_7;
import org.jetbrains.annotations.Nullable;

/**
 * One body, reshaped per species: the plan (the species' {@code base})
 * sets the movement, navigation, goals, sounds and food.
 */
public class PlanAnimal extends class_1429 {

    /**
     * Maps each plan string to its ingredient and is filled lazily by food() through
     * computeIfAbsent. It is static and concurrent, so one entry serves every PlanAnimal of that
     * plan on any thread, and species that share a plan always share food.
     */
    private static final Map<String, class_1856> FOODS = new ConcurrentHashMap<>();

    /**
     * The plan groups "raptor"/"songbird" and "shark"/"ray" do not overlap, so at most one of the
     * two branches replaces what super set in field_6207 and field_6206; every other plan keeps
     * super's values.
     */
    public PlanAnimal(class_1299<? extends PlanAnimal> type, class_1937 level) {
        super(type, level);
        if (flies()) this.field_6207 = new class_1331(this, 10, false);
        if (aquatic()) {
            this.field_6207 = new class_5757(this, 85, 10, 0.02F, 0.1F, true);
            this.field_6206 = new class_1332(this, 10);
            this.method_5941(class_7.field_18, 0.0F);
        }
    }

    /** This body's species (by its entity type) and top-kind plan. */
    private Wildlife.Species species() {
        // Nothing is cached here, so every plan test repeats the Wildlife.of lookup.
        return Wildlife.of(this.method_5864());
    }

    private String plan() {
        Wildlife.Species species = species();
        // When Wildlife.of finds no species, the plan matches no named case, so every plan switch
        // falls to its default and amphibious(), flies() and aquatic() are all false.
        return species == null ? "" : species.base();
    }

    /** Base attributes of one plan. */
    public static class_5132.class_5133 createAttributes(String plan, float health) {
        // Every plan starts with field_23716 set to the given health and field_23721 set to 2.0.
        // Raptor, crocodilian, ape, elephant, shark, snake and pinniped set field_23721 again in
        // the switch, and unknown plans add only field_23719 at 0.25.
        var builder = class_1308.method_26828()
                .method_26868(class_5134.field_23716, health)
                .method_26868(class_5134.field_23721, 2.0);
        return switch (plan) {
            case "raptor" -> builder.method_26868(class_5134.field_23719, 0.2)
                    .method_26868(class_5134.field_23720, 0.7)
                    .method_26868(class_5134.field_23721, 4.0)
                    .method_26868(class_5134.field_23717, 32.0);
            case "songbird" -> builder.method_26868(class_5134.field_23719, 0.2)
                    .method_26868(class_5134.field_23720, 0.5);
            case "crocodilian" -> builder.method_26868(class_5134.field_23719, 0.18)
                    .method_26868(class_5134.field_23721, 6.0)
                    .method_26868(class_5134.field_23724, 4.0)
                    .method_26868(class_5134.field_23717, 12.0);
            case "ape" -> builder.method_26868(class_5134.field_23719, 0.27)
                    .method_26868(class_5134.field_23721, health > 20 ? 8.0 : 2.0);
            case "elephant" -> builder.method_26868(class_5134.field_23719, 0.2)
                    .method_26868(class_5134.field_23721, 10.0)
                    .method_26868(class_5134.field_23718, 1.0)
                    .method_26868(class_5134.field_23722, 1.5);
            case "shark" -> builder.method_26868(class_5134.field_23719, 1.1)
                    .method_26868(class_5134.field_23721, health > 30 ? 8.0 : 5.0)
                    .method_26868(class_5134.field_23717, 16.0);
            case "ray" -> builder.method_26868(class_5134.field_23719, 0.8);
            case "snake" -> builder.method_26868(class_5134.field_23719, 0.2)
                    .method_26868(class_5134.field_23721, health > 12 ? 4.0 : 2.0)
                    .method_26868(class_5134.field_23717, 6.0);
            case "lizard" -> builder.method_26868(class_5134.field_23719, 0.32);
            case "pinniped" -> builder.method_26868(class_5134.field_23719, 0.15)
                    .method_26868(class_5134.field_23721, health > 20 ? 6.0 : 2.0);
            case "beaver" -> builder.method_26868(class_5134.field_23719, 0.2);
            case "wader" -> builder.method_26868(class_5134.field_23719, 0.22);
            default -> builder.method_26868(class_5134.field_23719, 0.25);
        };
    }

    /** At home both on land and in water. */
    private boolean amphibious() {
        String plan = plan();
        // For these three plans method_6130 keeps air as it is, method_5959 skips class_1347,
        // method_5965 uses class_5766, and method_5675 reports false.
        return plan.equals("crocodilian") || plan.equals("pinniped") || plan.equals("beaver");
    }

    /**
     * This is package-private. The constructor, method_5959 and method_5747 use it.
     */
    boolean flies() {
        String plan = plan();
        return plan.equals("raptor") || plan.equals("songbird");
    }

    /** Lives in water and suffocates on land. */
    private boolean aquatic() {
        String plan = plan();
        return plan.equals("shark") || plan.equals("ray");
    }

    /** Bites with venom poison. */
    private boolean venomous() {
        Wildlife.Species species = species();
        // This is a substring test on show(), so any show text that contains "venom" anywhere
        // counts, whatever the plan.
        return species != null && species.show().contains("venom");
    }

    /** Stands and fights when threatened instead of fleeing. */
    private boolean fierce() {
        Wildlife.Species species = species();
        // && binds tighter than ||, so the last clause reads as health > 20 and not a ray.
        // Crocodilian, elephant, snake and shark are fierce at any health, and a ray never is. Any
        // other plan is fierce only above 20: an ape with health 30 qualifies, one with 20 does
        // not.
        return species != null && (species.base().equals("crocodilian") || species.base().equals("elephant")
                || species.base().equals("snake") || species.base().equals("shark") || species.health() > 20
                        && !species.base().equals("ray"));
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        // This calls Wildlife.of directly, but its three groups match aquatic(), flies() and
        // amphibious(). An unknown species goes to super.
        Wildlife.Species species = Wildlife.of(this.method_5864());
        if (species != null && (species.base().equals("shark") || species.base().equals("ray"))) {
            return new class_1412(this, level);
        }
        if (species != null && (species.base().equals("raptor") || species.base().equals("songbird"))) {
            class_1407 nav = new class_1407(this, level);
            nav.method_6332(false);
            nav.method_6354(true);
            return nav;
        }
        if (species != null && (species.base().equals("crocodilian") || species.base().equals("pinniped")
                || species.base().equals("beaver"))) {
            class_5766 nav = new class_5766(this, level);
            nav.method_6354(false);
            return nav;
        }
        return super.method_5965(level);
    }

    @Override
    protected void method_5959() {
        String plan = plan();

        // The aquatic and flying branches both return early. Only the remaining plans reach the
        // class_1391 food goal and the class_1353 goal below, and aquatic plans also get no
        // class_1341.
        if (aquatic()) {
            this.field_6201.method_6277(0, new class_1393(this));
            // Sharks are the only aquatic plan with target goals on field_6185, including a
            // class_1400 on class_1422. Rays get class_1374 instead.
            if (plan.equals("shark")) {
                this.field_6201.method_6277(1, new class_1366(this, 1.2, true));
                this.field_6185.method_6277(1, new class_1399(this, new Class[0]));
                this.field_6185.method_6277(2, new class_1400<>(this, class_1422.class, 100, true, false, null));
            } else {
                this.field_6201.method_6277(1, new class_1374(this, 1.5));
            }
            this.field_6201.method_6277(4, new class_1378(this, 1.0, 10));
            this.field_6201.method_6277(5, new class_1361(this, class_1657.class, 6.0F));
            return;
        }

        if (flies()) {
            this.field_6201.method_6277(0, new class_1347(this));
            if (plan.equals("raptor")) {
                this.field_6201.method_6277(1, new class_1366(this, 1.4, true));
                this.field_6185.method_6277(1, new class_1399(this, new Class[0]));
                this.field_6185.method_6277(2, Hunting.hunt(this));
                this.field_6201.method_6277(5, new SoarGoal(this));
            } else {
                this.field_6201.method_6277(1, new class_1374(this, 1.4));
                // Songbirds register two goals at priority 2 on field_6201: this class_1338 keyed
                // on class_1657, and Hunting.flee.
                this.field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 8.0F, 1.2, 1.5));
                this.field_6201.method_6277(2, Hunting.flee(this));
            }
            this.field_6201.method_6277(3, new class_1341(this, 1.0));
            this.field_6201.method_6277(6, new class_1395(this, 1.0));
            this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0F));
            return;
        }

        // Only plans that are not amphibious get class_1347 at priority 0.
        if (!amphibious()) this.field_6201.method_6277(0, new class_1347(this));

        if (fierce()) {
            // Crocodilians use speed 1.5 here, and every other fierce plan uses 1.25.
            this.field_6201.method_6277(1, new class_1366(this,
                    plan.equals("crocodilian") ? 1.5 : 1.25, true));
            this.field_6185.method_6277(1, new class_1399(this, new Class[0]));
        } else {
            this.field_6201.method_6277(1, new class_1374(this, 1.7));
        }
        if (plan.equals("crocodilian")) {
            // The predicate accepts a class_1657 only while method_5858 to it is below 16.0.
            // Snakes use the same goal with a limit of 6.25 and get no Hunting.hunt.
            this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, 10, true, false,
                    target -> this.method_5858(target) < 16.0));
            this.field_6185.method_6277(3, Hunting.hunt(this));
        } else if (plan.equals("snake")) {
            this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, 10, true, false,
                    target -> this.method_5858(target) < 6.25));
        } else if (!fierce()) {
            this.field_6201.method_6277(1, Hunting.flee(this));
        }
        if (plan.equals("lizard")) {
            this.field_6201.method_6277(2, new class_1338<>(this, class_1657.class, 6.0F, 1.3, 1.8));
        }

        this.field_6201.method_6277(3, new class_1341(this, 1.0));
        this.field_6201.method_6277(4, new class_1391(this, 1.1, food(), false));
        this.field_6201.method_6277(5, new class_1353(this, 1.1));
        // Amphibious plans get class_1378 and class_1379, waders get class_1379 only, and all
        // other land plans get class_1394.
        if (amphibious()) {
            this.field_6201.method_6277(6, new class_1378(this, 1.0, 20));
            this.field_6201.method_6277(7, new class_1379(this, 0.8));
        } else if (plan.equals("wader")) {
            this.field_6201.method_6277(6, new class_1379(this, 0.8));
        } else {
            this.field_6201.method_6277(6, new class_1394(this, 0.8));
        }
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(9, new class_1376(this));
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        // The test uses the cached ingredient for the plan, so breeding items follow the plan
        // rather than the species.
        return food().method_8093(stack);
    }

    /** What breeds and lures this plan. */
    private class_1856 food() {
        // The switch runs only the first time a plan is requested. For example, the first pinniped
        // builds the entry and every later pinniped reads it. "pinniped" and "wader" are separate
        // keys with the same items.
        return FOODS.computeIfAbsent(plan(), plan -> switch (plan) {
            case "crocodilian" -> class_1856.method_8091(class_1802.field_8046, class_1802.field_8726,
                    class_1802.field_8429, class_1802.field_8209);
            case "ape" -> class_1856.method_8091(class_1802.field_8279, class_1802.field_8497,
                    class_1802.field_16998);
            case "pinniped", "wader" -> class_1856.method_8091(class_1802.field_8429, class_1802.field_8209);
            case "elephant" -> class_1856.method_8091(class_1802.field_8861, class_1802.field_17528,
                    class_1802.field_8279);
            case "shark", "ray" -> class_1856.method_8091(class_1802.field_8429, class_1802.field_8209,
                    class_1802.field_8846);
            case "snake", "lizard" -> class_1856.method_8091(class_1802.field_8680);
            case "beaver" -> class_1856.method_8091(class_1802.field_8600);
            case "raptor" -> class_1856.method_8091(class_1802.field_8504, class_1802.field_8726,
                    class_1802.field_8429);
            case "songbird" -> class_1856.method_8091(class_1802.field_8317, class_1802.field_16998);
            default -> class_1856.method_8091(class_1802.field_8861);
        });
    }

    @Override
    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        // The mate is not passed on: Wildlife.offspring receives only this parent and the level.
        return Wildlife.offspring(this, level);
    }

    @Override
    protected int method_6130(int air) {
        // Amphibious and aquatic plans return air unchanged, and super decides for all others.
        return amphibious() || aquatic() ? air : super.method_6130(air);
    }

    @Override
    public void method_6091(class_243 input) {
        // The custom path runs only for aquatic plans while both method_5799 and method_5787 hold.
        // Each call scales velocity by 0.9, so 0.5 becomes 0.45 and then 0.405. With no
        // method_5968 target, it also subtracts 0.005 from the vertical part after scaling.
        if (aquatic() && this.method_5799() && this.method_5787()) {
            this.method_5724(this.method_6029(), input);
            this.method_5784(class_1313.field_6308, this.method_18798());
            this.method_18799(this.method_18798().method_1021(0.9));
            if (this.method_5968() == null) {
                this.method_18799(this.method_18798().method_1031(0.0, -0.005, 0.0));
            }
        } else {
            super.method_6091(input);
        }
    }

    @Override
    public void method_5670() {
        // Air is read before super.method_5670, so the value written below is based on the reading
        // taken before the tick rather than on what super leaves.
        int air = this.method_5669();
        super.method_5670();
        // Only aquatic bodies on a class_3218 level run this out-of-water count. Other plans keep
        // super's air handling.
        if (aquatic() && this.method_37908() instanceof class_3218) {
            if (this.method_5805() && !this.method_5799()) {
                // Starting from 300, the count reaches -20 after 320 dry calls. It is then set to
                // 0 and 2.0 damage is dealt, so damage repeats every 20 calls while the body stays
                // dry.
                this.method_5855(air - 1);
                if (this.method_5669() <= -20) {
                    this.method_5855(0);
                    this.method_5643(this.method_48923().method_48824(), 2.0F);
                }
            } else {
                // Any call while the body is in water, or while method_5805 is false, restores
                // 300.
                this.method_5855(300);
            }
        }
    }

    @Override
    public boolean method_5747(float fallDistance, float multiplier, class_1282 source) {
        // Flying plans return false without calling super, so super's fall handling never runs for
        // them.
        return flies() ? false : super.method_5747(fallDistance, multiplier, source);
    }

    /** Circles high overhead while the bird has no target. */
    static final class SoarGoal extends class_1352 {
        private final PlanAnimal bird;
        /**
         * cx, cz, y and r hold the circle's centre, height and radius, all set in method_6269.
         * left counts the method_6268 calls that remain.
         */
        private double cx, cz, y, r, angle;
        private int left;

        SoarGoal(PlanAnimal bird) {
            this.bird = bird;
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        @Override
        public boolean method_6264() {
            // Without a target, the goal starts only on calls where method_43048(120) returns 0.
            return bird.method_5968() == null && bird.method_6051().method_43048(120) == 0;
        }

        @Override
        public boolean method_6266() {
            // The goal ends as soon as method_5968 gives a target or left reaches 0.
            return left > 0 && bird.method_5968() == null;
        }

        @Override
        public void method_6269() {
            cx = bird.method_23317();
            cz = bird.method_23321();
            r = 10 + bird.method_6051().method_43048(14);
            int ground = bird.method_37908().method_8624(class_2902.class_2903.field_13197,
                    (int) Math.floor(cx), (int) Math.floor(cz));
            // The height is the greater of the method_8624 value for the centre column and the
            // bird's current height, plus 18 and a random extra.
            y = Math.max(ground, bird.method_23318()) + 18 + bird.method_6051().method_43048(16);
            // cx and cz were just read from the same position, so both differences are 0.0 and
            // atan2 returns 0.0. The first waypoint is therefore (cx + r, y, cz), and the bird
            // starts at the centre rather than on the rim.
            angle = Math.atan2(bird.method_23321() - cz, bird.method_23317() - cx);
            left = 600 + bird.method_6051().method_43048(900);
        }

        @Override
        public void method_6268() {
            left--;
            // Each call advances 0.6 / r radians, which is 0.6 of arc whatever the radius. With r
            // = 15, a full lap takes about 2π·15/0.6 ≈ 157 calls.
            angle += 0.6 / r;
            bird.method_5962().method_6239(cx + r * Math.cos(angle), y, cz + r * Math.sin(angle), 1.0);
        }
    }

    /** Venomous bites poison the target. */
    @Override
    public boolean method_6121(class_1297 target) {
        // Poison is added only after super reports a hit and only to a class_1309 target. super's
        // result is returned unchanged either way.
        boolean hit = super.method_6121(target);
        if (hit && venomous() && target instanceof class_1309 living) {
            living.method_37222(new class_1293(class_1294.field_5899, 100, 0), this);
        }
        return hit;
    }

    private class_3414 getAmbientSoundOf() {
        return switch (plan()) {
            // Snakes return null unless method_43048(3) returns 0.
            case "snake" -> field_5974.method_43048(3) == 0 ? class_3417.field_14938 : null;
            case "raptor", "songbird" -> class_3417.field_15132;
            // This calls super.method_5994 rather than this class's override, so it cannot loop
            // back through Wildlife.sound.
            default -> super.method_5994();
        };
    }

    @Override
    protected float method_6120() {
        return amphibious() ? 0.95F : super.method_6120();
    }

    @Override
    public double method_29241() {
        // Waders scale method_5751 by 0.8, so 2.0 becomes 1.6.
        return plan().equals("wader") ? method_5751() * 0.8 : super.method_29241();
    }

    @Override
    public boolean method_5675() {
        // Amphibious plans report false whatever super returns.
        return !amphibious() && super.method_5675();
    }

    /**
     * source is unused, so the hurt sound depends on the plan alone. Wader, raptor and songbird
     * share field_15077.
     */
    private class_3414 getHurtSoundOf(class_1282 source) {
        return switch (plan()) {
            case "crocodilian" -> class_3417.field_15183;
            case "ape" -> class_3417.field_14668;
            case "wader" -> class_3417.field_15077;
            case "elephant" -> class_3417.field_15007;
            case "shark", "ray" -> class_3417.field_14851;
            case "snake" -> class_3417.field_14938;
            case "lizard" -> class_3417.field_14593;
            case "beaver" -> class_3417.field_15164;
            case "raptor", "songbird" -> class_3417.field_15077;
            default -> class_3417.field_15216;
        };
    }

    /**
     * Wader, raptor and songbird share field_15234 here, as they share a hurt sound.
     */
    private class_3414 getDeathSoundOf() {
        return switch (plan()) {
            case "crocodilian" -> class_3417.field_14856;
            case "ape" -> class_3417.field_15208;
            case "wader" -> class_3417.field_15234;
            case "elephant" -> class_3417.field_15146;
            case "shark", "ray" -> class_3417.field_15003;
            case "snake", "lizard" -> class_3417.field_14673;
            case "beaver" -> class_3417.field_14872;
            case "raptor", "songbird" -> class_3417.field_15234;
            default -> class_3417.field_15101;
        };
    }

    /**
     * Index 0 is used for this hook, 1 for method_6011 and 2 for method_6002. The plan switch is
     * reached only when Wildlife.sound returns null.
     */
    @Nullable @Override protected class_3414 method_5994() {
        class_3414 own = Wildlife.sound(this, 0);
        return own != null ? own : getAmbientSoundOf();
    }
    @Override protected class_3414 method_6011(class_1282 source) {
        class_3414 own = Wildlife.sound(this, 1);
        return own != null ? own : getHurtSoundOf(source);
    }
    @Override protected class_3414 method_6002() {
        class_3414 own = Wildlife.sound(this, 2);
        return own != null ? own : getDeathSoundOf();
    }
}
