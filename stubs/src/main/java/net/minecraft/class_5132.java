// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): base values per attribute.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_1320, Double> values;

    class_5132(Map<class_1320, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static class_5133 method_26861() {
        return new class_5133();
    }

    public boolean method_27310(class_1320 attribute) {
        return values.containsKey(attribute);
    }

    /** The base value of an attribute; an attribute the container lacks is an error, as in the game. */
    public double method_26864(class_1320 attribute) {
        Double v = values.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return v;
    }

    public static class class_5133 {
        private final Map<class_1320, Double> values = new LinkedHashMap<>();

        public class_5133 method_26868(class_1320 attribute, double baseValue) {
            values.put(attribute, baseValue);
            return this;
        }

        public class_5132 method_26866() {
            return new class_5132(values);
        }
    }
}
