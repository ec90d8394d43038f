// Stand-in for Minecraft's StateManager (class_2689): builds every combination of property values.
package net.minecraft;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
    /** Makes the state with the given index in the table. */
    public interface Factory<O, S> {
        S create(O owner, class_2689<O, S> manager, int index);
    }

    private final List<class_2769<?>> properties;
    private final Map<class_2769<?>, Integer> positions = new HashMap<>();
    private final Map<String, class_2769<?>> byName = new HashMap<>();
    private final int[] strides;
    private final ImmutableList<S> states;

    private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
        this.properties = List.copyOf(properties);
        this.strides = new int[properties.size()];
        int total = 1;
        for (int i = properties.size() - 1; i >= 0; i--) {
            strides[i] = total;
            total *= properties.get(i).method_11898().size();
        }
        for (int i = 0; i < properties.size(); i++) {
            positions.put(properties.get(i), i);
            byName.put(properties.get(i).method_11899(), properties.get(i));
        }
        ImmutableList.Builder<S> all = ImmutableList.builderWithExpectedSize(total);
        for (int i = 0; i < total; i++) all.add(factory.create(owner, this, i));
        this.states = all.build();
    }

    public ImmutableList<S> method_11662() {
        return states;
    }

    public S method_11664() {
        return states.get(0);
    }

    public class_2769<?> method_11663(String name) {
        return byName.get(name);
    }

    int position(class_2769<?> property) {
        Integer at = positions.get(property);
        return at == null ? -1 : at;
    }

    Comparable<?> value(int index, int at) {
        List<?> values = properties.get(at).method_11898();
        return (Comparable<?>) values.get(index / strides[at] % values.size());
    }

    S with(int index, int at, Object value) {
        List<?> values = properties.get(at).method_11898();
        int to = values.indexOf(value);
        if (to < 0) return null;
        int from = index / strides[at] % values.size();
        return states.get(index + (to - from) * strides[at]);
    }

    Map<class_2769<?>, Comparable<?>> entries(int index) {
        Map<class_2769<?>, Comparable<?>> map = new LinkedHashMap<>();
        for (int i = 0; i < properties.size(); i++) map.put(properties.get(i), value(index, i));
        return Collections.unmodifiableMap(map);
    }

    public static class class_2690<O, S> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new HashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> p : added) {
                // Minecraft also refuses property names and value names other than lowercase
                // letters, digits and underscores, but this stub checks only the value count.
                if (p.method_11898().size() <= 1) {
                    throw new IllegalArgumentException(owner + " has a property with one or no values: " + p.method_11899());
                }
                class_2769<?> old = properties.putIfAbsent(p.method_11899(), p);
                // Adding the very same property object twice passes here, whereas Minecraft
                // refuses any repeated property name.
                if (old != null && !old.equals(p)) {
                    throw new IllegalArgumentException(owner + " has two properties named " + p.method_11899());
                }
            }
            return this;
        }

        /** The table of every combination; properties are ordered by name. */
        public class_2689<O, S> build(Factory<O, S> factory) {
            List<class_2769<?>> sorted = new ArrayList<>(properties.values());
            sorted.sort(Comparator.comparing(class_2769::method_11899));
            return new class_2689<>(owner, sorted, factory);
        }
    }
}
