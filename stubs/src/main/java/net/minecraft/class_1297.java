// Stand-in for Minecraft's Entity (class_1297): only what the mods use.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    protected final class_2945 field_6011;
    public boolean field_5976;
    public boolean field_34927;
    public float field_6017;
    public float field_5982;
    private class_243 velocity = new class_243(0, 0, 0);
    private int air = 300;
    protected boolean sprinting;
    private boolean removed;
    private boolean touchingWater;
    private class_1937 world;
    private class_243 pos;
    private class_238 boundingBox;
    private boolean onGround;
    protected float stepHeight;
    private class_1297 vehicle;
    private float yaw;
    private float pitch;
    protected boolean sneaking;
    protected final class_5819 field_5974 = class_5819.method_43049(java.util.concurrent.ThreadLocalRandom.current().nextLong());

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        method_5814(0.0, 0.0, 0.0);
        this.field_6011 = new class_2945(this);
        method_5693();
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_5805() {
        return !removed;
    }

    /** Takes the entity out of the world. */
    public void method_31472() {
        removed = true;
    }

    /** Naming entities is not stood in for, so none has a custom name. */
    public boolean method_16914() {
        return false;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_21751() {
        return method_5715();
    }

    public int method_5669() {
        return air;
    }

    public void method_5855(int air) {
        this.air = air;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    /** Whether this side moves the entity: the server, for entities no client steers. */
    public boolean method_5787() {
        return !world.method_8608();
    }

    public class_8109 method_48923() {
        return world.method_48963();
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** Adds the input, turned by the entity's yaw and scaled to speed, to the velocity. */
    public void method_5724(float speed, class_243 input) {
        double len = input.field_1352 * input.field_1352 + input.field_1351 * input.field_1351 + input.field_1350 * input.field_1350;
        if (len < 1.0E-7) return;
        double scale = (len > 1.0 ? 1.0 / Math.sqrt(len) : 1.0) * speed;
        double x = input.field_1352 * scale, y = input.field_1351 * scale, z = input.field_1350 * scale;
        double sin = Math.sin(Math.toRadians(yaw)), cos = Math.cos(Math.toRadians(yaw));
        velocity = new class_243(velocity.field_1352 + x * cos - z * sin, velocity.field_1351 + y,
                velocity.field_1350 + z * cos + x * sin);
    }

    /** Moves by the movement, stopped by block collisions; notes ground and wall contact and water. */
    public void method_5784(class_1313 type, class_243 movement) {
        class_243 moved = method_17835(movement);
        method_5814(pos.field_1352 + moved.field_1352, pos.field_1351 + moved.field_1351, pos.field_1350 + moved.field_1350);
        boolean blockedX = moved.field_1352 != movement.field_1352, blockedZ = moved.field_1350 != movement.field_1350;
        field_5976 = blockedX || blockedZ;
        boolean blockedY = moved.field_1351 != movement.field_1351;
        onGround = blockedY && movement.field_1351 < 0;
        if (onGround) field_6017 = 0;
        else if (moved.field_1351 < 0) field_6017 -= (float) moved.field_1351;
        velocity = new class_243(blockedX ? 0 : velocity.field_1352, blockedY ? 0 : velocity.field_1351,
                blockedZ ? 0 : velocity.field_1350);
        touchingWater = world.method_8316(method_24515()).method_15767(class_3486.field_15517);
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public float method_17681() {
        return type.method_17685();
    }

    public float method_17682() {
        return type.method_17686();
    }

    /** Moves the entity, and its box, to x, y, z (feet centre). */
    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
        double w = method_17681() / 2.0;
        this.boundingBox = new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** The horizontal direction the entity looks toward. */
    public class_2350 method_5735() {
        return switch (class_3532.method_15357(yaw / 90.0 + 0.5) & 3) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    public boolean method_5715() {
        return sneaking;
    }

    public class_5819 method_6051() {
        return field_5974;
    }

    public float method_5751() {
        return method_17682() * 0.85F;
    }

    public class_243 method_33571() {
        return new class_243(pos.field_1352, pos.field_1351 + method_5751(), pos.field_1350);
    }

    /** The water depth at which the entity starts to swim. */
    public double method_29241() {
        return method_5751() < 0.4 ? 0.0 : 0.4;
    }

    public double method_5858(class_1297 other) {
        double dx = pos.field_1352 - other.pos.field_1352;
        double dy = pos.field_1351 - other.pos.field_1351;
        double dz = pos.field_1350 - other.pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public int method_31477() {
        return class_3532.method_15357(pos.field_1352);
    }

    public int method_31479() {
        return class_3532.method_15357(pos.field_1350);
    }

    /** The entity's translatable name, keyed by its type's registry id. */
    public class_2561 method_5477() {
        class_2960 id = class_7923.field_41177.method_10221(type);
        return class_2561.method_43471(id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832());
    }

    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(pos);
    }

    public class_238 method_5829() {
        return boundingBox;
    }

    public boolean method_24828() {
        return onGround;
    }

    public float method_49476() {
        return stepHeight;
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    protected void method_5693() {
    }

    protected void method_5749(class_2487 nbt) {
    }

    protected void method_5652(class_2487 nbt) {
    }

    /** Reads the entity's own saved data. */
    public void method_5651(class_2487 nbt) {
        method_5749(nbt);
    }

    /** One tick of the entity's own upkeep; the stand-in has none. */
    public void method_5670() {
    }

    public boolean method_5675() {
        return true;
    }

    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    /** Plain entities take no damage; living entities override this. */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /** The movement clipped against block collisions: along y first, then x, then z. */
    private class_243 method_17835(class_243 movement) {
        class_238 box = method_5829();
        List<class_265> shapes = new java.util.ArrayList<>();
        world.method_20812(this, box.method_1012(movement.field_1352, movement.field_1351, movement.field_1350)).forEach(shapes::add);
        double dy = class_259.method_1085(class_2350.class_2351.field_11052, box, shapes, movement.field_1351);
        box = box.method_989(0, dy, 0);
        double dx = class_259.method_1085(class_2350.class_2351.field_11048, box, shapes, movement.field_1352);
        box = box.method_989(dx, 0, 0);
        double dz = class_259.method_1085(class_2350.class_2351.field_11051, box, shapes, movement.field_1350);
        return new class_243(dx, dy, dz);
    }
}
