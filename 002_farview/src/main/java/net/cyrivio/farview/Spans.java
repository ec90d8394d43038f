package net.cyrivio.farview;

import java.util.Map;
import java.util.TreeMap;

/**
 * The free room in a buffer of {@code size} places: runs are taken from the lowest room that
 * fits them and given back, where they join the free room on either side.
 */
final class Spans {

    /** Free runs: where each starts, and its length. */
    private final TreeMap<Integer, Integer> free = new TreeMap<>();

    Spans(int size) {
        if (size > 0) free.put(0, size);
    }

    /** Where a run of {@code n} places was taken, or -1 when no free run is long enough. */
    int take(int n) {
        for (Map.Entry<Integer, Integer> e : free.entrySet()) {
            if (e.getValue() >= n) {
                // Read before the removal, which may reuse the entry for another run.
                int at = e.getKey(), length = e.getValue();
                free.remove(at);
                // The rest of the room stays free.
                if (length > n) free.put(at + n, length - n);
                return at;
            }
        }
        return -1;
    }

    /** Gives back the run of {@code n} places at {@code at}. */
    void give(int at, int n) {
        if (n <= 0) return;
        int end = at + n;
        // Joined with the free run that ends where it starts, and the one that starts where it
        // ends.
        Map.Entry<Integer, Integer> before = free.lowerEntry(at);
        if (before != null && before.getKey() + before.getValue() == at) {
            at = before.getKey();
            free.remove(at);
        }
        Integer after = free.remove(end);
        if (after != null) end += after;
        free.put(at, end - at);
    }
}
