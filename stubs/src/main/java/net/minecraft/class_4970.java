// Stand-in for Minecraft's AbstractBlock (class_4970): block behaviour defaults, settings and block states.
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 field_23155;
    protected final boolean field_23159;

    public class_4970(class_2251 settings) {
        this.field_23155 = settings;
        this.field_23159 = settings.collidable;
    }

    public abstract class_1792 method_8389();

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23159 ? method_9530(state, world, pos, context) : class_259.method_1073();
    }

    /** The shape other blocks test for a solid side. */
    public class_265 method_25959(class_2680 state, class_1922 world, class_2338 pos) {
        return method_9549(state, world, pos, class_3726.method_16194());
    }

    /** The shape the camera collides with. */
    public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9549(state, world, pos, context);
    }

    public class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) {
        return method_9530(state, world, pos, class_3726.method_16194());
    }

    public boolean method_9526(class_2680 state) {
        return false;
    }

    public float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
        return state.method_26234(world, pos) ? 0.2F : 1.0F;
    }

    public boolean method_9516(class_2680 state, class_1922 world, class_2338 pos, class_10 type) {
        return switch (type) {
            case field_50, field_51 -> !state.method_26234(world, pos);
            case field_48 -> world.method_8316(pos).method_15767(class_3486.field_15517);
        };
    }

    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    public boolean method_9616(class_2680 state, class_1750 context) {
        // Minecraft's check also allows replacing when the held stack is empty, while this stub
        // only compares the item.
        return field_23155.replaceable && !context.method_8041().method_31574(method_8389());
    }

    public class_3610 method_9545(class_2680 state) {
        return class_3612.field_15906.method_15729(false);
    }

    public boolean method_9542(class_2680 state) {
        return field_23155.randomTicks;
    }

    public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    public void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                  class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
    }

    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    public enum class_2250 {
        field_10656,
        field_10657,
        field_10655
    }

    /** A test on a block state in place. */
    @FunctionalInterface
    public interface class_4973 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }

    /** A test on a block state in place, for some value such as an entity type. */
    @FunctionalInterface
    public interface class_4972<A> {
        boolean test(class_2680 state, class_1922 world, class_2338 pos, A value);
    }

    public static class class_2251 {
        class_3620 mapColor = class_3620.field_16008;
        boolean collidable = true;
        class_2498 soundGroup = class_2498.field_11544;
        float hardness;
        float resistance;
        boolean randomTicks;
        boolean opaque = true;
        boolean air;
        boolean liquid;
        int luminance;
        boolean replaceable;
        boolean burnable;
        boolean toolRequired;
        class_3619 pistonBehavior = class_3619.field_15974;
        class_2250 offsetType = class_2250.field_10656;
        /**
         * Spawning is always allowed by default here, while Minecraft's default needs a solid full
         * top face and luminance below 14.
         */
        class_4972<class_1299<?>> allowsSpawning = (s, w, p, t) -> true;
        class_4973 solidBlock = (s, w, p) -> s.method_26234(w, p);
        class_4973 suffocates = (s, w, p) -> s.method_26234(w, p);

        private class_2251() {
        }

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        public class_2251 method_9634() {
            this.collidable = false;
            this.opaque = false;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.soundGroup = sounds;
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        public class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        public class_2251 method_9618() {
            return method_9632(0.0F);
        }

        public class_2251 method_9640() {
            this.randomTicks = true;
            return this;
        }

        public class_2251 method_26235(class_4972<class_1299<?>> predicate) {
            this.allowsSpawning = predicate;
            return this;
        }

        public class_2251 method_26243(class_4973 predicate) {
            this.solidBlock = predicate;
            return this;
        }

        public class_2251 method_26236(class_4973 predicate) {
            this.suffocates = predicate;
            return this;
        }

        public class_2251 method_50013() {
            this.burnable = true;
            return this;
        }

        public class_2251 method_50012(class_3619 behavior) {
            this.pistonBehavior = behavior;
            return this;
        }

        public class_2251 method_51371() {
            this.replaceable = true;
            return this;
        }

        public class_2251 method_49229(class_2250 type) {
            this.offsetType = type;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        private Boolean exceedsCube;

        protected class_4971(class_2248 block, class_2689<class_2248, class_2680> manager, int index) {
            super(block, manager, index);
        }

        private class_2680 self() {
            return (class_2680) this;
        }

        private class_2251 settings() {
            return field_24739.field_23155;
        }

        public class_2248 method_26204() {
            return field_24739;
        }

        public boolean method_27852(class_2248 block) {
            return field_24739 == block;
        }

        public boolean method_26164(class_6862<class_2248> tag) {
            return tag.contains(field_24739);
        }

        public boolean method_26215() {
            return settings().air;
        }

        public boolean method_45474() {
            return settings().replaceable;
        }

        public boolean method_29291() {
            return settings().toolRequired;
        }

        public boolean method_51176() {
            return settings().liquid;
        }

        public int method_26213() {
            return settings().luminance;
        }

        public class_3620 method_26205(class_1922 world, class_2338 pos) {
            return settings().mapColor;
        }

        public boolean method_31709() {
            return field_24739 instanceof class_2343;
        }

        public class_3610 method_26227() {
            return field_24739.method_9545(self());
        }

        public boolean method_26184(class_4538 world, class_2338 pos) {
            return field_24739.method_9558(self(), world, pos);
        }

        public boolean method_26166(class_1750 context) {
            return field_24739.method_9616(self(), context);
        }

        public boolean method_26171(class_1922 world, class_2338 pos, class_10 type) {
            return field_24739.method_9516(self(), world, pos, type);
        }

        public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9530(self(), world, pos, context);
        }

        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
            return field_24739.method_9549(self(), world, pos, context);
        }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return method_26194(world, pos, class_3726.method_16194());
        }

        /** Whether the collision shape, away from any world, reaches outside its block. */
        public boolean method_26209() {
            Boolean b = exceedsCube;
            if (b == null) {
                class_265 shape = method_26220(null, null);
                if (shape.method_1110()) {
                    b = false;
                } else {
                    class_238 box = shape.method_1107();
                    b = box.field_1323 < 0 || box.field_1322 < 0 || box.field_1321 < 0
                            || box.field_1320 > 1 || box.field_1325 > 1 || box.field_1324 > 1;
                }
                exceedsCube = b;
            }
            return b;
        }

        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
            return class_2248.method_9501(field_24739.method_25959(self(), world, pos), side);
        }

        public boolean method_26234(class_1922 world, class_2338 pos) {
            return class_2248.method_9614(method_26220(world, pos));
        }

        public boolean method_26216(class_1922 world, class_2338 pos) {
            return settings().opaque && class_2248.method_9614(field_24739.method_9571(self(), world, pos));
        }

        /** How much light the state stops: 15 for an opaque full cube, 0 when transparent, else 1. */
        public int method_26193(class_1922 world, class_2338 pos) {
            if (method_26216(world, pos)) return 15;
            return field_24739.method_9579(self(), world, pos) ? 0 : 1;
        }

        /** Solid when its collision shape, away from any world, fills most of the block. */
        public boolean method_51367() {
            // Minecraft's settings can force this result to solid or not solid, while here only
            // the collision box decides.
            class_265 shape = method_26220(null, null);
            if (shape.method_1110()) return false;
            class_238 box = shape.method_1107();
            double avg = (box.field_1320 - box.field_1323 + box.field_1325 - box.field_1322 + box.field_1324 - box.field_1321) / 3;
            return avg >= 0.73 || box.field_1325 - box.field_1322 >= 1.0;
        }

        public class_2680 method_26185(class_2415 mirror) {
            return field_24739.method_9569(self(), mirror);
        }

        public class_2680 method_26186(class_2470 rotation) {
            return field_24739.method_9598(self(), rotation);
        }
    }
}
