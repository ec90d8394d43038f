// Stand-in for Minecraft's PathNodeNavigator (class_13): a plain A* search over the nodes its node evaluator offers.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class class_13 {
    private final class_8 evaluator;
    private final int maxVisited;

    public class_13(class_8 evaluator, int maxVisited) {
        this.evaluator = evaluator;
        this.maxVisited = maxVisited;
    }

    /** A path for the mob to within {@code distance} blocks of the target, or toward it as near as it got (not reaching). */
    public class_11 method_52(class_1950 region, class_1308 mob, class_2338 target, float followRange, int distance) {
        evaluator.method_12(region, mob);
        class_9 start = evaluator.method_21();
        if (start == null) return null;
        Map<Long, Double> cost = new HashMap<>();
        Map<Long, class_9> from = new HashMap<>();
        PriorityQueue<Object[]> open = new PriorityQueue<>((a, b) -> Double.compare((double) a[0], (double) b[0]));
        cost.put(key(start), 0.0);
        open.add(new Object[] {dist(start, target), start});
        class_9 best = start, reached = null;
        double bestLeft = dist(start, target);
        class_9[] next = new class_9[32];
        for (int visited = 0; !open.isEmpty() && visited < maxVisited; visited++) {
            class_9 node = (class_9) open.poll()[1];
            double left = dist(node, target);
            // Here the goal counts as reached within a straight-line distance; Minecraft measures
            // this in Manhattan distance.
            if (left <= distance) {
                reached = node;
                break;
            }
            if (left < bestLeft) {
                bestLeft = left;
                best = node;
            }
            double here = cost.get(key(node));
            for (int i = 0, n = evaluator.method_18416(next, node); i < n; i++) {
                class_9 to = next[i];
                float penalty = mob.method_5947(to.field_41);
                // Here followRange bounds each node's straight-line distance from the start;
                // Minecraft instead bounds the length of the path walked to the node.
                if (penalty < 0 || dist(to, start.method_22879()) > followRange) continue;
                double c = here + Math.sqrt(to.method_22879().method_10262(node.method_22879())) + penalty;
                Double old = cost.get(key(to));
                if (old != null && old <= c) continue;
                cost.put(key(to), c);
                from.put(key(to), node);
                open.add(new Object[] {c + dist(to, target), to});
            }
        }
        class_9 end = reached != null ? reached : best;
        List<class_9> nodes = new ArrayList<>();
        for (class_9 n = end; n != null; n = from.get(key(n))) nodes.add(0, n);
        if (nodes.size() > 1) nodes.remove(0);
        return new class_11(nodes, target, reached != null);
    }

    private static long key(class_9 n) {
        return n.method_22879().method_10063();
    }

    private static double dist(class_9 n, class_2338 target) {
        return Math.sqrt(n.method_22879().method_10262(target));
    }
}
