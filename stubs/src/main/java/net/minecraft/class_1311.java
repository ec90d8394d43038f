// Stand-in for Minecraft's SpawnGroup (class_1311): the spawn categories, by name.
package net.minecraft;

public enum class_1311 {
    field_6302("monster"),
    field_6294("creature"),
    field_6303("ambient"),
    field_34447("axolotls"),
    field_30092("underground_water_creature"),
    field_6300("water_creature"),
    field_24460("water_ambient"),
    field_17715("misc");

    private final String name;

    class_1311(String name) {
        this.name = name;
    }

    public String method_15434() {
        return name;
    }
}
