// Stand-in for Minecraft's Tooltip (class_7919): the text shown when hovering a widget.
package net.minecraft;

import java.util.List;

public final class class_7919 {
    private final class_2561 content;

    private class_7919(class_2561 content) {
        this.content = content;
    }

    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content);
    }

    /** The text of the tooltip. */
    public class_2561 content() {
        return content;
    }

    /** The lines the tooltip shows, wrapped to vanilla's 170 pixels. */
    public List<class_5481> method_47405(class_310 client) {
        return client.field_1772.method_1728(content, 170);
    }
}
