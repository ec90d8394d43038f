// Stand-in for Minecraft's EntityTrackerEntry (class_3231): what a server world tells the clients about its entities each tick, as bytes.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_3231 {
    private final Set<Integer> sent = new HashSet<>();

    /**
     * This tick's news about the world's entities (players aside): each new one with its type, identity and
     * all its tracked data; the others' position, motion, turn and changed tracked data; then the ones gone.
     */
    public void write(class_3218 world, class_2540 buf) {
        Set<Integer> now = new HashSet<>();
        for (class_1297 e : world.method_27909()) {
            if (e instanceof class_1657 || e.method_31481()) continue;
            int id = e.method_5628();
            now.add(id);
            boolean isNew = sent.add(id);
            buf.writeByte(isNew ? 0 : 1);
            buf.method_10804(id);
            if (isNew) {
                buf.method_10812(class_7923.field_41177.method_10221(e.method_5864()));
                buf.method_10797(e.method_5667());
            }
            class_243 v = e.method_18798();
            for (double d : new double[] {e.method_23317(), e.method_23318(), e.method_23321(), v.field_1352, v.field_1351, v.field_1350}) {
                buf.writeLong(Double.doubleToLongBits(d));
            }
            buf.writeFloat(e.method_36454());
            buf.writeFloat(e.method_36455());
            buf.writeFloat(e instanceof class_1309 l ? l.field_6241 : 0.0F);
            buf.writeFloat(e instanceof class_1309 l ? l.field_6283 : 0.0F);
            e.field_6011.write(buf, isNew);
        }
        sent.removeIf(id -> {
            if (now.contains(id)) return false;
            buf.writeByte(2);
            buf.method_10804(id);
            return true;
        });
        buf.writeByte(255);
    }
}
