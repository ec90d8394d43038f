// Stand-in for Minecraft's MutableText (class_5250): a text with content and a changeable style.
package net.minecraft;

import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final boolean translatable;
    private class_2583 style = class_2583.field_24360;

    class_5250(String content, boolean translatable) {
        this.content = Objects.requireNonNull(content);
        this.translatable = translatable;
    }

    /** Restyles this text in place and returns it. */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        this.style = styleUpdater.apply(this.style);
        return this;
    }

    @Override
    public String getString() {
        return content;
    }

    @Override
    public class_5481 method_30937() {
        return class_5481.method_30747(content, style);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.content.equals(content) && t.translatable == translatable
                && t.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, translatable, style);
    }

    @Override
    public String toString() {
        return (translatable ? "translation{key='" : "literal{") + content + (translatable ? "'}" : "}");
    }
}
