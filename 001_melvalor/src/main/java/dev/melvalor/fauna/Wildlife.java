/*
 * Reads the bundled fauna catalogue and, for each built entry, registers an entity type, three
 * sound events and a spawn egg, recording them in SPECIES, VOICES and EGGS. register must run
 * before sound, of or the species classes' sound overrides can find anything; until then those
 * lookups return null. Bases with their own mob class go through build with a vanilla attribute
 * builder, and the rest go through plan as PlanAnimal. The spawn checks choose land, water, or
 * land with water nearby, while outOfTheGround separately lifts mobs out of reshaped ground.
 */
package dev.melvalor.fauna;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvalor.block.SmoothGround;
import dev.melvalor.platform.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1428;
import net.minecraft.class_1430;
import net.minecraft.class_1452;
import net.minecraft.class_1456;
import net.minecraft.class_1493;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3414;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3701;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6053;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * The fauna built from the {@code fauna.json} catalogue. Each {@code "built": true} entry
 * becomes its own entity type, sized and given health by its scale, with its own three
 * sounds and a spawn egg. Bases with a vanilla counterpart reuse that mob; the rest are
 * {@link PlanAnimal}s.
 */
public final class Wildlife {

    /**
     * One accepted catalogue entry. model and antlers are empty strings and show is an empty list
     * when the entry omits them, and type is the entity type that register created for it.
     */
    public record Species(
            String id, String name, String base, float scale, float health,
            String model, String antlers, List<String> show,
            class_1299<? extends class_1308> type) {
        /**
         * Builds the path from id and adds _baby for the young: id elk with baby true gives
         * melvalor:textures/entity/fauna/elk_baby.png.
         */
        public class_2960 texture(boolean baby) {
            return new class_2960("melvalor",
                    "textures/entity/fauna/" + id + (baby ? "_baby" : "") + ".png");
        }
    }

    /**
     * Keyed by catalogue id in catalogue order and filled only by register. A repeated id replaces
     * the earlier value but keeps its first position.
     */
    public static final Map<String, Species> SPECIES = new LinkedHashMap<>();

    /**
     * Sound-name suffixes, in the index order that sound() takes: ambient is 0, hurt is 1 and
     * death is 2.
     */
    private static final String[] VOICE = { "ambient", "hurt", "death" };
    /**
     * Maps each registered entity type to a three-element array of its sounds, indexed as in
     * VOICE.
     */
    private static final Map<class_1299<?>, class_3414[]> VOICES = new HashMap<>();

    /**
     * Spawn eggs in catalogue order, one for each species that register accepted.
     */
    public static final List<class_1792> EGGS = new ArrayList<>();

    /**
     * This creature's own voice ({@code 0} = ambient, {@code 1} = hurt, {@code 2} =
     * death), or {@code null} when its type has none registered.
     */
    public static class_3414 sound(class_1297 animal, int which) {
        // A type with no entry gives null for any index. For a registered type, an index outside 0
        // to 2 throws ArrayIndexOutOfBoundsException.
        class_3414[] voices = VOICES.get(animal.method_5864());
        return voices == null ? null : voices[which];
    }

    private Wildlife() {}

    /**
     * Lifts a mob stuck in smoothed ground up to the first free spot, checking up to 40
     * sixteenths of a block above it.
     */
    public static void outOfTheGround(class_1297 entity, class_3218 level) {
        // Only class_1308 entities are handled, and nothing happens at all while
        // SmoothGround.legacyPaths is set.
        if (!(entity instanceof class_1308) || SmoothGround.legacyPaths) {
            return;
        }
        // The box is shrunk by 0.001 so that touching surfaces don't count. If the entity already
        // passes the same method_8587 test the loop uses to find a free spot, it is left alone.
        if (level.method_8587(entity, entity.method_5829().method_1011(0.001))) {
            return;
        }
        class_2338 feet = entity.method_24515();
        // The mob is lifted only when the block at its feet or the one below is a state that
        // SmoothGround.smooth accepts, so a mob wedged in other blocks is not moved.
        boolean reshaped = SmoothGround.smooth(level.method_8320(feet))
                || SmoothGround.smooth(level.method_8320(feet.method_10074()));
        if (!reshaped) {
            return;
        }
        // Heights are tried from the lowest up, so the first one that passes is the smallest lift:
        // k = 8 means half a block, and k = 40 gives the maximum of 2.5 blocks. If none passes,
        // the entity stays where it is.
        for (int k = 1; k <= 40; k++) {
            double up = k / 16.0;
            if (level.method_8587(entity,
                    entity.method_5829().method_989(0.0, up, 0.0).method_1011(0.001))) {
                entity.method_5814(entity.method_23317(), entity.method_23318() + up, entity.method_23321());
                return;
            }
        }
    }

