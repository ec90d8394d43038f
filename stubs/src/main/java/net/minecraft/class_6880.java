// Stand-in for Minecraft's RegistryEntry (class_6880): a holder of a value, registered (with a key) or direct.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    T comp_349();

    /** The key when this is a registered entry. */
    default Optional<class_5321<T>> method_40230() {
        return Optional.empty();
    }

    default boolean method_40225(class_5321<T> key) {
        return method_40230().map(key::equals).orElse(false);
    }

    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    /** A holder of a value that isn't registered. */
    record class_6881<T>(T comp_349) implements class_6880<T> {
    }

    /** The holder a registry keeps for each of its values; one per key, compared by identity. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        public class_5321<T> method_40237() {
            return key;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
