// Stand-in for Minecraft's SpriteContents (class_7764): a sprite's id and its image (one frame).
package net.minecraft;

public class class_7764 {
    private final class_2960 id;
    final class_1011 field_40539;

    public class_7764(class_2960 id, class_1011 image) {
        this.id = id;
        this.field_40539 = image;
    }

    public class_2960 method_45816() {
        return id;
    }

    public int method_45807() {
        return field_40539.method_4307();
    }

    public int method_45815() {
        return field_40539.method_4323();
    }

    /** Whether the pixel is fully transparent; the stand-in's sprites have one frame. */
    public boolean method_45810(int frame, int x, int y) {
        return (field_40539.method_4315(x, y) >>> 24) == 0;
    }
}
