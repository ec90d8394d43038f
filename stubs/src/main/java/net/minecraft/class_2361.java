// Stand-in for Minecraft's IdList (class_2361): values numbered in the order they are added.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class class_2361<T> implements class_2359<T> {
    private final List<T> list = new ArrayList<>();
    private final Map<T, Integer> ids = new IdentityHashMap<>();

    public synchronized void method_10205(T value) {
        // A repeated value keeps its id here; Minecraft's IdList refiles it under the next id.
        if (!ids.containsKey(value)) {
            ids.put(value, list.size());
            list.add(value);
        }
    }

    @Override
    public synchronized int method_10206(T value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    @Override
    public synchronized T method_10200(int id) {
        return id >= 0 && id < list.size() ? list.get(id) : null;
    }

    @Override
    public synchronized int method_10204() {
        return list.size();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(list).iterator();
    }
}