    // --- the fauna

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void register() {
        // Entries with no built key, or with built set to false, are skipped, and no key, sound or
        // egg is registered for them.
        for (JsonObject entry : catalogue()) {
            if (!(entry.has("built") && entry.get("built").getAsBoolean())) {
                continue;
            }
            // id, base, scale, health, category and name must all be present. Gson's get returns
            // null for a missing key, so the getAs call that follows throws NullPointerException.
            String id = entry.get("id").getAsString();
            String base = entry.get("base").getAsString();
            float scale = entry.get("scale").getAsFloat();
            float health = entry.get("health").getAsFloat();
            // These fields are optional: model and antlers default to an empty string, and show
            // defaults to an empty list.
            String model = entry.has("model") ? entry.get("model").getAsString() : "";
            String antlers = entry.has("antlers") ? entry.get("antlers").getAsString() : "";
            List<String> show = new ArrayList<>();
            if (entry.has("show")) {
                entry.getAsJsonArray("show").forEach(e -> show.add(e.getAsString()));
            }
            // Only the category water_creature counts as water. nearWater marks the four shore
            // bases and, like water, is used only by plan.
            boolean water = entry.get("category").getAsString().equals("water_creature");
            boolean nearWater = base.equals("crocodilian") || base.equals("pinniped")
                    || base.equals("wader") || base.equals("beaver");

            // The key is melvalor:<id>. Its string form also becomes the id that build and plan
            // pass to method_5905.
            class_5321<class_1299<?>> key = class_5321.method_29179(
                    class_7924.field_41266, new class_2960("melvalor", id));
            // For bases with their own mob class, each attribute supplier starts from the matching
            // superclass builder and sets field_23716 to the catalogue health. The widths and
            // heights given here are before scaling.
            class_1299<? extends class_1308> type = switch (base) {
                case "deer" -> build(key, Deer::new, 0.9F, 1.6F, scale,
                        () -> Deer.createAttributes().method_26868(class_5134.field_23716, health));
                case "polar_bear" -> build(key, WildBear::new, 1.4F, 1.4F, scale,
                        () -> class_1456.method_26891().method_26868(class_5134.field_23716, health));
                case "pig" -> build(key, WildPig::new, 0.9F, 0.9F, scale,
                        () -> class_1452.method_26890().method_26868(class_5134.field_23716, health));
                case "ocelot" -> build(key, WildCat::new, 0.6F, 0.7F, scale,
                        () -> class_3701.method_26887().method_26868(class_5134.field_23716, health));
                case "wolf" -> build(key, WildDog::new, 0.6F, 0.85F, scale,
                        () -> class_1493.method_26897().method_26868(class_5134.field_23716, health));
                case "goat" -> build(key, WildGoat::new, 0.9F, 1.3F, scale,
                        () -> class_6053.method_35179().method_26868(class_5134.field_23716, health));
                case "cow" -> build(key, WildCattle::new, 0.9F, 1.4F, scale,
                        () -> class_1430.method_26883().method_26868(class_5134.field_23716, health));
                case "chicken" -> build(key, WildFowl::new, 0.4F, 0.7F, scale,
                        () -> class_1428.method_26882().method_26868(class_5134.field_23716, health));
                // The remaining bases all become PlanAnimal with their own base sizes, and their
                // attributes come from PlanAnimal.createAttributes(base, health).
                case "crocodilian" -> plan(key, base, 1.0F, 0.55F, scale, health, water, nearWater);
                case "ape" -> plan(key, base, 0.8F, 1.1F, scale, health, water, nearWater);
                case "pinniped" -> plan(key, base, 0.8F, 0.6F, scale, health, water, nearWater);
                case "wader" -> plan(key, base, 0.5F, 1.4F, scale, health, water, nearWater);
                case "elephant" -> plan(key, base, 1.4F, 1.7F, scale, health, water, nearWater);
                case "shark" -> plan(key, base, 1.0F, 0.7F, scale, health, water, nearWater);
                case "ray" -> plan(key, base, 1.0F, 0.3F, scale, health, water, nearWater);
                case "snake" -> plan(key, base, 0.6F, 0.3F, scale, health, water, nearWater);
                case "lizard" -> plan(key, base, 0.5F, 0.35F, scale, health, water, nearWater);
                case "beaver" -> plan(key, base, 0.7F, 0.6F, scale, health, water, nearWater);
                case "raptor" -> plan(key, base, 0.7F, 0.6F, scale, health, water, nearWater);
                case "songbird" -> plan(key, base, 0.4F, 0.4F, scale, health, water, nearWater);
                // An unknown base yields null and the entry is skipped. Nothing gets registered
                // for it, because registration happens only inside build and plan.
                default -> null;
            };
            if (type == null) {
                continue;
            }

            // show is stored as an unmodifiable copy, so later changes to the local list cannot
            // reach the species.
            SPECIES.put(id, new Species(id, entry.get("name").getAsString(), base, scale, health,
                    model, antlers, List.copyOf(show), type));

            // Registers three sound events named after the id, stored at indexes 0, 1 and 2. For
            // example, id elk gives melvalor:entity.elk.ambient, entity.elk.hurt and
            // entity.elk.death.
            class_3414[] voice = new class_3414[3];
            for (int k = 0; k < 3; k++) {
                class_2960 sid = new class_2960("melvalor", "entity." + id + "." + VOICE[k]);
                voice[k] = class_2378.method_10230(class_7923.field_41172, sid, class_3414.method_47908(sid));
            }
            // Keyed by the new type, so that sound() can find these through an entity's own type.
            VOICES.put(type, voice);

            // The egg is registered as melvalor:<id>_spawn_egg with both colours set to 0xffffff.
            class_2960 egg = new class_2960("melvalor", id + "_spawn_egg");
            EGGS.add(class_2378.method_10230(class_7923.field_41178, egg,
                    new class_1826(type, 0xffffff, 0xffffff, new class_1792.class_1793())));
        }
    }

