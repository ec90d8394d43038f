// Stand-in for Minecraft's NbtList (class_2499): a list tag of elements of one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    /** The compound at i, or an empty compound when i holds something else or is out of range. */
    public class_2487 method_10602(int i) {
        return i >= 0 && i < elements.size() && elements.get(i) instanceof class_2487 c ? c : new class_2487();
    }

    /** The type id of the elements, 0 while the list is empty. */
    public byte elementType() {
        return elements.isEmpty() ? 0 : elements.get(0).method_10711();
    }

    @Override
    public class_2520 get(int i) {
        return elements.get(i);
    }

    @Override
    public int size() {
        return elements.size();
    }

    /** Refuses an element whose type differs from the list's. */
    @Override
    public void add(int i, class_2520 element) {
        if (!elements.isEmpty() && element.method_10711() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + elementType());
        elements.add(i, element);
    }

    @Override
    public class_2520 set(int i, class_2520 element) {
        if (elements.size() > 1 && element.method_10711() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + elementType());
        return elements.set(i, element);
    }

    @Override
    public class_2520 remove(int i) {
        return elements.remove(i);
    }

    @Override
    public byte method_10711() {
        return 9;
    }
}
