// Stand-in for Minecraft's AnimalMateGoal (class_1341): an animal in love goes to a mate in love and they breed.
package net.minecraft;

import java.util.EnumSet;

public class class_1341 extends class_1352 {
    protected final class_1429 animal;
    private final double speed;
    protected class_1429 mate;
    private int timer;

    public class_1341(class_1429 animal, double speed) {
        this.animal = animal;
        this.speed = speed;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (!animal.method_6479()) return false;
        mate = nearest(animal, animal.getClass(), animal.method_5829().method_1014(8.0), animal::method_6474);
        return mate != null;
    }

    @Override
    public boolean method_6266() {
        return mate.method_5805() && mate.method_6479() && timer < 60;
    }

    @Override
    public void method_6270() {
        mate = null;
        timer = 0;
    }

    /** After 60 ticks together (within 3 blocks) the two breed. */
    @Override
    public void method_6268() {
        animal.method_5988().method_6226(mate, 10.0F, animal.method_5978());
        animal.method_5942().method_6335(mate, speed);
        if (++timer >= 60 && animal.method_5858(mate) < 9.0) animal.method_24650((class_3218) animal.method_37908(), mate);
    }
}
