// Stand-in for Minecraft's EntityType (class_1299): a kind of entity with its factory, group and size.
package net.minecraft;

import java.util.Optional;
import java.util.function.Function;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_6335> field_33456 =
            register("marker", class_1300.method_5903(class_6335::new, class_1311.field_17715).method_17687(0.0F, 0.0F));
    /**
     * Registered with no factory, so method_5883 gives null for a horse in this stub, unlike
     * Minecraft, where the horse type makes a horse.
     */
    public static final class_1299<?> field_6139 =
            register("horse", class_1300.method_5902(class_1311.field_6294).method_17687(1.3964844F, 1.6F));
    /**
     * This type is summonable, because method_5905 always sets that flag; in Minecraft the player
     * type cannot be summoned.
     */
    public static final class_1299<class_1657> field_6097 =
            register("player", class_1300.<class_1657>method_5902(class_1311.field_17715).method_17687(0.6F, 1.8F));
    public static final class_1299<class_1456> field_6042 =
            register("polar_bear", class_1300.method_5903(class_1456::new, class_1311.field_6294).method_17687(1.4F, 1.4F));
    public static final class_1299<class_1613> field_6137 =
            register("skeleton", class_1300.method_5903(class_1613::new, class_1311.field_6302).method_17687(0.6F, 1.99F));
    public static final class_1299<class_1531> field_6131 =
            register("armor_stand", class_1300.method_5903(class_1531::new, class_1311.field_17715).method_17687(0.5F, 1.975F));

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final float width;
    private final float height;
    private final int maxTrackingRange;
    private final boolean summonable;

    private class_1299(class_4049<T> factory, class_1311 spawnGroup, float width, float height, int maxTrackingRange,
            boolean summonable) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.width = width;
        this.height = height;
        this.maxTrackingRange = maxTrackingRange;
        this.summonable = summonable;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960(id), builder.method_5905(id));
    }

    /** A new entity of this type in the world, or null for a type that has no factory. */
    public T method_5883(class_1937 world) {
        // This always calls the factory. Minecraft's version first gives null when the world has
        // not enabled the type's feature flags.
        return factory.create(this, world);
    }

    public class_1311 method_5891() {
        return spawnGroup;
    }

    public float method_17685() {
        return width;
    }

    public float method_17686() {
        return height;
    }

    public boolean method_5896() {
        return summonable;
    }

    /** The box this type fills standing at x, y, z. */
    public class_238 method_17683(double x, double y, double z) {
        double half = width / 2.0F;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    /** The registry's holder for this type; a type that was never registered has none. */
    public class_6880.class_6883<class_1299<?>> method_40124() {
        class_5321<class_1299<?>> key = class_7923.field_41177.method_29113(this)
                .orElseThrow(() -> new IllegalStateException("Unregistered entity type " + this));
        return class_7923.field_41177.method_46771().method_46746(key).orElseThrow();
    }

    /** Loads an entity from its saved tag (its type from "id") and hands it to afterLoad. */
    public static class_1297 method_17842(class_2487 nbt, class_1937 world, Function<class_1297, class_1297> afterLoad) {
        // This loads only the entity itself. Minecraft's version also loads the riders listed
        // under "Passengers" and sets them riding it.
        return method_5892(nbt, world).map(afterLoad).orElse(null);
    }

    private static Optional<class_1297> method_5892(class_2487 nbt, class_1937 world) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if (id == null) {
            return Optional.empty();
        }
        return class_7923.field_41177.method_17966(id).map(type -> type.method_5883(world)).map(e -> {
            e.method_5651(nbt);
            return e;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public T method_31796(class_1297 obj) {
        return obj.method_5864() == this ? (T) obj : null;
    }

    @Override
    public Class<? extends class_1297> method_31794() {
        return class_1297.class;
    }

    @Override
    public String toString() {
        return "EntityType[" + class_7923.field_41177.method_10221(this) + "]";
    }

    /** Makes a new entity of a type. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6F;
        private float height = 1.8F;
        private int maxTrackingRange = 5;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }

        /** A builder for a type that cannot be made from its type alone. */
        public static <T extends class_1297> class_1300<T> method_5902(class_1311 spawnGroup) {
            return new class_1300<>((type, world) -> null, spawnGroup);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1300<T> method_27299(int maxTrackingRange) {
            this.maxTrackingRange = maxTrackingRange;
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, spawnGroup, width, height, maxTrackingRange, true);
        }
    }
}
