package net.cyrivio.farview;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2259;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

import org.slf4j.LoggerFactory;

/**
 * The block state and biome names in play, numbered in order and kept in a file beside a far land,
 * one line per name ("s " for a state, "b " for a biome). What was kept is read back on opening.
 */
class StreamPalette {

    private final Path file;
    private final List<String> states = new ArrayList<>();
    private final List<String> biomes = new ArrayList<>();
    /** One hash per state prefix (index 0 is the empty one), of names in order. */
    private final List<Long> stateHashes = new ArrayList<>(java.util.List.of(0L));

    private final List<Long> biomeHashes = new ArrayList<>(java.util.List.of(0L));

    private BufferedWriter out;

    StreamPalette(Path file) {
        this.file = file;
        // Lines that start with neither "s " nor "b " are skipped. They take no number.
        if (Files.isRegularFile(file)) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (line.startsWith("s ")) {
                        add(states, stateHashes, line.substring(2));
                    } else if (line.startsWith("b ")) {
                        add(biomes, biomeHashes, line.substring(2));
                    }
                }
            } catch (IOException e) {
                LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't read {}", file, e);
            }
        }
    }

    void add(List<String> list, List<Long> hashes, String name) {
        long h = hashes.get(hashes.size() - 1);
        // Chained from the previous prefix, so the same names in another order give a different
        // key.
        h = (h ^ name.hashCode()) * 0x100000001b3L + name.length(); // FNV-style, mixing in the length
        list.add(name);
        hashes.add(h);
        // Also runs from the constructor, before subclass field initializers. Subclasses must fill
        // their fields lazily.
        named(list == states, list.size() - 1, name);
    }

    void named(boolean state, int id, String name) {}

    synchronized int stateCount() {
        return states.size();
    }

    synchronized int biomeCount() {
        return biomes.size();
    }

    /**
     * A key over the first {@code states} state names and {@code biomes} biome names, in order;
     * 0 when either count is out of range.
     */
    synchronized long hash(int states, int biomes) {
        // Both counts 0 also give 0.
        if (states > this.states.size() || biomes > this.biomes.size() || states < 0 || biomes < 0) {
            return 0;
        }
        return stateHashes.get(states) * 31 + biomeHashes.get(biomes);
    }

    synchronized long hash() {
        return hash(states.size(), biomes.size());
    }

    synchronized List<String> states(int from, int to) {
        return new ArrayList<>(states.subList(from, to));
    }

    synchronized List<String> biomes(int from, int to) {
        return new ArrayList<>(biomes.subList(from, to));
    }

    /**
     * Appends the names a server sends, numbered from {@code from}: those already known are
     * skipped, and names past a gap are ignored.
     */
    synchronized void extend(boolean state, int from, List<String> names) {
        List<String> list = state ? states : biomes;
        // For example, with 5 names known, from = 3 and 4 names sent, the first 2 are skipped and
        // 2 become numbers 5 and 6.
        if (from != list.size()) {
            if (from > list.size()) {
                // A gap: nothing is added, so numbers never shift.
                return;
            }
            // Clamped, so a batch wholly known already becomes empty.
            names = names.subList(Math.min(names.size(), list.size() - from), names.size());
        }
        for (String n : names) {
            add(list, state ? stateHashes : biomeHashes, n);
            // Kept in the file in number order, so reading it back gives the same numbers.
            write(state, n);
        }
    }

    /** Empty again: closes and deletes the file. */
    synchronized void clear() {
        states.clear();
        biomes.clear();
        // Entry 0, the empty prefix, stays.
        stateHashes.subList(1, stateHashes.size()).clear();
        biomeHashes.subList(1, biomeHashes.size()).clear();
        cleared();
        try {
            if (out != null) {
                out.close();
                out = null;
            }
            // The next write() makes a new file.
            Files.deleteIfExists(file);
        } catch (IOException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't empty {}", file, e);
        }
    }

    void cleared() {}

    /** The number of the name (a new name gets the next one and is kept). */
    synchronized int number(boolean state, String name, Map<String, Integer> numbers) {
        Integer n = numbers.get(name);
        if (n == null) {
            List<String> list = state ? states : biomes;
            // The size before adding is the new name's number.
            n = list.size();
            add(list, state ? stateHashes : biomeHashes, name);
            numbers.put(name, n);
            write(state, name);
        }
        return n;
    }

    private void write(boolean state, String name) {
        try {
            if (out == null) {
                Files.createDirectories(file.getParent());
                // Appends, so names kept earlier stay. Each name is flushed at once, so it's in
                // the file even if close() never runs.
                out = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            out.write(state ? "s " : "b ");
            out.write(name);
            out.write('\n');
            out.flush();
        } catch (IOException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't keep a name in {}", file, e);
        }
    }

    synchronized void close() {
        try {
            if (out != null) {
                out.close();
                out = null;
            }
        } catch (IOException ignored) {
        }
    }

    static class_2680 parse(String s) {
        try {
            return class_2259.method_41957(
                    class_7923.field_41175.method_46771(), s, false).comp_622();
        } catch (Exception e) {
            // Any name that fails to parse becomes this default state.
            return class_2246.field_10124.method_9564();
        }
    }

    /** Numbers block states and biome ids by name, adding new names as they come. */
    static final class Numbering extends StreamPalette {

        private Map<String, Integer> stateNumbers;
        private Map<String, Integer> biomeNumbers;
        private Map<class_2680, Integer> byState;

        Numbering(Path file) {
            super(file);
        }

        private void init() {
            if (stateNumbers == null) {
                stateNumbers = new HashMap<>();
                biomeNumbers = new HashMap<>();
                byState = new HashMap<>();
            }
        }

        @Override
        void named(boolean state, int id, String name) {
            init();
            // The first number a name got stays its number.
            (state ? stateNumbers : biomeNumbers).putIfAbsent(name, id);
        }

        synchronized int state(class_2680 s) {
            init();
            // A null state is numbered as the default state.
            if (s == null) {
                s = class_2246.field_10124.method_9564();
            }
            // Cached by state, so each state's name string is built only once.
            Integer id = byState.get(s);
            if (id == null) {
                id = number(true, class_2259.method_9685(s), stateNumbers);
                byState.put(s, id);
            }
            return id;
        }

        synchronized int biome(String name) {
            init();
            return number(false, name, biomeNumbers);
        }

        @Override
        void cleared() {
            // Emptied with the palette, so every name is numbered afresh; init() makes new maps.
            stateNumbers = null;
        }

    }
}
