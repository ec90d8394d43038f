// Stand-in for Minecraft's MessageType (class_2556): only its Parameters, as Fabric's chat event passes them.
package net.minecraft;

public class class_2556 {
    public record class_7602(class_2561 name) {
    }
}
