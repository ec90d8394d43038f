// Stand-in for Minecraft's ModelElement (class_785): a model cuboid, read from JSON by its Deserializer.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;
import org.joml.Vector3f;

public class class_785 {
    public final Vector3f field_4228;
    public final Vector3f field_4231;
    public final class_789 field_4232;
    public final boolean field_4229;

    public class_785(Vector3f from, Vector3f to, class_789 rotation, boolean shade) {
        this.field_4228 = from;
        this.field_4231 = to;
        this.field_4232 = rotation;
        this.field_4229 = shade;
    }

    public static class class_786 implements JsonDeserializer<class_785> {
        @Override
        public class_785 deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject o = json.getAsJsonObject();
            // Unlike the game's deserializer, this one reads no "faces" and does not check that
            // the from and to corners lie within -16 to 32, so an element with no faces or
            // out-of-range corners parses here where the game throws.
            Vector3f from = vec(o, "from");
            Vector3f to = vec(o, "to");
            class_789 rotation = method_3410(o);
            boolean shade = class_3518.method_15258(o, "shade", true);
            return new class_785(from, to, rotation, shade);
        }

        /** The element's "rotation": origin in pixels made block units, one named axis, and a vanilla angle. */
        private class_789 method_3410(JsonObject object) {
            class_789 rotation = null;
            if (object.has("rotation")) {
                JsonObject r = class_3518.method_15296(object, "rotation");
                Vector3f origin = vec(r, "origin");
                origin.mul(0.0625f);
                String name = class_3518.method_15265(r, "axis");
                class_2350.class_2351 axis = null;
                for (class_2350.class_2351 a : class_2350.class_2351.values()) {
                    if (a.method_15434().equals(name.toLowerCase(java.util.Locale.ROOT))) axis = a;
                }
                if (axis == null) throw new JsonParseException("Invalid rotation axis: " + name);
                float angle = class_3518.method_15259(r, "angle");
                if (angle != 0.0f && Math.abs(angle) != 22.5f && Math.abs(angle) != 45.0f) {
                    throw new JsonParseException("Invalid rotation " + angle + " found, only -45/-22.5/0/22.5/45 allowed");
                }
                rotation = new class_789(origin, axis, angle, class_3518.method_15258(r, "rescale", false));
            }
            return rotation;
        }

        private static Vector3f vec(JsonObject object, String key) {
            JsonArray a = class_3518.method_15261(object, key);
            if (a.size() != 3) throw new JsonParseException("Expected 3 " + key + " values, found: " + a.size());
            return new Vector3f(class_3518.method_15269(a.get(0), key + "[0]"), class_3518.method_15269(a.get(1), key + "[1]"),
                    class_3518.method_15269(a.get(2), key + "[2]"));
        }
    }
}
