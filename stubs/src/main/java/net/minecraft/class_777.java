// Stand-in for Minecraft's BakedQuad (class_777): one baked face, its sprite and tint index.
package net.minecraft;

public class class_777 {
    protected final int[] vertexData;
    protected final int colorIndex;
    protected final class_2350 face;
    protected final class_1058 sprite;
    protected final boolean shade;

    public class_777(int[] vertexData, int colorIndex, class_2350 face, class_1058 sprite, boolean shade) {
        this.vertexData = vertexData;
        this.colorIndex = colorIndex;
        this.face = face;
        this.sprite = sprite;
        this.shade = shade;
    }

    public int[] method_3357() {
        return vertexData;
    }

    public class_2350 method_3358() {
        return face;
    }

    public class_1058 method_35788() {
        return sprite;
    }

    /** The tint index, -1 when the face is not tinted. */
    public int method_3359() {
        return colorIndex;
    }
}
