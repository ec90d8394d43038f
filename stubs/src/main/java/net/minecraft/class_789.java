// Stand-in for Minecraft's ModelRotation (class_789): an element's rotation about one axis through an origin.
package net.minecraft;

import org.joml.Vector3f;

public record class_789(Vector3f comp_1118, class_2350.class_2351 comp_1119, float comp_1120, boolean comp_1121) {
}
