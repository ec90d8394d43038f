// Stand-in for Minecraft's GoalSelector (class_1355): keeps the goals a mob was given, by priority.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1355 {
    private final List<Object[]> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Object[] {priority, goal});
    }
}
