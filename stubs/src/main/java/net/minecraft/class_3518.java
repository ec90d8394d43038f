// Stand-in for Minecraft's JsonHelper (class_3518): typed reads from Gson objects with vanilla's errors.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class class_3518 {
    private class_3518() {}

    public static JsonObject method_15296(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
        JsonElement e = object.get(key);
        // Type errors here end with the element's JSON text; the game's helper names only its
        // kind, such as an array.
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    public static JsonArray method_15261(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
        JsonElement e = object.get(key);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }

    public static String method_15265(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
        JsonElement e = object.get(key);
        // Only a JSON string passes here; the game also accepts a number or a boolean and returns
        // its text.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    public static float method_15269(JsonElement element, String name) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + name + " to be a Float, was " + element);
        }
        return element.getAsFloat();
    }

    public static float method_15259(JsonObject object, String key) {
        if (!object.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a Float");
        return method_15269(object.get(key), key);
    }

    public static float method_15277(JsonObject object, String key, float fallback) {
        return object.has(key) ? method_15269(object.get(key), key) : fallback;
    }

    public static boolean method_15258(JsonObject object, String key, boolean fallback) {
        if (!object.has(key)) return fallback;
        JsonElement e = object.get(key);
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
        return e.getAsBoolean();
    }
}
