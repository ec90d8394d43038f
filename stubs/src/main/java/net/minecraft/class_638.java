// Stand-in for Minecraft's ClientWorld (class_638): the world as the client holds it: its chunks and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class class_638 extends class_1937 {
    private final class_631 chunkManager = new class_631(this);
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private long timeOfDay;
    private float rainGradient;

    public class_638(class_5321<class_1937> registryKey, class_5455 registryManager, int bottomY, int height) {
        super(registryKey, registryManager, bottomY, height, true);
    }

    public class_631 method_2935() {
        return chunkManager;
    }

    @Override
    public class_631 method_8398() {
        return chunkManager;
    }

    /** The time of day the server last sent, in ticks (24000 a day). */
    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** How much it rains, 0 to 1, as the server last sent it. */
    public void setRainGradient(float rainGradient) {
        this.rainGradient = Math.max(0.0F, Math.min(1.0F, rainGradient));
    }

    /** The sea level as the client knows it: the server doesn't send it, and the client takes 63. */
    public int method_8615() {
        return 63;
    }

    /** The sun's angle in radians: 0 at noon, pi at midnight. */
    public float method_8442(float tickDelta) {
        double d = (timeOfDay / 24000.0 - 0.25) - Math.floor(timeOfDay / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) ((d * 2.0 + e) / 3.0) * ((float) Math.PI * 2.0F);
    }

    public float method_8430(float tickDelta) {
        return rainGradient;
    }

    /** Sky light as {@link #method_22335} works it out; no block gives light in the stand-in. */
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? method_22335(pos, 0) : 0;
    }

    /** The server's entities as this client holds them, by the server's entity id. */
    private final java.util.Map<Integer, class_1297> tracked = new java.util.HashMap<>();

    /** Applies one tick of entity news from the server (as {@link class_3231} wrote it): new entities made here, the others moved and their data set, the gone ones removed. */
    public void readEntities(class_2540 buf) {
        for (int op; (op = buf.readByte() & 255) != 255; ) {
            int id = buf.method_10816();
            if (op == 2) {
                class_1297 gone = tracked.remove(id);
                if (gone != null) removeEntity(gone);
                continue;
            }
            class_1297 e = tracked.get(id);
            if (op == 0) {
                class_1299<?> type = class_7923.field_41177.method_10223(buf.method_10810());
                java.util.UUID uuid = buf.method_10790();
                e = type.method_5883(this);
                class_2487 identity = new class_2487();
                identity.method_10582("UUID", uuid.toString());
                e.method_5651(identity);
                tracked.put(id, e);
                addEntity(e);
            }
            double[] d = new double[6];
            for (int i = 0; i < 6; i++) d[i] = Double.longBitsToDouble(buf.readLong());
            float yaw = buf.readFloat(), pitch = buf.readFloat(), head = buf.readFloat(), body = buf.readFloat();
            e.method_5808(d[0], d[1], d[2], yaw, pitch);
            e.method_18799(new class_243(d[3], d[4], d[5]));
            if (e instanceof class_1309 l) {
                l.field_6241 = head;
                l.field_6283 = body;
            }
            e.field_6011.read(buf);
        }
    }

    /** The entity the server knows by this id, as held here; null if none. */
    public class_1297 tracked(int serverId) {
        return tracked.get(serverId);
    }

    /** Shows an entity the server sent. */
    public void addEntity(class_1297 entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** The client runs no block or fluid ticks; the server does. */
    @Override
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
    }

    @Override
    public void method_39281(class_2338 pos, class_3611 fluid, int delay) {
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && e.method_5829().method_994(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box,
            Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            T t = filter.method_31796(e);
            if (t != null && e.method_5829().method_994(box) && predicate.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p) out.add(p);
        return out;
    }

    /** The biome of the 4x4x4 cell holding the position, from the held chunk's section. */
    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        int y = Math.max(method_31607(), Math.min(method_31600() - 1, pos.method_10264()));
        class_2818 chunk = method_8500(pos);
        return chunk.method_12006()[chunk.method_31602(y)].method_38294()
                .method_12321(pos.method_10263() >> 2 & 3, y >> 2 & 3, pos.method_10260() >> 2 & 3);
    }

    /** The client has no light engine: full sky light above the motion-blocking surface, none below, no block light. */
    @Override
    public int method_22335(class_2338 pos, int ambientDarkness) {
        class_2818 chunk = method_8500(pos);
        int surface = chunk.method_12005(class_2902.class_2903.field_13202, pos.method_10263(), pos.method_10260());
        return pos.method_10264() > surface ? Math.max(0, 15 - ambientDarkness) : 0;
    }

    /** The resolver's colour for the biome at the position (not blended with the neighbours). */
    @Override
    public int method_23752(class_2338 pos, class_6539 resolver) {
        return resolver.getColor(method_23753(pos).comp_349(), pos.method_10263(), pos.method_10260());
    }
}
