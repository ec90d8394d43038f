// Stand-in for Minecraft's SignedMessage (class_7471): only the plain text of a chat message.
package net.minecraft;

public record class_7471(String content) {
}
