// Stand-in for Minecraft's StructurePoolElement (class_3784): one element of a jigsaw pool.
package net.minecraft;

public abstract class class_3784 {
    private final class_3785.class_3786 projection;

    protected class_3784(class_3785.class_3786 projection) {
        this.projection = projection;
    }

    public class_3785.class_3786 method_16624() {
        return projection;
    }
}
