// Stand-in for Minecraft's Sprite (class_1058): a sprite's contents and its place in an atlas.
package net.minecraft;

public class class_1058 {
    private final class_2960 atlasId;
    private final class_7764 contents;
    private final int x, y;
    private final float minU, maxU, minV, maxV;

    public class_1058(class_2960 atlasId, class_7764 contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasId = atlasId;
        this.contents = contents;
        this.x = x;
        this.y = y;
        this.minU = (float) x / atlasWidth;
        this.maxU = (float) (x + contents.method_45807()) / atlasWidth;
        this.minV = (float) y / atlasHeight;
        this.maxV = (float) (y + contents.method_45815()) / atlasHeight;
    }

    public class_7764 method_45851() {
        return contents;
    }

    public float method_4594() { return minU; }
    public float method_4577() { return maxU; }
    public float method_4593() { return minV; }
    public float method_4575() { return maxV; }

    @Override
    public String toString() {
        return "Sprite{contents=" + contents.method_45816() + ", atlas=" + atlasId + ", x=" + x + ", y=" + y + "}";
    }
}
