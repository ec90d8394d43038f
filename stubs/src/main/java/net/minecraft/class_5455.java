// Stand-in for Minecraft's DynamicRegistryManager (class_5455): a set of registries found by their keys.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_5455 implements class_7225.class_7874 {
    private final Map<class_5321<?>, class_2378<?>> registries = new LinkedHashMap<>();

    public class_5455(class_2378<?>... registries) {
        for (class_2378<?> r : registries) this.registries.put(r.method_30517(), r);
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
        return Optional.ofNullable((class_2378<E>) registries.get(key));
    }

    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> key) {
        return this.<T>method_30530(key).method_46771();
    }
}
