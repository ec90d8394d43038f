// Stand-in for the game's world loading and joining (its integrated server loader, level storage and the
// client's join): Create World's options from the data packs, a save under saves/<folder>/ (level.json, with
// the seed, options and dimensions as the codecs write them, and region/), the integrated server started,
// and the local player joined with the chunks near it.
package net.fabricmc.loader.impl.launch;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.LocalConnections;
import net.minecraft.*;

/**
 * Creates, loads, starts and leaves singleplayer worlds, and keeps each save's name, seed,
 * structure and bonus chest options, dimensions, spawn, time and player position in a
 * pretty-printed level.json. The game keeps such data as NBT in level.dat instead.
 */
public final class WorldHost implements class_7196.Host {
    public static final GameProfile PLAYER = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
    private static final class_5321<class_7145> NORMAL = class_5321.method_29179(class_7924.field_41250, new class_2960("normal"));

    /** The open save and its level data, while a world is played. */
    private class_32.class_5143 session;
    private JsonObject level;

    @Override
    public class_7193 newWorld(class_310 client) {
        class_5455 registries = DataPacks.registries();
        var presets = registries.<class_7145>method_30530(class_7924.field_41250);
        class_7145 preset = presets.method_31189(NORMAL).orElseGet(() -> presets.method_10220().findFirst().orElse(null));
        class_7723 dims = preset == null ? new class_7723(new class_2378<>(class_7924.field_41224)) : preset.method_45546();
        return new class_7193(new class_5285(new Random().nextLong(), true, false), dims, registries);
    }

