// Stand-in for Minecraft's ThreadedAnvilChunkStorage (class_3898): a server world's saved chunks, written and read
// as the game's chunk tags.
package net.minecraft;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class class_3898 {
    private final class_4698 worker;

    public class_3898(class_4698 worker) {
        this.worker = worker;
    }

    private static final com.mojang.serialization.Codec<class_2841<class_2680>> BLOCKS = class_2841.method_44343(class_2248.field_10651,
            class_2680.field_24734, class_2841.class_6563.field_34569, class_2246.field_10124.method_9564());

    boolean saved(class_1923 pos) {
        return worker.saved(pos);
    }

    /** Writes a chunk as the game saves it: status, inhabited time, sections (block states, biomes) and block entity data. */
    public void save(class_3218 world, class_2818 chunk) {
        class_2487 tag = new class_2487();
        tag.method_10569("xPos", chunk.method_12004().field_9181);
        tag.method_10569("zPos", chunk.method_12004().field_9180);
        // Every chunk is written as full here, without the data version, height, ticks, heightmaps
        // and light that the game's chunk tags also hold.
        tag.method_10582("Status", "minecraft:full");
        tag.method_10566("InhabitedTime", new class_2503(chunk.method_12033()));
        class_2499 sections = new class_2499();
        class_2826[] all = chunk.method_12006();
        for (int i = 0; i < all.length; i++) {
            class_2487 section = new class_2487();
            section.method_10569("Y", chunk.method_32891() + i);
            section.method_10566("block_states", BLOCKS.encodeStart(class_2509.field_11560, all[i].method_12265()).getOrThrow());
            section.method_10566("biomes", biomes(world).encodeStart(class_2509.field_11560, all[i].method_38294()).getOrThrow());
            sections.add(section);
        }
        tag.method_10566("sections", sections);
        class_2499 entities = new class_2499();
        chunk.blockEntityData().values().forEach(entities::add);
        tag.method_10566("block_entities", entities);
        class_2499 mobs = new class_2499();
        for (class_1297 e : inChunk(world, chunk.method_12004())) {
            class_2487 t = new class_2487();
            if (e.method_5662(t)) mobs.add(t);
        }
        // Entities go into the chunk tag here; the game keeps them in separate entity storage.
        tag.method_10566("Entities", mobs);
        // Structure starts and references are always written empty here.
        tag.method_10566("structures", new class_2487());
        worker.write(chunk.method_12004(), tag);
    }

    /** The entities (players aside) standing in the chunk. */
    static java.util.List<class_1297> inChunk(class_3218 world, class_1923 pos) {
        java.util.List<class_1297> out = new java.util.ArrayList<>();
        for (class_1297 e : world.method_27909()) {
            if (!(e instanceof class_1657) && !e.method_31481() && e.method_31477() >> 4 == pos.field_9181 && e.method_31479() >> 4 == pos.field_9180) out.add(e);
        }
        return out;
    }

    /** Reads a saved chunk into the sections given, or null when it was never saved. */
    public class_2818 load(class_3218 world, class_1923 pos, class_2826[] sections) {
        class_2487 tag = worker.method_23696(pos).join().orElse(null);
        if (tag == null) return null;
        class_2818 chunk = new class_2818(world, pos, sections);
        class_2499 list = tag.method_10554("sections", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 section = list.method_10602(i);
            int at = section.method_10571("Y") - chunk.method_32891();
            if (at < 0 || at >= sections.length) continue;
            sections[at] = new class_2826(BLOCKS.parse(class_2509.field_11560, section.method_10580("block_states")).getOrThrow(),
                    biomes(world).parse(class_2509.field_11560, section.method_10580("biomes")).getOrThrow());
        }
        chunk.method_12028(tag.method_10537("InhabitedTime"));
        class_2499 entities = tag.method_10554("block_entities", 10);
        for (int i = 0; i < entities.size(); i++) chunk.method_12042(entities.method_10602(i));
        class_2499 mobs = tag.method_10554("Entities", 10);
        if (!mobs.isEmpty()) world.method_8503().execute(() -> {
            for (int i = 0; i < mobs.size(); i++) {
                class_1297 e = class_1299.method_17842(mobs.method_10602(i), world, x -> x);
                if (e != null) world.method_8649(e);
            }
        });
        // Heightmaps are rebuilt from the blocks here rather than read from the tag, as the game
        // does.
        class_2902.method_16684(chunk, java.util.EnumSet.allOf(class_2902.class_2903.class));
        return chunk;
    }

    /** A section's biomes, each written as its id. */
    private static com.mojang.serialization.Codec<class_2841<class_6880<class_1959>>> biomes(class_3218 world) {
        class_7225.class_7226<class_1959> lookup = world.method_30349().<class_1959>method_30530(class_7924.field_41236).method_46771();
        com.mojang.serialization.Codec<class_6880<class_1959>> holder = com.mojang.serialization.Codec.STRING.xmap(
                id -> (class_6880<class_1959>) lookup.method_46747(class_5321.method_29179(class_7924.field_41236, new class_2960(id))),
                h -> h.method_40230().orElseThrow().method_29177().toString());
        class_3215 manager = world.method_14178();
        return class_2841.method_44343(manager.biomeIds(), holder, class_2841.class_6563.field_34570, manager.biomeIds().method_10200(0));
    }

    public class_4698 method_39800() {
        return worker;
    }

    /** The saved tag of a chunk, if it was ever saved. */
    public CompletableFuture<Optional<class_2487>> method_23696(class_1923 pos) {
        return worker.method_23696(pos);
    }
}
