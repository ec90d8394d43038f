// Stand-in for Minecraft's BakedModel (class_1087): quads per face of a block state.
package net.minecraft;

import java.util.List;

public interface class_1087 {
    /** The quads culled by the face (null: the quads never culled). */
    List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random);

    class_1058 method_4711();
}