    /**
     * Scans SPECIES in catalogue order and compares types by identity, so the cost grows with the
     * number of species. Returns null for any type that register never created.
     */
    public static Species of(class_1299<?> type) {
        for (Species s : SPECIES.values()) {
            if (s.type() == type) {
                return s;
            }
        }
        return null;
    }

    /**
     * Registers a type of category field_6294 whose box is the base size times scale: deer at 0.9
     * by 1.6 with scale 1.5 becomes 1.35 by 2.4. The attribute supplier and a land placement
     * checked by checkSpawn are then handed to Platform.
     */
    private static <T extends class_1308> class_1299<T> build(class_5321<class_1299<?>> key,
            class_1299.class_4049<T> factory, float w, float h, float scale,
            Supplier<class_5132.class_5133> attributes) {
        class_1299<T> type = class_2378.method_39197(class_7923.field_41177, key,
                class_1299.class_1300.method_5903(factory, class_1311.field_6294)
                        .method_17687(w * scale, h * scale)
                        .method_27299(10)
                        .method_5905(key.method_29177().toString()));

        Platform.get().attributes(type, attributes);
        Platform.get().spawnPlacement(type, class_1317.class_1319.field_6317,
                class_2902.class_2903.field_13203, Wildlife::checkSpawn);
        return type;
    }

    /** A {@link PlanAnimal}: water bases spawn in water, shore bases on land near it. */
    private static class_1299<PlanAnimal> plan(class_5321<class_1299<?>> key, String base,
            float w, float h, float scale, float health, boolean water, boolean nearWater) {
        // Works like build, but water entries take field_6300, field_6318, field_13200 and
        // checkWaterSpawn instead. water is tested before nearWater, so a shore base whose
        // category is water_creature still uses checkWaterSpawn.
        class_1299<PlanAnimal> type = class_2378.method_39197(class_7923.field_41177, key,
                class_1299.class_1300.method_5903(PlanAnimal::new,
                                water ? class_1311.field_6300 : class_1311.field_6294)
                        .method_17687(w * scale, h * scale)
                        .method_27299(10)
                        .method_5905(key.method_29177().toString()));
        // The supplier captures this entry's base and health for PlanAnimal.createAttributes.
        Platform.get().attributes(type, () -> PlanAnimal.createAttributes(base, health));
        Platform.get().spawnPlacement(type,
                water ? class_1317.class_1319.field_6318 : class_1317.class_1319.field_6317,
                water ? class_2902.class_2903.field_13200 : class_2902.class_2903.field_13203,
                water ? Wildlife::checkWaterSpawn
                        : nearWater ? Wildlife::checkShoreSpawn : Wildlife::checkSpawn);
        return type;
    }

