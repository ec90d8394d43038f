// Stand-in for Minecraft's DeadBushBlock (class_2311): only what the mods use.
package net.minecraft;

public class class_2311 extends class_2261 {
    public class_2311(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) {
        return floor.method_26164(class_3481.field_38694);
    }
}
