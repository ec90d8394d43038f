// Stand-in for Minecraft's LivingEntity (class_1309): only what the mods use.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final List<class_1293> effects = new ArrayList<>();

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    private float movementSpeed;

    public float method_6029() {
        return movementSpeed;
    }

    public void method_6125(float speed) {
        this.movementSpeed = speed;
    }

    /** Moves by the input at the entity's speed, then slows: friction sideways, gravity and drag downwards. */
    public void method_6091(class_243 movementInput) {
        method_5724(method_6029(), movementInput);
        method_5784(class_1313.field_6308, method_18798());
        class_243 v = method_18798();
        method_18799(new class_243(v.field_1352 * 0.91, (v.field_1351 - 0.08) * 0.98, v.field_1350 * 0.91));
    }

    /** A plain living entity lands no attack. */
    public boolean method_6121(class_1297 target) {
        return false;
    }

    protected float method_6120() {
        return 0.8F;
    }

    /** The air left after one more tick under water. */
    protected int method_6130(int air) {
        return air - 1;
    }

    protected float method_6107() {
        return 1.0F;
    }

    /** No hurt sound of its own. */
    protected class_3414 method_6011(class_1282 source) {
        return null;
    }

    /** No death sound of its own. */
    protected class_3414 method_6002() {
        return null;
    }

    public boolean method_6109() {
        return false;
    }

    /** Adds a status effect to the ones the entity has; returns whether it was added. */
    public boolean method_37222(class_1293 effect, class_1297 source) {
        effects.add(effect);
        return true;
    }

    public Collection<class_1293> method_6026() {
        return effects;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /** Whether no full block stands on the straight line between the two entities' eyes (within 128 blocks). */
    public boolean method_6057(class_1309 other) {
        if (other.method_37908() != method_37908()) return false;
        class_243 a = method_33571(), b = other.method_33571();
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 128.0) return false;
        int steps = (int) Math.ceil(length * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 p = class_2338.method_49637(a.field_1352 + dx * t, a.field_1351 + dy * t, a.field_1350 + dz * t);
            if (method_37908().method_8320(p).method_26234(method_37908(), p)) return false;
        }
        return true;
    }
}