    @Override
    public void create(class_310 client, class_8100 creator) {
        class_7193 options = creator.method_48728();
        String folder = folder(client, creator.method_48713());
        JsonObject level = new JsonObject();
        level.addProperty("name", creator.method_48713());
        level.addProperty("seed", options.comp_616().method_28028());
        level.addProperty("generate_structures", options.comp_616().method_28029());
        level.addProperty("bonus_chest", options.comp_616().method_28030());
        JsonObject dims = new JsonObject();
        class_2378<class_5363> chosen = options.comp_1028().comp_1014();
        chosen.method_46771().method_42017().forEach(d -> dims.add(d.method_40237().method_29177().toString(), DataPacks.dimensionJson(d.comp_349())));
        level.add("dimensions", dims);
        if (experimental(dims) && !(client.field_1755 instanceof class_410)) {
            // As the game warns of settings read from a mod's data pack; Yes makes the world, No goes back.
            class_437 parent = client.field_1755;
            client.method_1507(new class_410(yes -> { if (yes) create(client, creator); else client.method_1507(parent); },
                    class_2561.method_43470("Warning! These settings are using experimental features"),
                    class_2561.method_43470("These settings are experimental and could one day stop working. Do you wish to proceed?")));
            return;
        }
        try {
            class_32.class_5143 s = client.method_1586().method_27002(folder);
            write(s.directory(), level);
            System.out.println("[game] new world \"" + creator.method_48713() + "\" in saves/" + folder + ", seed " + options.comp_616().method_28028());
            client.method_29610(folder, s, null, new class_6904(new class_7780<>(DataPacks.withDimensions(options.method_45689(), chosen))), true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether the dimensions name entries outside the game's own namespace: the game reads a mod's data pack entries as experimental. */
    private static boolean experimental(JsonObject dims) {
        // Any quoted namespaced id outside minecraft: anywhere in the dimensions JSON counts here,
        // so a value such as "mymod:caves" inside a noise setting marks the world experimental.
        // The game instead checks whether the world's settings are marked stable, and warns only
        // when they are not.
        return java.util.regex.Pattern.compile("\"(?!minecraft:)[a-z0-9_.-]+:[a-z0-9_./-]+\"").matcher(dims.toString()).find();
    }

    /** Zips the save into backups/ in the game directory, as the backup prompt's first button does. */
    private static void backup(class_310 client, Path save, String levelName) {
        Path zip = client.field_1697.toPath().resolve("backups")
                .resolve(java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss_")) + levelName + ".zip");
        try (var out = new java.util.zip.ZipOutputStream(Files.newOutputStream(Files.createDirectories(zip.getParent()).resolve(zip.getFileName())));
                var files = Files.walk(save)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new java.util.zip.ZipEntry(levelName + "/" + save.relativize(f).toString().replace('\\', '/')));
                Files.copy(f, out);
            }
            System.out.println("[game] backed up saves/" + levelName + " to backups/" + zip.getFileName());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The save folder for a new world's name: its characters made safe, then " (n)" until no save has it. */
    private static String folder(class_310 client, String name) {
        String base = name.replaceAll("[\\\\/:*?\"<>|.]", "_").strip();
        if (base.isEmpty()) base = "World";
        List<String> taken = client.method_1586().levelNames();
        String f = base;
        for (int n = 1; taken.contains(f); n++) f = base + " (" + n + ")";
        return f;
    }

    @Override
    public void load(class_310 client, class_437 parent, String levelName) {
        if (!client.method_1586().levelNames().contains(levelName)) throw new IllegalArgumentException("no save " + levelName);
        try {
            class_32.class_5143 s = client.method_1586().method_27002(levelName);
            JsonObject level = read(s.directory());
            if (!(client.field_1755 instanceof class_405) && experimental(level.getAsJsonObject("dimensions"))) {
                close(s);
                // The game's backup prompt for such a world: with a backup, the save is zipped under backups/ first.
                client.method_1507(new class_405(parent, (backup, eraseCache) -> {
                    if (backup) backup(client, s.directory(), levelName);
                    load(client, parent, levelName);
                }, class_2561.method_43470("Worlds using Experimental Settings are not supported"),
                        class_2561.method_43470("This world uses experimental settings that could stop working at any time."), false));
                return;
            }
            class_5455 registries = DataPacks.registries();
            class_2378<class_5363> dims = new class_2378<>(class_7924.field_41224);
            for (var e : level.getAsJsonObject("dimensions").entrySet()) {
                DataPacks.dimension(e.getValue(), registries).ifPresent(d -> class_2378.method_10230(dims, new class_2960(e.getKey()), d));
            }
            client.method_29610(levelName, s, null, new class_6904(new class_7780<>(DataPacks.withDimensions(registries, dims))), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public class_1132 start(class_310 client, String levelName, class_32.class_5143 s, class_6904 saveLoader, boolean newWorld) {
        class_5455 registries = saveLoader.comp_358().method_45926();
        JsonObject level;
        try {
            level = read(s.directory());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_1132 server = new class_1132(s.directory(), registries, PLAYER);
        class_2338 spawn;
        try {
            spawn = server.method_3735(new class_7723(registries.method_30530(class_7924.field_41224)), level.get("seed").getAsLong(),
                    level.get("generate_structures").getAsBoolean(), level.has("spawn") ? pos(level.getAsJsonArray("spawn")) : null);
        } catch (RuntimeException e) {
            System.out.println("[game] the server stopped while starting: " + e.getMessage());
            server.method_3782();
            close(s);
            client.method_1507(new class_403(() -> client.method_1507(new class_442()), class_2561.method_43470("The world couldn't be started"),
                    class_2561.method_43470(String.valueOf(e.getMessage()))));
            return null;
        }
        level.add("spawn", array(spawn.method_10263(), spawn.method_10264(), spawn.method_10260()));
        this.session = s;
        this.level = level;
        join(client, server);
        return server;
    }

    /** The local player joins: its server player and client world, the link for payloads, then both join events. */
    private void join(class_310 client, class_1132 server) {
        // The client world and player are wired straight to the server's objects, and block and
        // entity changes are pushed through listeners. The game instead links the client and the
        // integrated server through a local network connection that carries login and play
        // packets.
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, PLAYER);
        class_2338 spawn = world.method_43126();
        JsonObject saved = level.has("player") ? level.getAsJsonObject("player") : null;
        if (saved != null) {
            JsonArray p = saved.getAsJsonArray("pos"), r = saved.getAsJsonArray("rotation");
            player.method_5808(p.get(0).getAsDouble(), p.get(1).getAsDouble(), p.get(2).getAsDouble(), r.get(0).getAsFloat(), r.get(1).getAsFloat());
        } else {
            player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0F, 0.0F);
        }
        world.method_8649(player);
        server.method_3760().method_14571().add(player);
        class_3244 handler = new class_3244(player);
        class_638 clientWorld = new class_638(world.method_27983(), world.method_30349(), world.method_31607(), world.method_31605());
        class_634 connection = new class_634(command -> server.method_3734().method_44252(server.method_3739(), command));
        class_746 me = new class_746(client, clientWorld, connection);
        me.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        clientWorld.addEntity(me);
        client.field_1687 = clientWorld;
        client.field_1724 = me;
        world.blockChanges.add(pos -> {
            class_2818 held = clientWorld.method_2935().method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
            if (held != null) held.method_12010(pos, world.method_8320(pos), false);
        });
        world.entityUpdates.add(clientWorld::readEntities);
        LocalConnections.open(new LocalConnections.Link(server, player, handler, client, connection));
        world.method_14178().method_12127(() -> true);
        System.out.println("[game] Player joined " + world.method_27983().method_29177() + " at " + xyz(player));
        PacketSender toClient = (channel, buf) -> LocalConnections.toClient(player, channel, buf);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, toClient, server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, LocalConnections::toServer, client);
        client.method_1507(null);
    }

    /** Leaves the world: the level data (spawn, time, player) and chunks saved, the server stopped, back to the title screen. */
    public static void leave(class_310 client) {
        leave(client, client.method_1576());
    }

    /** Leaves the world of this server (the client's own, or one it hosts for a remote player). */
    static void leave(class_310 client, class_1132 server) {
        if (!(class_7196.host instanceof WorldHost host) || server == null || host.session == null) return;
        class_3222 player = server.method_3760().method_14571().isEmpty() ? null : server.method_3760().method_14571().get(0);
        if (player != null) {
            JsonObject p = new JsonObject();
            p.add("pos", array(player.method_23317(), player.method_23318(), player.method_23321()));
            p.add("rotation", array(player.method_36454(), player.method_36455()));
            host.level.add("player", p);
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
            LocalConnections.close(player);
        }
        host.level.addProperty("time", server.method_30002().method_8510());
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.field_1724 == null ? null : client.field_1724.field_3944, client);
        server.method_3782();
        try {
            write(host.session.directory(), host.level);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        close(host.session);
        host.session = null;
        client.method_18096(new class_442());
        System.out.println("[game] saved and left the world");
    }

    /** Moves the local player (on the server and in its client); a missing y puts it on the ground. */
    public static void teleport(class_310 client, double x, Double y, double z) {
        class_3222 player = player(client);
        class_3218 world = (class_3218) player.method_37908();
        class_2818 chunk = world.method_14178().chunk(class_3532.method_15357(x) >> 4, class_3532.method_15357(z) >> 4);
        double at = y != null ? y : chunk.method_12005(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z)) + 1;
        player.method_5808(x, at, z, player.method_36454(), player.method_36455());
        client.field_1724.method_5808(x, at, z, player.method_36454(), player.method_36455());
        world.method_14178().method_12127(() -> true);
    }

    /** Where the local player is, the block under it, and the biome. */
    public static List<String> where(class_310 client) {
        class_3222 player = player(client);
        class_3218 world = (class_3218) player.method_37908();
        class_2338 feet = player.method_24515();
        List<String> out = new ArrayList<>();
        out.add("position " + xyz(player) + ", chunk " + (feet.method_10263() >> 4) + " " + (feet.method_10260() >> 4));
        class_2338 under = feet.method_10074();
        out.add("under the player: " + describe(world, under.method_10263(), under.method_10264(), under.method_10260()));
        out.add("biome " + world.method_23753(feet).method_40230().map(k -> k.method_29177().toString()).orElse("?"));
        return out;
    }

    /** The block at a position of the player's world (its chunk made if need be), with its block entity data. */
    public static String describe(class_3218 world, int x, int y, int z) {
        class_2338 pos = new class_2338(x, y, z);
        class_2818 chunk = world.method_14178().chunk(x >> 4, z >> 4);
        class_2487 data = chunk.method_12041(pos);
        return x + " " + y + " " + z + ": " + class_2259.method_9685(world.method_8320(pos)) + (data == null ? "" : " " + data);
    }

    /** The structure starts within radius chunks of the player: structure, start chunk, box. */
    public static List<String> structures(class_310 client, int radius) {
        class_3222 player = player(client);
        class_3218 world = (class_3218) player.method_37908();
        var registry = world.method_30349().<class_3195>method_30530(class_7924.field_41246);
        int cx = player.method_31477() >> 4, cz = player.method_31479() >> 4;
        List<String> out = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            world.method_14178().startsIn(cx + dx, cz + dz).forEach((s, start) -> out.add(registry.method_10221(s) + " at chunk "
                    + start.method_34000().field_9181 + " " + start.method_34000().field_9180 + ", " + start.method_14963().get(0).method_14935()));
        }
        out.add(out.size() + " structure start(s) within " + radius + " chunks");
        return out;
    }

    /** The left side of the debug screen (F3): position, block, chunk, biome, then the server's chunk generator lines. */
    public static List<String> debugLines(class_310 client) {
        class_3222 player = player(client);
        class_3218 world = (class_3218) player.method_37908();
        class_2338 pos = player.method_24515();
        List<String> out = new ArrayList<>();
        out.add("Minecraft 1.20.1 (stand-in game)");
        out.add(String.format("XYZ: %.3f / %.5f / %.3f", player.method_23317(), player.method_23318(), player.method_23321()));
        out.add("Block: " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
        out.add("Chunk: " + (pos.method_10263() & 15) + " " + (pos.method_10264() & 15) + " " + (pos.method_10260() & 15) + " in "
                + (pos.method_10263() >> 4) + " " + (pos.method_10264() >> 4) + " " + (pos.method_10260() >> 4));
        out.add("Biome: " + world.method_23753(pos).method_40230().map(k -> k.method_29177().toString()).orElse("?"));
        class_3215 chunks = world.method_14178();
        chunks.method_12129().method_40450(out, chunks.method_41248(), pos);
        return out;
    }

    private static class_3222 player(class_310 client) {
        class_1132 server = client.method_1576();
        if (server == null || server.method_3760().method_14571().isEmpty()) throw new IllegalStateException("no world: this needs one");
        return server.method_3760().method_14571().get(0);
    }

    private static String xyz(class_1297 e) {
        return String.format("%.1f %.1f %.1f", e.method_23317(), e.method_23318(), e.method_23321());
    }

    private static class_2338 pos(JsonArray a) {
        return new class_2338(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt());
    }

    private static JsonArray array(Number... values) {
        JsonArray a = new JsonArray();
        for (Number v : values) a.add(v);
        return a;
    }

    private static JsonObject read(Path save) throws IOException {
        return JsonParser.parseString(Files.readString(save.resolve("level.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void write(Path save, JsonElement level) throws IOException {
        Files.writeString(save.resolve("level.json"), new GsonBuilder().setPrettyPrinting().create().toJson(level), StandardCharsets.UTF_8);
    }

    private static void close(class_32.class_5143 s) {
        try {
            s.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
