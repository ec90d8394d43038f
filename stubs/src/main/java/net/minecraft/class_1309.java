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

    private final class_5132 attributes;
    private float health;
    private float movementSpeed;
    public int field_6235;
    public int field_6213;
    private int regenCooldown;
    private float lastDamage;
    private class_1309 attacker;
    private int lastAttackedTime;
    protected float field_6212;
    protected float field_6227;
    protected float field_6250;
    protected boolean field_6282;
    public float field_6241;
    public float field_6283;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = class_5135.method_26873(type);
        this.health = method_6063();
        this.stepHeight = 0.6F;
    }

    /** The attribute's value for this entity: its type's default, else the attribute's own fallback. */
    public double method_26825(class_1320 attribute) {
        return attributes != null && attributes.method_27310(attribute) ? attributes.method_26864(attribute) : attribute.method_6228();
    }

    public float method_6063() {
        return (float) method_26825(class_5134.field_23716);
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(method_6063(), health));
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    public boolean method_29504() {
        return health <= 0.0F;
    }

    /** The last living entity that hurt this one, or null. */
    public class_1309 method_6065() {
        return attacker;
    }

    /** The age (in ticks) at which it was last hurt by an attacker. */
    public int method_6117() {
        return lastAttackedTime;
    }

    /**
     * Takes damage on the server: within the 10 ticks after a hit only a stronger hit counts (its
     * excess). Notes the attacker; at no health the entity dies.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || !method_5805()) return false;
        if (regenCooldown > 10) {
            if (amount <= lastDamage) return false;
            health -= amount - lastDamage;
        } else {
            health -= amount;
            regenCooldown = 20;
            field_6235 = 10;
        }
        lastDamage = amount;
        if (source.method_5529() instanceof class_1309 by) {
            attacker = by;
            lastAttackedTime = field_6012;
        }
        if (health <= 0.0F) {
            health = 0.0F;
            method_6078(source);
        }
        return true;
    }

    /** Dies of the damage; the body stays 20 ticks and is then removed. */
    public void method_6078(class_1282 source) {
    }

    /** One tick: upkeep (status effects work and run down on the server), then (while alive) movement, except for a server's player, which its client moves; a dead body is removed after 20 ticks. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        if (regenCooldown > 0) regenCooldown--;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        if (!method_37908().field_9236) effects.removeIf(e -> !e.method_5585(this));
        if (method_29504()) {
            if (++field_6213 >= 20 && !(this instanceof class_1657)) method_31472();
            return;
        }
        if (!(this instanceof class_3222)) method_6007();
    }

    /** Movement for one tick: on the server the entity steers itself, then jumps when asked, then travels. */
    public void method_6007() {
        if (!method_37908().field_9236) method_6023();
        if (field_6282) {
            if (method_5799()) method_18799(method_18798().method_1031(0.0, 0.04, 0.0));
            else if (method_24828()) method_6043();
        }
        method_6091(new class_243(field_6212, field_6227, field_6250));
    }

    /** The entity's own steering; a plain living entity has none. */
    protected void method_6023() {
    }

    protected void method_6043() {
        class_243 v = method_18798();
        method_18799(new class_243(v.field_1352, 0.42, v.field_1350));
    }

    public void method_6100(boolean jumping) {
        this.field_6282 = jumping;
    }

    public void method_5930(float forwardSpeed) {
        this.field_6250 = forwardSpeed;
    }

    public void method_5976(float upwardSpeed) {
        this.field_6227 = upwardSpeed;
    }

    /** Air runs out under water (by {@link #method_6130}); at -20 it drowns a little. Out of water it comes back. */
    @Override
    public void method_5670() {
        super.method_5670();
        if (method_5805() && method_5869()) {
            method_5855(method_6130(method_5669()));
            if (method_5669() == -20) {
                method_5855(0);
                method_5643(method_48923().method_48824(), 2.0F);
            }
        } else if (method_5669() < 300) {
            method_5855(Math.min(300, method_5669() + 4));
        }
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("Health", new class_2494(health));
        nbt.method_10569("HurtTime", field_6235);
        nbt.method_10569("DeathTime", field_6213);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10573("Health", 99)) health = ((class_2514) nbt.method_10580("Health")).method_10702().floatValue();
        field_6235 = nbt.method_10571("HurtTime");
        field_6213 = nbt.method_10571("DeathTime");
    }

    public float method_6029() {
        return movementSpeed;
    }

    public void method_6125(float speed) {
        this.movementSpeed = speed;
    }

    /**
     * Moves by the input, then slows. In water: slow strokes, the water slowdown and a slight sinking;
     * otherwise ground friction (or air drag), then gravity (unless it has none) and drag downwards.
     */
    public void method_6091(class_243 movementInput) {
        class_243 v;
        if (method_5799() && !method_5740()) {
            float slow = method_6120();
            method_5724(0.02F, movementInput);
            method_5784(class_1313.field_6308, method_18798());
            v = method_18798();
            method_18799(new class_243(v.field_1352 * slow, v.field_1351 * 0.8 - 0.02, v.field_1350 * slow));
            return;
        }
        boolean ground = method_24828();
        // Ground of the usual slipperiness (0.6): the push is scaled by its cube, the slowing by it times 0.91.
        float friction = ground ? 0.6F * 0.91F : 0.91F;
        method_5724(ground ? method_6029() * 0.21600002F / (0.6F * 0.6F * 0.6F) : 0.02F, movementInput);
        method_5784(class_1313.field_6308, method_18798());
        v = method_18798();
        method_18799(new class_243(v.field_1352 * friction, (v.field_1351 - (method_5740() ? 0.0 : 0.08)) * 0.98, v.field_1350 * friction));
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
