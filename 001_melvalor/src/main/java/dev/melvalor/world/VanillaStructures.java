package dev.melvalor.world;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvalor.mixin.SpreadingPlacementAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_6871;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_7059;
import net.minecraft.class_7225;

/**
 * Minecraft's structure sets placed in a world of this mod, as the definition's
 * {@code vanilla_structures} section says: mode {@code "off"}, {@code "on"}, or per-set rates that thin
 * (below 1) or tighten (above 1) each set's placement.
 */
public record VanillaStructures(String mode, Map<String, Double> rates, boolean fit, boolean smooth) {

    /**
     * Used whenever the section is absent or can't be read.
     */
    public static final VanillaStructures OFF = new VanillaStructures("off", Map.of(), false, false);

    /** The structure sets known by name: registry id, display name and description. */
    public static final List<String[]> KNOWN = List.of(
            new String[]{"minecraft:villages", "Villages", "Plains, desert, savanna, snowy and taiga villages, with their villagers"},
            new String[]{"minecraft:pillager_outposts", "Pillager outposts", "Watchtowers of pillagers near villages' biomes"},
            new String[]{"minecraft:desert_pyramids", "Desert pyramids", "Temples in the desert, with their trapped treasure room"},
            new String[]{"minecraft:jungle_temples", "Jungle temples", "Mossy temples in the jungle, with their traps"},
            new String[]{"minecraft:swamp_huts", "Witch huts", "Huts on stilts in swamps, with a witch and her cat"},
            new String[]{"minecraft:igloos", "Igloos", "Igloos on snowy plains, some with a basement"},
            new String[]{"minecraft:woodland_mansions", "Woodland mansions", "Huge mansions of illagers in dark forests"},
            new String[]{"minecraft:ocean_monuments", "Ocean monuments", "Guardians' temples in the deep sea"},
            new String[]{"minecraft:ocean_ruins", "Ocean ruins", "Ruins of stone and sandstone on the sea floor"},
            new String[]{"minecraft:shipwrecks", "Shipwrecks", "Wrecks on the sea floor, with their chests and maps"},
            new String[]{"minecraft:buried_treasures", "Buried treasure", "Chests buried on beaches (where a map leads)"},
            new String[]{"minecraft:mineshafts", "Mineshafts", "Abandoned mineshafts under the ground, with their rails and cave spiders"},
            new String[]{"minecraft:strongholds", "Strongholds", "The strongholds with the End portal, found with eyes of ender"},
            new String[]{"minecraft:ruined_portals", "Ruined portals", "Broken Nether portals, with a chest"},
            new String[]{"minecraft:trail_ruins", "Trail ruins", "Buried ruins to dig up with a brush"},
            new String[]{"minecraft:trial_chambers", "Trial chambers", "Copper and tuff vaults under the ground, with their spawners and keys"},
            new String[]{"minecraft:ancient_cities", "Ancient cities", "Deep dark cities of the warden"},
            new String[]{"minecraft:abandoned_camp", "Abandoned camps", "Camps left behind, with their chests"});

    /** Reads the definition's {@code vanilla_structures} section; {@link #OFF} when absent or unreadable. */
    public static VanillaStructures of(String definition) {
        // Any malformed part, even one rate that isn't a number, turns the whole section to OFF.
        try {
            var def = JsonParser.parseString(definition).getAsJsonObject();

            if (!(def.get("vanilla_structures") instanceof JsonObject section)) {
                return OFF;
            }

            // A missing mode means "off". A mode other than "off" or "on" uses the per-set rates.
            var mode = section.get("mode") != null ? section.get("mode").getAsString() : "off";
            var rates = new HashMap<String, Double>();

            if (section.get("rates") instanceof JsonObject r) {
                for (var e : r.entrySet()) {
                    rates.put(e.getKey(), e.getValue().getAsDouble());
                }
            }

            return new VanillaStructures(mode, Map.copyOf(rates),
                    section.get("fit") != null && section.get("fit").getAsBoolean(),
                    section.get("fit_smooth") != null && section.get("fit_smooth").getAsBoolean());
        } catch (RuntimeException e) {
            return OFF;
        }
    }

    /**
     * True for "on" and for any rates mode, even when every rate is 0.
     */
    public boolean any() {
        return !mode.equals("off");
    }

    /** A structure set's rate: 0 when off, 1 when on, otherwise its own rate (1 by default). */
    public double rate(String id) {
        return switch (mode) {
            case "off" -> 0;
            case "on" -> 1;
            // A set that isn't listed keeps its usual placement.
            default -> rates.getOrDefault(id, 1.0);
        };
    }

    /**
     * The structure sets to place: those at rate 1 as they are, those at 0 or below left out, the rest
     * with their placement scaled to their rate.
     */
    public Stream<class_6880<class_7059>> sets(class_7225<class_7059> all) {
        return all.method_42017().flatMap(set -> {
            // The rates are keyed by the set's id, such as "minecraft:villages".
            double r = rate(set.method_40237().method_29177().toString());

            // Negative rates drop the set as well.
            if (r <= 0) {
                return Stream.empty();
            }

            // A rate within 1e-6 of 1 keeps the set's own registry entry unchanged.
            if (Math.abs(r - 1) < 1e-6) {
                return Stream.of(set);
            }

            var data = set.comp_349();

            return Stream.of(class_6880.method_40223(
                    new class_7059(data.comp_510(), scaled(data.comp_511(), r))));
        });
    }

    /** This registry entry's spread scaled to {@code r}. */
    static class_6874 scaled(class_6874 placement, double r) {
        // The accessor reads the placement's fields, which have no getters.
        if (placement instanceof class_6872 spread) {
            var a = (SpreadingPlacementAccess) spread;
            float frequency = a.melvalor$frequency();
            int spacing = spread.method_41632(), separation = spread.method_41633();

            // Below 1 the frequency thins the sites; above it the grid tightens, spacing kept at least 2
            // and separation below the spacing.
            if (r < 1) {
                // A rate of 0.5 turns a frequency of 1.0 into 0.5.
                frequency = (float) (frequency * r);
            } else {
                // The grid's density goes with the square of the spacing, so dividing by √r raises
                // it by about r. With r = 4, a spacing of 32 and separation of 8 become 16 and 4.
                double k = Math.sqrt(r);
                spacing = Math.max(2, (int) Math.round(spacing / k));
                // Separation stays between 0 and spacing - 1, even when the spacing is clamped to
                // 2.
                separation = Math.max(0, Math.min(spacing - 1, (int) Math.round(separation / k)));
            }

            return new class_6872(a.melvalor$locateOffset(), a.melvalor$reduction(), frequency, a.melvalor$salt(),
                    a.melvalor$exclusion(), spacing, separation, spread.method_41634());
        }

        // For this placement only the count is scaled, whatever the rate. It never goes below 1: 3
        // × 0.1 = 0.3 rounds to 0 and is raised to 1.
        if (placement instanceof class_6871 rings) {
            var a = (SpreadingPlacementAccess) rings;

            return new class_6871(a.melvalor$locateOffset(), a.melvalor$reduction(), a.melvalor$frequency(),
                    a.melvalor$salt(), a.melvalor$exclusion(), rings.method_41627(), rings.method_41628(),
                    Math.max(1, (int) Math.round(rings.method_41630() * r)), rings.method_41631());
        }

        // Other placement types are kept as they are, whatever the rate.
        return placement;
    }
}
