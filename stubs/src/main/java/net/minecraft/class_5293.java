// Stand-in for Minecraft's LevelScreenProvider (class_5293): makes the Customize screen of a world type.
package net.minecraft;

@FunctionalInterface
public interface class_5293 {
    // The one project caller (DevCustomize) names the method by its mapped name, so the stand-in uses that name.
    class_437 createEditScreen(class_525 parent, class_7193 generatorOptionsHolder);
}
