// Stand-in for Minecraft's Item (class_1792): only what the mods use.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1792 implements class_1935 {
    /** The item of each block that has one, linked when its block item is made. */
    public static final Map<class_2248, class_1792> field_8003 = new ConcurrentHashMap<>();

    public class_1792(class_1793 settings) {
    }

    /** Used on a block the player clicked; a plain item does nothing there. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public static class class_1793 {
        public class_1793() {
        }
    }
}
