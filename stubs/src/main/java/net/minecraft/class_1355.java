// Stand-in for Minecraft's GoalSelector (class_1355): runs a mob's goals by priority, each holding its controls.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<class_1352.class_4134, Entry> held = new EnumMap<>(class_1352.class_4134.class);

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void method_6277(int priority, class_1352 goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    /** One tick: running goals that may not go on stop, then goals whose controls are free (or held by a less urgent, stoppable goal) start, then the running ones tick. */
    public void method_6275() {
        for (Entry e : goals) if (e.running && !e.goal.method_6266()) stop(e);
        for (Entry e : goals) {
            if (e.running || !free(e) || !e.goal.method_6264()) continue;
            for (class_1352.class_4134 c : e.goal.method_6271()) {
                Entry holder = held.get(c);
                if (holder != null) stop(holder);
                held.put(c, e);
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : goals) if (e.running) e.goal.method_6268();
    }

    private boolean free(Entry e) {
        for (class_1352.class_4134 c : e.goal.method_6271()) {
            Entry holder = held.get(c);
            if (holder != null && (holder.priority <= e.priority || !holder.goal.method_6267())) return false;
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.method_6270();
        held.values().removeIf(h -> h == e);
    }

    /** The goals now running, most urgent first. */
    public List<class_1352> method_35115() {
        List<class_1352> out = new ArrayList<>();
        for (Entry e : goals) if (e.running) out.add(e.goal);
        return out;
    }
}
