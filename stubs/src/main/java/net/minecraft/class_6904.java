// Stand-in for Minecraft's SaveLoader (class_6904): what loading a save produced, here its registries.
package net.minecraft;

public record class_6904(class_7780<?> comp_358) implements AutoCloseable {
    /** Releases the loaded resources; the stand-in holds none open. */
    @Override
    public void close() {
    }
}