    /** The shore species: a land spawn that also needs water within six blocks. */
    public static <T extends class_1308> boolean checkShoreSpawn(class_1299<T> type, class_5425 level,
            class_3730 reason, class_2338 pos, class_5819 random) {
        // The ordinary land test must pass first, and the water scan runs only after it.
        if (!checkSpawn(type, level, reason, pos, random)) {
            return false;
        }
        // The scan covers a 13 by 13 column centred on pos, six blocks to each side.
        int x0 = pos.method_10263() - 6, x1 = pos.method_10263() + 6;
        int z0 = pos.method_10260() - 6, z1 = pos.method_10260() + 6;
        // while generating, keep the scan inside the chunk being populated
        if (level instanceof class_3233) {
            // Masking with ~15 rounds down to the chunk's first block, and this holds for negative
            // values too. For x = 37 this gives 32, so x0 = 31 is raised to 32 while x1 = 43
            // stays; for x = -5 it gives -16.
            int cx = pos.method_10263() & ~15, cz = pos.method_10260() & ~15;
            x0 = Math.max(x0, cx);
            x1 = Math.min(x1, cx + 15);
            z0 = Math.max(z0, cz);
            z1 = Math.min(z1, cz + 15);
        }
        // Checks four layers, from two below pos to one above, and returns at the first fluid in
        // tag field_15517. If nothing matches, the result is false.
        for (class_2338 p : class_2338.method_10094(x0, pos.method_10264() - 2, z0,
                x1, pos.method_10264() + 1, z1)) {
            if (level.method_8316(p).method_15767(class_3486.field_15517)) {
                return true;
            }
        }
        return false;
    }

    public static <T extends class_1308> boolean checkWaterSpawn(class_1299<T> type, class_5425 level,
            class_3730 reason, class_2338 pos, class_5819 random) {
        // Both pos and the block beneath it must hold a field_15517 fluid, so a single layer is
        // not enough.
        return level.method_8316(pos).method_15767(class_3486.field_15517)
                && level.method_8316(pos.method_10074()).method_15767(class_3486.field_15517);
    }

    public static <T extends class_1308> boolean checkSpawn(class_1299<T> type, class_5425 level,
            class_3730 reason, class_2338 pos, class_5819 random) {
        // The block below must fail method_26215, have a fluid state passing method_15769, and lie
        // outside tag field_15503. method_22335(pos, 0) must be above 8, so a value of exactly 8
        // fails.
        class_2680 below = level.method_8320(pos.method_10074());
        return !below.method_26215()
                && below.method_26227().method_15769()
                && !below.method_26164(class_3481.field_15503)
                && level.method_22335(pos, 0) > 8;
    }

    // --- the babies

    /** A baby of the parent's own entity type. */
    @SuppressWarnings("unchecked")
    static <T extends class_1296> T offspring(class_1296 parent, class_3218 level) {
        // Creates a new entity of the parent's own type through method_5883. The cast is
        // unchecked, so a T that doesn't match the type fails with ClassCastException where the
        // caller stores the result.
        return (T) parent.method_5864().method_5883(level);
    }

    /**
     * Reads /assets/melvalor/fauna.json from the classpath as UTF-8. Its top level must be an
     * array of objects, or Gson throws IllegalStateException, and read failures are also turned
     * into IllegalStateException.
     */
    private static List<JsonObject> catalogue() {
        List<JsonObject> out = new ArrayList<>();
        try (InputStream in = Wildlife.class.getResourceAsStream("/assets/melvalor/fauna.json")) {
            if (in == null) {
                return out; // no catalogue bundled: nothing to register
            }
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read the fauna catalogue", e);
        }
        return out;
    }
}
