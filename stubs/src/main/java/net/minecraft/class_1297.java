// Stand-in for Minecraft's Entity (class_1297): only what the mods use.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    public int field_6012;
    private boolean noGravity;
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

    public boolean method_31481() {
        return removed;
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
        // This stub never asks whether a passenger controls the entity; Minecraft hands movement
        // to the client of a player who steers it.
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
        // The movement type is ignored in this stub, whereas Minecraft lets no-clip entities pass
        // through blocks and limits piston pushes. Landing also just clears the fall distance
        // without calling method_5747, so an override of it is never reached, unlike Minecraft,
        // where landing calls it.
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
        method_5852();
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

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public float method_49476() {
        return stepHeight;
    }

    public boolean method_5765() {
        // Nothing in this stub ever sets the vehicle, so this is always false, unlike Minecraft,
        // where riding sets it.
        return vehicle != null;
    }

    protected void method_5693() {
    }

    protected void method_5749(class_2487 nbt) {
    }

    protected void method_5652(class_2487 nbt) {
    }

    /** Reads what {@link #method_5647} wrote. */
    public void method_5651(class_2487 nbt) {
        class_2499 p = nbt.method_10554("Pos", 6), m = nbt.method_10554("Motion", 6), r = nbt.method_10554("Rotation", 5);
        method_5808(at(p, 0), at(p, 1), at(p, 2), (float) at(r, 0), (float) at(r, 1));
        velocity = new class_243(at(m, 0), at(m, 1), at(m, 2));
        if (nbt.method_10573("Air", 99)) air = nbt.method_10571("Air");
        onGround = nbt.method_10577("OnGround");
        noGravity = nbt.method_10577("NoGravity");
        if (!nbt.method_10558("UUID").isEmpty()) uuid = UUID.fromString(nbt.method_10558("UUID"));
        method_5749(nbt);
    }

    /** One tick of the entity. */
    public void method_5773() {
        method_5670();
    }

    /** One tick of the entity's own upkeep: its age and whether it touches water. */
    public void method_5670() {
        // This stub's upkeep covers only age and water contact; Minecraft's also handles fire,
        // lava and portals here.
        field_6012++;
        touchingWater = world.method_8316(method_24515()).method_15767(class_3486.field_15517);
    }

    /** Whether the entity's eyes are under water. */
    public boolean method_5869() {
        // Any water in the eye's block counts in this stub; Minecraft also compares the fluid's
        // surface height with the eye height.
        return world.method_8316(class_2338.method_49638(method_33571())).method_15767(class_3486.field_15517);
    }

    public boolean method_5740() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Saves the entity with its type's id, as a world keeps it; false for an unregistered type. */
    public boolean method_5662(class_2487 nbt) {
        class_2960 id = class_7923.field_41177.method_10221(type);
        if (id == null || removed) return false;
        nbt.method_10582("id", id.toString());
        method_5647(nbt);
        return true;
    }

    /** Writes position, motion, rotation, air, identity, then the entity's own data. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10566("Pos", doubles(pos.field_1352, pos.field_1351, pos.field_1350));
        nbt.method_10566("Motion", doubles(velocity.field_1352, velocity.field_1351, velocity.field_1350));
        class_2499 rotation = new class_2499();
        rotation.add(new class_2494(yaw));
        rotation.add(new class_2494(pitch));
        nbt.method_10566("Rotation", rotation);
        nbt.method_10569("Air", air);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("NoGravity", noGravity);
        // This stub stores the UUID as a string, while Minecraft stores it as four ints, so a UUID
        // saved by one is not read back by the other.
        nbt.method_10582("UUID", uuid.toString());
        method_5652(nbt);
        return nbt;
    }

    private static class_2499 doubles(double... values) {
        class_2499 list = new class_2499();
        for (double v : values) list.add(new class_2489(v));
        return list;
    }

    private static double at(class_2499 list, int i) {
        return i < list.size() && list.get(i) instanceof class_2514 n ? n.method_10702().doubleValue() : 0.0;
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

    /**
     * The movement clipped against block collisions. Stopped sideways on the ground, the entity
     * climbs onto what stops it when that lies within its step height, whichever way goes farther.
     */
    private class_243 method_17835(class_243 movement) {
        class_238 box = method_5829();
        class_243 moved = collide(movement, box);
        float step = method_49476();
        boolean landing = onGround || moved.field_1351 != movement.field_1351 && movement.field_1351 < 0;
        if (step > 0 && landing && (moved.field_1352 != movement.field_1352 || moved.field_1350 != movement.field_1350)) {
            class_243 up = collide(new class_243(movement.field_1352, step, movement.field_1350), box);
            class_243 lift = collide(new class_243(0, step, 0), box.method_1012(movement.field_1352, 0, movement.field_1350));
            if (lift.field_1351 < step) {
                class_243 over = collide(new class_243(movement.field_1352, 0, movement.field_1350), box.method_997(lift)).method_1019(lift);
                if (over.method_37268() > up.method_37268()) up = over;
            }
            if (up.method_37268() > moved.method_37268()) {
                return up.method_1019(collide(new class_243(0, movement.field_1351 - up.field_1351, 0), box.method_997(up)));
            }
        }
        return moved;
    }

    /** The movement clipped against the block shapes around the box: along y first, then the longer of x and z. */
    private class_243 collide(class_243 m, class_238 box) {
        List<class_265> shapes = new java.util.ArrayList<>();
        // Only block shapes stop the box in this stub; Minecraft also collides with the world
        // border and with solid entities such as boats.
        world.method_20812(this, box.method_1012(m.field_1352, m.field_1351, m.field_1350)).forEach(shapes::add);
        double dy = class_259.method_1085(class_2350.class_2351.field_11052, box, shapes, m.field_1351);
        box = box.method_989(0, dy, 0);
        boolean zFirst = Math.abs(m.field_1352) < Math.abs(m.field_1350);
        double dz = zFirst ? class_259.method_1085(class_2350.class_2351.field_11051, box, shapes, m.field_1350) : 0;
        box = box.method_989(0, 0, dz);
        double dx = class_259.method_1085(class_2350.class_2351.field_11048, box, shapes, m.field_1352);
        box = box.method_989(dx, 0, 0);
        if (!zFirst) dz = class_259.method_1085(class_2350.class_2351.field_11051, box, shapes, m.field_1350);
        return new class_243(dx, dy, dz);
    }

    /** The blocks the entity's box is inside act on it (spines hurt, for one). */
    protected void method_5852() {
        class_238 b = method_5829();
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = class_3532.method_15357(b.field_1323 + 1.0E-7); x <= class_3532.method_15357(b.field_1320 - 1.0E-7); x++) {
            for (int y = class_3532.method_15357(b.field_1322 + 1.0E-7); y <= class_3532.method_15357(b.field_1325 - 1.0E-7); y++) {
                for (int z = class_3532.method_15357(b.field_1321 + 1.0E-7); z <= class_3532.method_15357(b.field_1324 - 1.0E-7); z++) {
                    class_2680 state = world.method_8320(p.method_10103(x, y, z));
                    state.method_26204().method_9548(state, world, p.method_10062(), this);
                }
            }
        }
    }
}
