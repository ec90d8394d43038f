// Stand-in for Minecraft's VertexConsumer (class_4588): where drawn vertices go.
package net.minecraft;

public interface class_4588 {
}
