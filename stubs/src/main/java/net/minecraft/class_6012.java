// Stand-in for Minecraft's Pool (class_6012): a weighted list to pick from.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_6012<E extends class_6008> {
    private final List<E> entries;
    private final int total;

    private class_6012(List<? extends E> entries) {
        this.entries = List.copyOf(entries);
        int t = 0;
        for (E e : this.entries) t += e.method_34979();
        this.total = t;
    }

    public static <E extends class_6008> class_6012<E> method_34988(List<? extends E> entries) {
        return new class_6012<>(entries);
    }

    public boolean method_34993() {
        return entries.isEmpty();
    }

    /** An entry picked by weight, or empty when the weights add up to nothing. */
    public Optional<E> method_34992(class_5819 random) {
        if (total <= 0) return Optional.empty();
        int r = random.method_43048(total);
        for (E e : entries) {
            r -= e.method_34979();
            if (r < 0) return Optional.of(e);
        }
        return Optional.empty();
    }
}
