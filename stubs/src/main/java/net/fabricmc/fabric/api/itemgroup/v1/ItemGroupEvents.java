// Stand-in for Fabric API's ItemGroupEvents: adding entries to a creative tab.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> BY_TAB = new ConcurrentHashMap<>();

    private ItemGroupEvents() {}

    /** The event for one tab, made on first ask. */
    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> tab) {
        return BY_TAB.computeIfAbsent(tab, k -> new Event<>(listeners -> entries -> {
            for (ModifyEntries l : listeners) l.modifyEntries(entries);
        }));
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(class_1761.class_7704 entries);
    }
}
