// Stand-in for Minecraft's ParentElement (class_4069): an element holding other elements, as a screen or an option list does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4069 extends class_364 {
    List<? extends class_364> method_25396();

    /** The elements, each parent among them replaced by what it holds (stand-in helper for showing and finding widgets). */
    static List<class_364> shown(List<? extends class_364> elements) {
        List<class_364> out = new ArrayList<>();
        for (class_364 e : elements) {
            if (e instanceof class_4069 p) out.addAll(shown(p.method_25396()));
            else out.add(e);
        }
        return out;
    }
}
