// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text box that takes typed characters while focused.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changed;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /**
     * The game's field also cuts the current text down to a smaller limit; here it is left as it
     * is.
     */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1863(Consumer<String> changed) {
        this.changed = changed;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changed != null) changed.accept(this.text);
    }

    /** A click only focuses the field; the screen does the focusing. */
    @Override
    public void method_25354(class_1144 sounds) {
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Here characters always go at the end of the text, not at a cursor as in the game's
        // field.
        if (!method_25370() || !field_22763 || chr < ' ' || chr == 127 || text.length() >= maxLength) return false;
        method_1852(text + chr);
        return true;
    }

    /** Backspace takes the last character away. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || !field_22763 || keyCode != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25303(class_310.method_1551().field_1772, text, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, 0xE0E0E0);
    }
}
