// Stand-in for Minecraft's StructureTemplateManager (class_3485): passed through to structure generation.
package net.minecraft;

public class class_3485 {
}
