// Stand-in for Minecraft's PathNodeMaker (class_8): only what the mods use.
package net.minecraft;

public abstract class class_8 {
    protected class_1950 field_20622;
    protected class_1308 field_26;

    /** Readies the maker for one path search by this mob over this view of the world. */
    public void method_12(class_1950 cachedWorld, class_1308 entity) {
        this.field_20622 = cachedWorld;
        this.field_26 = entity;
    }
}
