// Stand-in for Minecraft's GameRules (class_1928): only the boolean rules the mods read.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.MinecraftServer;

public class class_1928 {
    public static final class_4313<class_4310> field_19390 = new class_4313<>("doMobSpawning", true);

    private final Map<class_4313<class_4310>, class_4310> booleans = new ConcurrentHashMap<>();

    public class_4310 method_20746(class_4313<class_4310> key) {
        return booleans.computeIfAbsent(key, k -> new class_4310(k.defaultValue));
    }

    /** Sets a rule by name (from /gamerule); the boolean rules the mods read take it too. */
    public void set(String name, String value) {
        named.put(name, value);
        if (name.equals(field_19390.name)) method_20746(field_19390).value = Boolean.parseBoolean(value);
    }

    /** Rules set by name. */
    public final Map<String, String> named = new ConcurrentHashMap<>();

    public boolean method_8355(class_4313<class_4310> key) {
        return method_20746(key).method_20753();
    }

    /** The key of a rule, by name. */
    public static final class class_4313<T> {
        private final String name;
        private final boolean defaultValue;

        private class_4313(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }

    /** A boolean rule's value. */
    public static final class class_4310 {
        private volatile boolean value;

        private class_4310(boolean value) {
            this.value = value;
        }

        public boolean method_20753() {
            return value;
        }

        public void method_20758(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
