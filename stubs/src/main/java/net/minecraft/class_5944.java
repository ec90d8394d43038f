// Stand-in for Minecraft's ShaderProgram (class_5944): binds its GL program, skipping the bind when it is the one last bound.
package net.minecraft;

import com.mojang.blaze3d.platform.GlStateManager;

public class class_5944 {
    /** The GL id of the program last bound through a shader program; -1 when not known. */
    private static int field_29486 = -1;

    private final int glRef;

    public class_5944(int glRef) {
        this.glRef = glRef;
    }

    public void method_34586() {
        if (glRef != field_29486) {
            GlStateManager._glUseProgram(glRef);
            field_29486 = glRef;
        }
    }
}
