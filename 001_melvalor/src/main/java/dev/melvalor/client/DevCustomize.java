package dev.melvalor.client;

import com.mojang.datafixers.util.Pair;

import dev.melvalor.platform.ClientEvents;

import java.nio.file.Path;

import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Dev-only driver for the Customize screen, switched on by a flag file so nothing runs in normal play.
 *
 * <p>It opens Create World with the continents preset, opens Customize, sets the terrain option, and shoots
 * the overview and a detail page. Then it starts on one continent, tries the two continent modes, opens the
 * Structures and Vanilla screens and one continent's plants and animals, shooting each. Last it builds the
 * world, logs what was saved and what is found round the spawn, visits a village and an igloo, and quits.
 *
 * <p>The flag is a text file in the game folder, one option a line:
 *
 * <pre>
 * sea=5.0                 (optional: set the screen's ocean amount, in km)
 * open=name               (optional: load this saved world from the title screen instead of making one)
 * vanilla=on              (optional: turn the Vanilla Generation switch on in the editor)
 * plain                   (optional: make the world without opening Customize)
 * terrain=smooth          (optional: the terrain option wanted; defaults to smooth)
 * view=name,x,y,z,yaw,pitch          (repeatable: stand there and shoot view_name.png)
 * view=name,visit,structure,x,z      (repeatable: go above x,z, then to the nearest such structure)
 * </pre>
 *
 * <p>It only runs when the flag exists.
 */
final class DevCustomize {
    private DevCustomize() {}

    private static int state = 0;
    /**
     * Counted in client ticks. Each state sets the delay before the next one runs.
     */
    private static int wait = 0;
    private static CustomizeContinentsScreen screen;
    private static CustomizeContinentsScreen.Entry arctic;
    private static CustomizeContinentsScreen.Entry start;
    /**
     * NaN marks the option as not given, so the ocean amount is left as the screen has it.
     */
    private static double sea = Double.NaN;
    private static boolean vanillaOn = false;
    private static String terrain = null;
    private static boolean plain = false;
    private static String open = null;
    /**
     * Written inside the server task in visit() and read by the client tick in state 83, hence
     * volatile. It is set to true even when nothing is found, so that state 83 never waits for
     * ever.
     */
    private static volatile boolean visited = false;
    private static final java.util.List<String[]> views = new java.util.ArrayList<>();
    private static int view = 0;

    static void register() {
        ClientEvents.END_TICK.add(DevCustomize::tick);
    }

    /** True when the flag file exists; reads the options it carries. */
    static boolean wanted(Path gameDir) {
        Path flag = gameDir.resolve("devcustomize.flag");
        if (!java.nio.file.Files.exists(flag)) return false;
        try {
            for (String line : java.nio.file.Files.readAllLines(flag, java.nio.charset.StandardCharsets.UTF_8)) {
                // "sea=" and "view=" must begin the line. The other options are matched after
                // trimming, so spaces around them are allowed.
                if (line.startsWith("sea=")) {
                    // A value here that is not a number throws, which ends the whole loop. Options
                    // on later lines are then lost, but the flag still counts as present.
                    sea = Double.parseDouble(line.substring(4).trim());
                } else if (line.trim().equals("vanilla=on")) {
                    vanillaOn = true;
                } else if (line.trim().startsWith("open=")) {
                    open = line.trim().substring(5);
                } else if (line.trim().equals("plain")) {
                    plain = true;
                } else if (line.trim().startsWith("terrain=")) {
                    terrain = line.trim().substring(8);
                } else if (line.startsWith("view=")) {
                    // Fields split on commas. A spot view needs name,x,y,z,yaw,pitch (six fields).
                    // A visit view needs name,visit,structure,x,z (five fields), with the
                    // structure in field 2 and x,z in fields 3 and 4.
                    views.add(line.substring(5).trim().split(","));
                }
            }
        } catch (Exception e) {
            System.out.println("DEVCUSTOMIZE flag unreadable: " + e);
        }
        // Returns true even when the file could not be read. The driver then runs with whatever
        // options were read before the failure.
        return true;
    }

    private static void shot(class_310 mc, String name) {
        // The log line is printed as soon as the shot is asked for. The empty callback drops
        // whatever the save reports back.
        net.minecraft.class_318.method_22690(mc.field_1697, name, mc.method_1522(), c -> {});
        System.out.println("DEVCUSTOMIZE shot " + name);
    }

    /** Walks one list of choices and puts the named one as wanted. */
    private static void set(java.util.List<ChoiceListScreen.Row> rows, String id, boolean on, int rate) {
        // Every row with that id is changed. If no row has it, nothing changes.
        rows.stream().filter(r -> r.id.equals(id)).forEach(r -> { r.on = on; r.rate = rate; });
    }

    /** The nearest of one place kind or tag, on the server. */
    private static net.minecraft.class_2338 nearest(net.minecraft.class_3218 level, net.minecraft.class_6885<net.minecraft.class_3195> set, net.minecraft.class_2338 from, int radius, boolean skip) {
        Pair<class_2338, net.minecraft.class_6880<net.minecraft.class_3195>> found = level.method_14178().method_12129().method_12103(level, set, from, radius, skip);
        // Null when no match lies within the radius. visit() then logs "no ..." and finishes.
        return found == null ? null : found.getFirst();
    }

    /** Finds one kind of place near the first player on the server and moves the nearest player above it, as a spectator. */
    private static void visit(class_310 mc, String what) {
        net.minecraft.class_1132 server = mc.method_1576();
        server.execute(() -> {
        net.minecraft.class_3218 level = server.method_30002();
        // The search starts from the first player in the server's list, so at least one player
        // must be present.
        net.minecraft.class_2338 from = server.method_3760().method_14571().get(0).method_24515();
        net.minecraft.class_7225.class_7226<net.minecraft.class_3195> structures = level.method_30349().method_46762(net.minecraft.class_7924.field_41246);
        // Village and igloo are looked up by fixed keys. Any other name is made into an
        // identifier; one that isn't a valid namespace:path, or names no structure, finds nothing.
        class_2338 at;
        try {
        at = what.equals("village")
                ? level.method_8487(net.minecraft.class_7045.field_37045, from, 100, false)
                : nearest(level, net.minecraft.class_6885.method_40246(what.equals("igloo")
                    ? structures.method_46747(net.minecraft.class_7058.field_37174)
                    : structures.method_46747(net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41246,
                    new net.minecraft.class_2960(what)))), from, 100, false);
        } catch (RuntimeException e) { at = null; }
        if (at == null) { System.out.println("DEVCUSTOMIZE no " + what + " near"); visited = true; return; }
        // x >> 4 is the chunk coordinate of the block, rounding down for negatives. For example,
        // -1 gives -1 and 40 gives 2.
        level.method_8497(at.method_10263() >> 4, at.method_10260() >> 4);
        int y = level.method_8624(net.minecraft.class_2902.class_2903.field_13197, at.method_10263(), at.method_10260());
        // Example: a find at x 100, z 200 with the surface at 70 puts the camera at 82, 92, 182.
        // Yaw -45 then faces +x and +z, back toward the find.
        System.out.println("DEVCUSTOMIZE " + what + " at " + at.method_10263() + " " + y + " " + at.method_10260());
        // Stand back and above it, looking down at it.
        String tp = "tp @p " + (at.method_10263() - 18) + " " + (y + 22) + " " + (at.method_10260() - 18) + " -45 40";
        server.method_3734().method_44252(server.method_3739(), "gamemode spectator @p");
        server.method_3734().method_44252(server.method_3739(), tp);
        visited = true;
        });
    }

    /** How many times one string appears in a long one. */
    private static int count(String text, String part) {
        int n = 0;
        // The search restarts one character after each match, so overlapping matches are counted.
        // For example, "aa" in "aaa" gives 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    /** Logs the blocks outside the minecraft namespace in the loaded chunks round a spot. */
    private static void countNotVanilla(net.minecraft.class_3218 level, class_2338 at) {
        // A TreeMap, so the logged kinds come out sorted by id. Counts from every section and
        // chunk are summed per id.
        java.util.Map<String, Integer> modded = new java.util.TreeMap<>();
        // The same shift turns a 96-block reach into chunks. At x 0 this covers chunks -6 to 6, 13
        // columns. Unloaded chunks are skipped, not loaded.
        for (int cx = (at.method_10263() - 96) >> 4; cx <= (at.method_10263() + 96) >> 4; cx++)
            for (int cz = (at.method_10260() - 96) >> 4; cz <= (at.method_10260() + 96) >> 4; cz++)
                if (level.method_8393(cx, cz))
                    for (net.minecraft.class_2826 section : level.method_8497(cx, cz).method_12006())
                        section.method_12265().method_21732((blockState, count) -> {
                            net.minecraft.class_2960 key = net.minecraft.class_7923.field_41175.method_10221(blockState.method_26204());
                            if (!key.method_12836().equals("minecraft"))
                                modded.merge(key.toString(), count, Integer::sum);
                        });
        System.out.println("DEVCUSTOMIZE blocks not vanilla's round " + at.method_10263() + " " + at.method_10260() + ": " + modded.size() + " kinds " + modded);
    }

    private static void tick(class_310 mc) {
        // Every step below runs only after this countdown reaches zero. A step that sets no wait
        // runs again on the very next tick, so states 6 and 83 check their condition once per tick
        // until it holds.
        if (wait > 0) { wait--; return; }
        switch (state) {
            case 0 -> {
                // Nothing happens until the title screen shows, however many ticks that takes.
                if (mc.field_1755 instanceof net.minecraft.class_442 && open != null) {
                    // Load the named saved world straight from the title screen.
                    System.out.println("DEVCUSTOMIZE opening " + open);
                    mc.method_41735().method_41894(mc.field_1755, open);
                    // A saved world skips creation and Customize, going straight to the check that
                    // the world is up.
                    state = 6; wait = 20;
                } else if (mc.field_1755 instanceof net.minecraft.class_442) {
                    // Otherwise open Create World, as from the title screen.
                    net.minecraft.class_525.method_31130(mc, new net.minecraft.class_442());
                    state = 1; wait = 40;
                }
            }
            case 1 -> {
                if (mc.field_1755 instanceof net.minecraft.class_525 c) {
                    net.minecraft.class_8100 ui = c.method_48657();
                    ui.method_48710(views.isEmpty() ? "Customize Test" : "Views Test");
                    ui.method_48716("1907");
                    ui.method_48732().stream()
                            .filter(t -> t.comp_1238() != null && t.comp_1238().method_40225(CustomizeContinentsScreen.PRESET))
                            .findFirst().ifPresent(ui::method_48705);
                    if (plain) {
                        System.out.println("DEVCUSTOMIZE plain: Customize not opened");
                        state = 5; wait = 40;
                        return;
                    }
                    net.minecraft.class_5293 editor = ui.method_48731();
                    System.out.println("DEVCUSTOMIZE editor " + editor);
                    // State 99 matches no case, so the driver stops here without quitting the
                    // game.
                    if (editor == null) { state = 99; return; }
                    mc.method_1507(editor.createEditScreen(c, ui.method_48728()));
                    state = 2; wait = 240;
                }
            }
            case 2 -> {
                // Assumes the editor opened in state 1 is still the current screen after the wait.
                // Any other screen makes this cast throw.
                screen = (CustomizeContinentsScreen) mc.field_1755;
                // The ocean amount, if wanted: set it, apply the change, and wait before anything else is
                // read off the screen.
                if (!Double.isNaN(sea) && screen.oceanKm != sea) {
                    CustomizeContinentsScreen cs = screen;
                    cs.oceanKm = sea;
                    cs.changed();
                    // On the next pass oceanKm equals sea, so this block is skipped and the steps
                    // below run.
                    wait = 400;
                    return;
                }
                if (vanillaOn && !screen.vanillaMode.equals("on")) {
                    screen.vanillaMode = "on";
                    screen.changed();
                }
                // Click the Terrain button until terrain= is reached, the same way a player does.
                System.out.println("DEVCUSTOMIZE terrain starts at " + screen.terrain);
                if (terrain == null) terrain = "smooth";
                // At most three clicks. A terrain name that is never reached leaves whatever the
                // third click showed, and the log line below records it.
                for (int k = 0; k < 3 && !screen.terrain.equals(terrain); k++) {
                    Widgets.of(screen).stream()
                            .filter(w -> w instanceof net.minecraft.class_4185 b && b.method_25369().getString().startsWith("Terrain:"))
                            .findFirst().ifPresent(b -> ((net.minecraft.class_4185) b).method_25306());
                }
                System.out.println("DEVCUSTOMIZE terrain: " + screen.terrain);
                shot(mc, "customize.png");
                // With views, the detail page, the mode checks and the sub-screens are all
                // skipped.
                if (!views.isEmpty()) {
                    // With views asked for, build the world straight away.
                    screen.finish(true);
                    state = 5; wait = 20;
                    return;
                }
                // Open the detail page of the first entry that has pictures.
                var entry = screen.entries.stream()
                        .filter(e -> !e.shots(mc).isEmpty()).findFirst()
                        .orElse(screen.entries.get(0));
                screen.openDetail(entry);
                state = 3; wait = 60;
            }
            case 3 -> {
                shot(mc, "customize_detail.png");
                // Closes the detail page to get back to Customize, which startOn is called on
                // next.
                mc.field_1755.method_25419();
                // Start on the Dolomites, or on the second entry if there is none.
                {
                    // Without a "Dolomites" entry this needs at least two entries.
                    start = screen.entries.stream()
                            .filter(e -> e.name.equals("Dolomites")).findFirst()
                            .orElse(screen.entries.get(1));
                    screen.startOn(start);
                    // Gives the start-on change 240 ticks before the screen is shot and read in
                    // state 20.
                    state = 20; wait = 240;
                }
            }
            case 4 -> {
                shot(mc, "customize_changed.png");
                screen.finish(true);
                state = 5; wait = 20;
            }
            case 5 -> {
                // Back on Create World: log the generator the world carries, then go to the next tab.
                if (mc.field_1755 instanceof net.minecraft.class_525 c) {
                    System.out.println("DEVCUSTOMIZE generator " + c.method_48657().method_48728().comp_1028().method_45513());
                    c.method_48657().method_48728().comp_1028().method_45514(net.minecraft.class_5363.field_25412).ifPresent(d ->
                            System.out.println("DEVCUSTOMIZE overworld height " + d.comp_1012().comp_349().comp_652()));
                    var gen = c.method_48657().method_48728().comp_1028().method_45513();
                    if (gen instanceof dev.melvalor.world.ContinentsChunkGenerator g)
                        System.out.println("DEVCUSTOMIZE settings " + g.settings());
                    shot(mc, "customize_create.png");
                    c.method_25396().stream()
                            .filter(e -> e instanceof net.minecraft.class_8089)
                            .findFirst().ifPresent(e -> ((net.minecraft.class_8089) e).method_48987(1, false));
                    state = 51; wait = 20;
                }
            }
            case 51 -> {
                if (mc.field_1755 instanceof net.minecraft.class_525 c) {
                    shot(mc, "customize_create_world.png");
                    // The button is matched by its label, ignoring case. If none matches, nothing
                    // is clicked and state 6 keeps waiting.
                    Widgets.of(c).stream()
                            .filter(w -> w instanceof net.minecraft.class_4185 b && b.method_25369().getString().equalsIgnoreCase("Create New World"))
                            .findFirst().ifPresent(w -> ((net.minecraft.class_4185) w).method_25306());
                    state = 6; wait = 20;
                }
            }
            case 6 -> {
                // If making the world failed, the game shows an alert and there is no world to visit.
                // Shoot that instead of waiting on one that never comes.
                if (mc.field_1755 instanceof net.minecraft.class_403 a) {
                    System.out.println("DEVCUSTOMIZE world not made: " + a.method_25440().getString());
                    state = 97; wait = 20;
                } else if (mc.field_1687 != null && mc.method_1576() != null) {
                    // Both the client world and the integrated server are required, since the
                    // later steps run commands and lookups on the server.
                    state = views.isEmpty() ? 7 : 80; wait = 200;
                }
            }
            case 7 -> {
                // In the world: shoot it and log the saved definition.
                shot(mc, "customize_world.png");
                java.nio.file.Path kept = mc.method_1576().method_27050(net.minecraft.class_5218.field_24188)
                        .resolve("melvalor").resolve("world.json");
                try {
                    // A missing file or a missing "recipes" array throws here. The rest of this
                    // log is skipped, but counting round the player still runs.
                    com.google.gson.JsonObject def = com.google.gson.JsonParser.parseString(
                            java.nio.file.Files.readString(kept, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                    System.out.println("DEVCUSTOMIZE kept rules " + def.get("rules"));
                    // The recipe weights.
                    StringBuilder w = new StringBuilder();
                    for (com.google.gson.JsonElement r : def.getAsJsonArray("recipes")) {
                        com.google.gson.JsonObject o = r.getAsJsonObject();
                        w.append(o.get("name").getAsString()).append('=').append(o.get("weight")).append("; ");
                    }
                    System.out.println("DEVCUSTOMIZE kept weights " + w);
                    System.out.println("DEVCUSTOMIZE kept structures " + def.get("structures"));
                    System.out.println("DEVCUSTOMIZE kept vanilla " + def.get("vanilla_structures"));
                    System.out.println("DEVCUSTOMIZE kept terrain " + def.get("terrain") + ", trees " + def.get("vanilla_trees") + "; smooth ground off " + dev.melvalor.block.SmoothGround.blockyWorld);
                    // Tally the tuning set on the screens, as it was saved.
                    String text = def.toString();
                    // These counts depend on Gson's compact toString, which puts no spaces around
                    // colons and commas. The polar bear pattern also needs the weight written as
                    // 0.0.
                    System.out.println("DEVCUSTOMIZE kept tuning: hardy carrots " + count(text, "\"hardy\":true")
                            + ", anywhere horses " + count(text, "\"anywhere\":true")
                            + ", polar bears at 0 " + count(text, "{\"animal\":\"polar_bear\",\"weight\":0.0"));
                } catch (Exception e) {
                    System.out.println("DEVCUSTOMIZE kept definition unreadable: " + e);
                }
                // Count on the server what the tuning should have changed round the player.
                System.out.println("DEVCUSTOMIZE player at " + mc.field_1724.method_24515());
                net.minecraft.class_1132 server = mc.method_1576();
                // The position is read on the client thread now and captured for the server task.
                // The task runs later, on the server thread.
                net.minecraft.class_2338 at = mc.field_1724.method_24515();
                // Runs on the server thread. The client only queues it and moves on to state 8
                // after its own wait.
                server.execute(() -> {
                net.minecraft.class_3218 level = server.method_30002();
                // Wild carrots in the top blocks within 96 blocks, horses and polar bears in a wide box.
                int carrots = 0;
                var carrot = net.minecraft.class_7923.field_41175.method_10223(
                        new net.minecraft.class_2960("melvalor:wild_carrot"));
                for (int x = at.method_10263() - 96; x <= at.method_10263() + 96; x++)
                    for (int z = at.method_10260() - 96; z <= at.method_10260() + 96; z++) {
                        if (!level.method_8393(x >> 4, z >> 4)) continue;
                        int y = level.method_8624(net.minecraft.class_2902.class_2903.field_13202, x, z);
                        // Checks the top block and the two below it, three blocks per column
                        // across 193 by 193 columns.
                        for (int dy = -2; dy <= 0; dy++)
                            if (level.method_8320(new net.minecraft.class_2338(x, y + dy, z)).method_27852(carrot))
                                carrots++;
                    }
                net.minecraft.class_238 box = new net.minecraft.class_238(at).method_1009(160.0, 200.0, 160.0);
                System.out.println("DEVCUSTOMIZE round the spawn: carrots " + carrots
                        + ", horses " + level.method_18023(net.minecraft.class_1299.field_6139, box, e -> true).size()
                        + ", polar bears " + level.method_18023(net.minecraft.class_1299.field_6042, box, e -> true).size());
                countNotVanilla(level, at);
                // Where the nearest igloo, village and shipwreck are, as /locate tells it.
                for (String c : new String[]{ "locate structure minecraft:igloo", "locate structure #minecraft:village", "locate structure minecraft:shipwreck" }) {
                    System.out.println("DEVCUSTOMIZE " + c);
                    server.method_3734().method_44252(server.method_3739(), c);
                }
                });
                // Then go and look at a village and an igloo.
                state = 8; wait = 100;
            }
            case 8 -> { visit(mc, "village"); state = 9; wait = 240; }
            case 9 -> { shot(mc, "customize_village.png"); visit(mc, "igloo"); state = 10; wait = 240; }
            case 10 -> { shot(mc, "customize_igloo.png"); state = 11; wait = 20; }
            case 11 -> {
                System.out.println("DEVCUSTOMIZE done");
                mc.method_1592();   // quit the game
                state = 99;
            }
            case 20 -> {
                shot(mc, "customize_start.png");
                // Which land the map itself has in its spawn cell.
                String at = screen.layout == null ? "no layout"
                        : screen.layout.placed().stream()
                        .filter(s -> s.i() == 0 && s.j() == 0).map(s -> screen.entries.get(s.recipe()).name)
                        .findFirst().orElse("no spawn cell");
                // Shows whether the continent asked for with startOn became the map's spawn cell
                // (cell 0,0). The recipe index selects the name from entries.
                System.out.println("DEVCUSTOMIZE start asked " + start.name + ", the map's spawn continent " + at);
                // The two ways of choosing, in turn: one continent, picking the Arctic, then procedural again.
                long before = screen.entries.stream().filter(e -> e.on).count();
                screen.setOneContinent(true);
                // The names left on after single mode was switched on, taken before the Arctic is
                // toggled.
                String kept = screen.entries.stream().filter(e -> e.on).map(e -> e.name).toList().toString();
                arctic = screen.entries.stream()
                        .filter(e -> e.name.equals("The Arctic")).findFirst().orElse(screen.entries.get(0));
                screen.toggle(arctic);
                String picked = screen.entries.stream().filter(e -> e.on).map(e -> e.name).toList().toString();
                screen.setOneContinent(false);
                long after = screen.entries.stream().filter(e -> e.on).count();
                System.out.println("DEVCUSTOMIZE modes: " + before + " on, single keeps " + kept + ", picking the Arctic " + picked + ", procedural again " + after + " on");
                // The other settings, each its own screen, set the way a player would, and shot.
                screen.scale = 1.5;
                screen.setOneContinent(true);
                screen.toggle(arctic);
                // In the Arctic: wild carrots and horses on, polar bears off.
                set(screen.plantRows(arctic), "wild_carrot", true, 3);
                set(screen.animalRows(arctic), "horse", true, 4);
                set(screen.animalRows(arctic), "polar_bear", false, 2);
                // Vanilla Generation set to custom: igloos on, shipwrecks off.
                screen.vanillaMode = "custom";
                set(screen.vanillaSets, "minecraft:igloos", true, 4);
                set(screen.vanillaSets, "minecraft:shipwrecks", false, 2);
                // Vanilla mode is now "custom", so these sets take part; the ids are logged as
                // they stand.
                System.out.println("DEVCUSTOMIZE vanilla sets " + screen.vanillaSets.stream().map(r -> r.id).toList());
                // Structures: drop the lighthouse, raise abandoned mines.
                for (CustomizeContinentsScreen.Kind k : screen.structureKinds)
                    if (k.id.equals("lighthouse")) k.on = false;
                    else if (k.id.equals("abandoned_mine")) k.rate = 4;
                System.out.println("DEVCUSTOMIZE structure kinds " + screen.structureKinds.size());
                mc.method_1507(screen.structuresScreen());
                state = 30; wait = 40;
            }
            case 30 -> {
                shot(mc, "customize_structures.png");
                mc.method_1507(screen.vanillaScreen());
                state = 31; wait = 40;
            }
            case 31 -> {
                shot(mc, "customize_vanilla.png");
                mc.method_1507(new ChoiceListScreen(screen, arctic.name + ": plants", "",
                        screen.plantRows(arctic), null, "", screen::changed));
                state = 32; wait = 40;
            }
            case 32 -> {
                shot(mc, "customize_plants.png");
                mc.method_1507(new ChoiceListScreen(screen, arctic.name + ": animals", "",
                        screen.animalRows(arctic), null, "", screen::changed));
                state = 33; wait = 40;
            }
            case 33 -> {
                shot(mc, "customize_animals.png");
                mc.field_1755.method_25419();   // back to the Customize screen
                // Re-apply the settings (so what was just looked at is the world that is built).
                screen.changed();
                state = 4; wait = 240;   // let the change run; then build the world
            }
            case 80 -> {
                // The next named view, or the end of them.
                if (view >= views.size()) {
                    // All views shot: count the modded blocks round the last spot before quitting.
                    net.minecraft.class_1132 counting = mc.method_1576();
                    // Taken on the client thread before queuing, so the count uses the player's
                    // spot from this tick.
                    net.minecraft.class_2338 last = mc.field_1724.method_24515();
                    counting.execute(() -> countNotVanilla(counting.method_30002(), last));
                    state = 84; wait = 40; return;
                }
                String[] v = views.get(view);
                net.minecraft.class_1132 server = mc.method_1576();
                // A visit view goes high above its x,z first and finds the structure later; any other view
                // goes straight to its spot and direction.
                boolean find = v[1].equals("visit");
                server.execute(() -> {
                    for (String c : new String[]{
                            "gamemode spectator @a", "time set noon", "weather clear", "gamerule doDaylightCycle false",
                            find ? "tp @a " + v[3] + " 250 " + v[4] : "tp @a " + v[1] + " " + v[2] + " " + v[3] + " " + v[4] + " " + v[5],
                    })
                        server.method_3734().method_44252(server.method_3739(), c);
                });
                // A visit view waits 60 ticks and then searches. A spot view waits 600 ticks and
                // is shot straight away.
                state = find ? 82 : 81; wait = find ? 60 : 600;   // settle the chunks, then the frames
            }
            // Moves to the next view only after the shot, so each view is shot once.
            case 81 -> { shot(mc, "view_" + views.get(view)[0] + ".png"); view++; state = 80; wait = 10; }
            case 82 -> {
                // Find the structure near here and move above it, then wait until that is done.
                visited = false;
                visit(mc, views.get(view)[2]);
                state = 83;
            }
            case 83 -> {
                // No wait is set here, so the visit is checked every tick until it is done.
                if (visited) { state = 81; wait = 600; }   // settle in the loaded chunks, then the frames
            }
            case 84 -> { System.out.println("DEVCUSTOMIZE views done"); mc.method_1592(); state = 99; }
            case 97 -> {
                // The world was never made — shoot whatever the creation attempt left on screen — and
                // go on to quitting, so the failure is diagnostic instead of a hang.
                shot(mc, "customize_not_made.png");
                state = 11; wait = 20;
            }
            default -> {}
        }
    }
}
