// Stand-in for Minecraft's Path (class_11): the nodes a mob walks, and how far along it is.
package net.minecraft;

import java.util.List;

public class class_11 {
    private final List<class_9> nodes;
    private final class_2338 target;
    private final boolean reachesTarget;
    private int current;

    public class_11(List<class_9> nodes, class_2338 target, boolean reachesTarget) {
        this.nodes = nodes;
        this.target = target;
        this.reachesTarget = reachesTarget;
    }

    public boolean method_46() {
        return current >= nodes.size();
    }

    /** The last node, or null for an empty path. */
    public class_9 method_45() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    public class_9 method_29301() {
        return nodes.get(current);
    }

    public class_9 method_40(int index) {
        return nodes.get(index);
    }

    public void method_44() {
        current++;
    }

    public int method_38() {
        return nodes.size();
    }

    public int method_39() {
        return current;
    }

    public void method_42(int index) {
        current = index;
    }

    public class_2338 method_48() {
        return target;
    }

    public boolean method_21655() {
        return reachesTarget;
    }
}
