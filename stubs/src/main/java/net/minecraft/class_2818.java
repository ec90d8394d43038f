// Stand-in for Minecraft's WorldChunk (class_2818): a chunk loaded in a world, with its inhabited time.
package net.minecraft;

public class class_2818 extends class_2791 {
    private final class_1937 world;
    private long inhabitedTime;

    /** The sections array must have one section per section height of the world. */
    public class_2818(class_1937 world, class_1923 pos, class_2826[] sections) {
        super(pos, world, sections);
        this.world = world;
    }

    public class_1937 method_12200() {
        return world;
    }

    /** Ticks players have spent near this chunk. */
    public long method_12033() {
        return inhabitedTime;
    }

    public void method_12028(long inhabitedTime) {
        this.inhabitedTime = inhabitedTime;
    }
}
