// Stand-in for Minecraft's DamageSources (class_8109): only what the mods use.
package net.minecraft;

public class class_8109 {
    private final class_1282 drown = new class_1282("drown");
    private final class_1282 cactus = new class_1282("cactus");

    public class_1282 method_48824() {
        return drown;
    }

    public class_1282 method_48826() {
        return cactus;
    }

    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282("mob", attacker);
    }
}
