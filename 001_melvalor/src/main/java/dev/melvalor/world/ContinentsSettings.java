package dev.melvalor.world;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

/**
 * What the Customize Continents screen chose for a new world, carried by its generator (and so
 * kept in the world's settings) until the world's definition is written. Empty parts leave the
 * definition as it is.
 *
 * @param weights        continent type (recipe name) to weight, 0 = off.
 * @param structureRates structure kind id to rate, 0 = off.
 * @param plants         continent type to plant id to share.
 * @param animals        continent type to animal id to weight.
 * @param vanilla        vanilla structures: {@code "off"}, {@code "on"} or {@code "custom"}.
 * @param vanillaRates   structure set id to rate; empty unless custom.
 * @param spawnContinent the continent type the player starts on.
 * @param terrain        {@code "smooth"}, {@code "blocky"} or {@code "vanilla"}.
 */
public record ContinentsSettings(
        Optional<Double> continentScale,
        Optional<Double> oceanKm,
        Map<String, Double> weights,
        Optional<Boolean> structures,
        Map<String, Double> structureRates,
        Optional<Boolean> oneContinent,
        Map<String, Map<String, Double>> plants,
        Map<String, Map<String, Double>> animals,
        Optional<String> vanilla,
        Map<String, Double> vanillaRates,
        Optional<String> spawnContinent,
        Optional<String> terrain) {

    private static final Codec<Map<String, Double>> RATES = Codec.unboundedMap(Codec.STRING, Codec.DOUBLE);
    private static final Codec<Map<String, Map<String, Double>>> TUNING = Codec.unboundedMap(Codec.STRING, RATES);

    /**
     * Every part is optional, and a missing map reads as an empty one, so settings written by an
     * older screen still read.
     */
    public static final Codec<ContinentsSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.DOUBLE.optionalFieldOf("continent_scale").forGetter(ContinentsSettings::continentScale),
            Codec.DOUBLE.optionalFieldOf("ocean_km").forGetter(ContinentsSettings::oceanKm),
            RATES.optionalFieldOf("weights", Map.of()).forGetter(ContinentsSettings::weights),
            Codec.BOOL.optionalFieldOf("structures").forGetter(ContinentsSettings::structures),
            RATES.optionalFieldOf("structure_rates", Map.of()).forGetter(ContinentsSettings::structureRates),
            Codec.BOOL.optionalFieldOf("one_continent").forGetter(ContinentsSettings::oneContinent),
            TUNING.optionalFieldOf("plants", Map.of()).forGetter(ContinentsSettings::plants),
            TUNING.optionalFieldOf("animals", Map.of()).forGetter(ContinentsSettings::animals),
            Codec.STRING.optionalFieldOf("vanilla").forGetter(ContinentsSettings::vanilla),
            RATES.optionalFieldOf("vanilla_rates", Map.of()).forGetter(ContinentsSettings::vanillaRates),
            Codec.STRING.optionalFieldOf("spawn_continent").forGetter(ContinentsSettings::spawnContinent),
            Codec.STRING.optionalFieldOf("terrain").forGetter(ContinentsSettings::terrain)
    ).apply(i, ContinentsSettings::new));

    /**
     * The definition with these settings written in. Every recipe stays, in its place (the
     * layout's recipe indices point into the list), an unwanted one at weight 0. A plant or
     * animal a continent already has gets the new amount in place; one it lacks is added,
     * marked {@code "hardy"} (grows on any soft ground) or {@code "anywhere"} (spawns on any
     * firm ground).
     */
    public String apply(String definition) {
        JsonObject root = JsonParser.parseString(definition).getAsJsonObject();

        JsonObject rules = object(root, "rules");
        continentScale.ifPresent(v -> rules.addProperty("continent_scale", v));
        oceanKm.ifPresent(v -> rules.addProperty("ocean_km", v));
        oneContinent.ifPresent(v -> rules.addProperty("one_continent", v));
        spawnContinent.ifPresent(v -> rules.addProperty("spawn_continent", v));

        if (root.get("recipes") instanceof JsonArray recipes) {
            for (JsonElement e : recipes) {
                JsonObject r = e.getAsJsonObject();
                String name = r.get("name").getAsString();

                if (weights.get(name) != null) {
                    r.addProperty("weight", weights.get(name));
                }

                tune(r, "plants", "plant", "share", "hardy", plants.get(name));
                tune(r, "fauna", "animal", "weight", "anywhere", animals.get(name));
            }
        }

        // The structure kinds belong to the terrain library: its switch and rates by kind id.
        if (structures.isPresent() || !structureRates.isEmpty()) {
            JsonObject s = object(root, "structures");
            structures.ifPresent(v -> s.addProperty("enabled", v));

            if (!structureRates.isEmpty()) {
                JsonObject rates = object(s, "rates");
                new TreeMap<>(structureRates).forEach(rates::addProperty);
            }
        }

        // Read back by VanillaStructures; a fit the definition has is kept.
        if (vanilla.isPresent() || !vanillaRates.isEmpty()) {
            JsonObject v = object(root, "vanilla_structures");
            vanilla.ifPresent(mode -> v.addProperty("mode", mode));

            if (!vanillaRates.isEmpty()) {
                JsonObject rates = object(v, "rates");
                new TreeMap<>(vanillaRates).forEach(rates::addProperty);
            }
        }

        terrain.ifPresent(t -> root.addProperty("terrain", t));

        return root.toString();
    }

    /**
     * The definition a new world keeps. A definition that names no terrain gets the blocky one,
     * which new worlds start with on the customize screen too.
     */
    public static String forNewWorld(String definition) {
        return withTerrain(definition, "blocky");
    }

    /**
     * A definition read back from a save. One kept before worlds named their terrain was
     * smooth, and stays so.
     */
    public static String asKept(String kept) {
        return withTerrain(kept, "smooth");
    }

    private static String withTerrain(String definition, String terrain) {
        JsonObject root = JsonParser.parseString(definition).getAsJsonObject();

        if (root.get("terrain") != null) {
            return definition;
        }

        root.addProperty("terrain", terrain);

        return root.toString();
    }

    /** The object under {@code key}, put there (in place of anything else) when missing. */
    private static JsonObject object(JsonObject parent, String key) {
        if (parent.get(key) instanceof JsonObject o) {
            return o;
        }

        JsonObject o = new JsonObject();
        parent.add(key, o);

        return o;
    }

    /** Writes one continent's plant or animal amounts into its {@code biome} list. */
    private static void tune(JsonObject recipe, String list, String key, String amount, String added,
                             Map<String, Double> tuning) {
        if (tuning == null || tuning.isEmpty()) {
            return;
        }

        JsonObject biome = object(recipe, "biome");
        JsonArray entries = biome.get(list) instanceof JsonArray a ? a : new JsonArray();
        biome.add(list, entries);

        for (var t : new TreeMap<>(tuning).entrySet()) {
            JsonObject entry = null;

            // The screen sums an id listed twice, so only its first entry is kept.
            for (var it = entries.iterator(); it.hasNext(); ) {
                if (it.next() instanceof JsonObject o && o.get(key) != null && o.get(key).getAsString().equals(t.getKey())) {
                    if (entry == null) {
                        entry = o;
                    } else {
                        it.remove();
                    }
                }
            }

            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty(key, t.getKey());
                entry.addProperty(amount, t.getValue());
                entry.addProperty(added, true);
                entries.add(entry);
            } else {
                entry.addProperty(amount, t.getValue());
            }
        }
    }
}
