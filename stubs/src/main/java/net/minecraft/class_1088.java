// Stand-in for Minecraft's ModelLoader (class_1088): reads blockstates and block models from the class path, stitches the block atlas, bakes each state's quads and runs Fabric's after-bake hooks.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Reads blockstates, models and textures from the class path through the context class loader, so
 * resource packs play no part; the game's ModelLoader reads them from its resource manager. Each
 * distinct part list is baked once, and every state's model then goes through the Fabric
 * after-bake hooks.
 */
public class class_1088 {
    private final Map<String, JsonObject> models = new HashMap<>();
    private final Map<String, class_1011> images = new TreeMap<>();
    private final Map<String, class_1058> sprites = new HashMap<>();
    private final class_796 faceBakery = new class_796();

    /** Bakes every registered block's states into the block models; with a texture manager (a GL context), uploads the atlas. */
    public static void bakeAll(class_773 blockModels, class_1060 textures) {
        class_1088 loader = new class_1088();
        // Per state, the (model, x, y) parts its blockstate file picks; a block without one gets a cube of its map colour.
        Map<class_2680, List<JsonObject>> parts = new LinkedHashMap<>();
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            JsonObject file = json("assets/" + id.method_12836() + "/blockstates/" + id.method_12832() + ".json");
            for (class_2680 state : block.method_9595().method_11662()) {
                // A block with no blockstate file gets a cube of its map colour, or no model when
                // that colour is 0. The game shows its magenta and black missing model instead.
                List<JsonObject> picked = file != null ? pick(file, state) : loader.plain(id, block, state);
                if (!picked.isEmpty()) parts.put(state, picked);
            }
        }
        for (List<JsonObject> list : new HashSet<>(parts.values())) for (JsonObject part : list) {
            JsonObject t = loader.model(part.get("model").getAsString()).getAsJsonObject("textures");
            for (String key : t.keySet()) loader.texture(t, "#" + key, part.has("all") ? part.get("all").getAsString() : null);
        }
        loader.stitch(textures);
        Event<ModelModifier.AfterBake> afterBake = new Event<>(hooks -> (model, context) -> {
            for (ModelModifier.AfterBake hook : hooks) model = hook.modifyModelAfterBake(model, context);
            return model;
        });
        ModelLoadingPlugin.Context pluginContext = () -> afterBake;
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.PLUGINS) plugin.onInitializeModelLoader(pluginContext);
        Map<String, class_1087> cache = new HashMap<>();
        Map<class_2680, class_1087> baked = new HashMap<>();
        parts.forEach((state, list) -> {
            class_1087 model = cache.computeIfAbsent(list.toString(), k -> loader.bake(list));
            class_1091 id = class_773.method_3340(state);
            baked.put(state, afterBake.invoker().modifyModelAfterBake(model, () -> id));
        });
        blockModels.method_3337(baked);
    }

    /** The parts of a blockstate file that apply to the state: its variant, or every multipart case whose condition holds. */
    static List<JsonObject> pick(JsonObject file, class_2680 state) {
        Map<String, String> props = new HashMap<>();
        String variant = class_773.method_3339(state.method_11656());
        for (String kv : variant.split(",")) if (kv.contains("=")) props.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        List<JsonObject> out = new ArrayList<>();
        if (file.has("variants")) {
            for (Map.Entry<String, JsonElement> e : file.getAsJsonObject("variants").entrySet()) {
                boolean all = true;
                for (String kv : e.getKey().split(",")) if (!kv.isEmpty() && !kv.substring(kv.indexOf('=') + 1).equals(props.get(kv.substring(0, kv.indexOf('='))))) all = false;
                if (all) { out.add(first(e.getValue())); break; }
            }
        } else if (file.has("multipart")) {
            for (JsonElement p : file.getAsJsonArray("multipart")) {
                JsonObject part = p.getAsJsonObject();
                if (!part.has("when") || holds(part.getAsJsonObject("when"), props)) out.add(first(part.get("apply")));
            }
        }
        return out;
    }

    private static boolean holds(JsonObject when, Map<String, String> props) {
        if (when.has("OR")) {
            for (JsonElement c : when.getAsJsonArray("OR")) if (holds(c.getAsJsonObject(), props)) return true;
            return false;
        }
        for (Map.Entry<String, JsonElement> e : when.entrySet()) {
            // Each "|"-separated option is compared as written, so a leading "!" is not read as
            // negation as it is in the game. A condition on a property the state lacks never
            // holds.
            if (!Arrays.asList(e.getValue().getAsString().split("\\|")).contains(props.get(e.getKey()))) return false;
        }
        return true;
    }

    private static JsonObject first(JsonElement e) {
        // Takes only the first model of an array, where the game picks among all of them at random
        // by their weight.
        return e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject() : e.getAsJsonObject();
    }

    /** A vanilla block the stand-in has no files for: a cube showing a sprite of the block's map colour (none for blocks without colour). */
    private List<JsonObject> plain(class_2960 id, class_2248 block, class_2680 state) {
        int rgb = state.method_26205(null, null).field_16011;
        if (rgb == 0) return List.of();
        String texture = id.method_12836() + ":block/" + id.method_12832();
        if (!images.containsKey(texture)) {
            class_1011 image = new class_1011(16, 16, false);
            image.method_4326(0, 0, 16, 16, 0xFF000000 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF) | (rgb & 0xFF) << 16);
            images.put(texture, image);
        }
        JsonObject part = new JsonObject();
        part.addProperty("model", "minecraft:block/cube_all");
        part.addProperty("all", texture);
        return List.of(part);
    }

    /** The model with its parents' textures merged in and the nearest elements, its textures' images loaded. */
    private JsonObject model(String name) {
        JsonObject known = models.get(name);
        if (known != null) return known;
        class_2960 id = new class_2960(name);
        {
            JsonObject own = json("assets/" + id.method_12836() + "/models/" + id.method_12832() + ".json");
            if (own == null) throw new IllegalStateException("no block model " + name);
            JsonObject merged = own.has("parent") ? model(own.get("parent").getAsString()).deepCopy() : new JsonObject();
            JsonObject textures = merged.has("textures") ? merged.getAsJsonObject("textures") : new JsonObject();
            if (own.has("textures")) own.getAsJsonObject("textures").entrySet().forEach(e -> textures.add(e.getKey(), e.getValue()));
            merged.add("textures", textures);
            if (own.has("elements")) merged.add("elements", own.get("elements"));
            models.put(name, merged);
            return merged;
        }
    }

    /** The texture a face's "#name" comes to, through the model's texture map (null when unset). */
    private String texture(JsonObject textures, String ref, String plain) {
        for (int i = 0; i < 16 && ref != null && ref.startsWith("#"); i++) {
            String key = ref.substring(1);
            ref = key.equals("all") && plain != null ? plain : textures.has(key) ? textures.get(key).getAsString() : null;
        }
        if (ref == null) return null;
        if (!ref.contains(":")) ref = "minecraft:" + ref;
        if (sprites.isEmpty()) images.computeIfAbsent(ref, this::image);
        return ref;
    }

    private class_1011 image(String texture) {
        class_2960 id = new class_2960(texture);
        try (InputStream in = resource("assets/" + id.method_12836() + "/textures/" + id.method_12832() + ".png")) {
            BufferedImage png = in == null ? null : ImageIO.read(in);
            if (png == null) return null;
            class_1011 image = new class_1011(png.getWidth(), png.getHeight(), false);
            for (int y = 0; y < png.getHeight(); y++) for (int x = 0; x < png.getWidth(); x++) {
                int argb = png.getRGB(x, y);
                image.method_4305(x, y, argb & 0xFF00FF00 | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16);
            }
            return image;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("unreadable texture " + texture, e);
        }
    }

    /** Lays the sprites out in a square grid of cells and makes the atlas texture when there is a GL context. */
    private void stitch(class_1060 textures) {
        images.values().removeIf(Objects::isNull);
        class_1011 missing = new class_1011(16, 16, false);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) missing.method_4305(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        images.put("minecraft:missingno", missing);
        int cell = 16;
        for (class_1011 i : images.values()) cell = Math.max(cell, Math.max(i.method_4307(), i.method_4323()));
        // Every sprite gets a cell as wide as the largest image, in a grid ceil(sqrt(count))
        // columns wide, and the atlas side is the next power of two at or above columns times
        // cell. For example, 10 images of 16 px give 4 columns: 4 * 16 - 1 = 63, highestOneBit
        // gives 32, and shifted that is 64. The game's stitcher packs sprites of differing sizes
        // instead.
        int columns = (int) Math.ceil(Math.sqrt(images.size())), size = Integer.highestOneBit(columns * cell - 1) << 1, n = 0;
        for (Map.Entry<String, class_1011> e : images.entrySet()) {
            sprites.put(e.getKey(), new class_1058(class_1059.field_5275, new class_7764(new class_2960(e.getKey()), e.getValue()), size, size, n % columns * cell, n / columns * cell));
            n++;
        }
        if (textures != null) textures.method_4616(class_1059.field_5275, new class_1059(size, size, sprites.values()));
    }

    /** Bakes the parts: each element face's corners, turned by the element's rotation (through the face bakery) and the part's x and y. */
    private class_1087 bake(List<JsonObject> parts) {
        Map<class_2350, List<class_777>> culled = new EnumMap<>(class_2350.class);
        List<class_777> loose = new ArrayList<>();
        class_1058 particle = null;
        for (JsonObject part : parts) {
            JsonObject model = model(part.get("model").getAsString());
            JsonObject textures = model.getAsJsonObject("textures");
            String plain = part.has("all") ? part.get("all").getAsString() : null;
            Matrix4f turn = new Matrix4f().translation(0.5f, 0.5f, 0.5f)
                    .rotateYXZ((float) Math.toRadians(-intOf(part, "y")), (float) Math.toRadians(-intOf(part, "x")), 0).translate(-0.5f, -0.5f, -0.5f);
            if (particle == null) particle = sprite(texture(textures, "#particle", plain));
            if (!model.has("elements")) continue;
            for (JsonElement el : model.getAsJsonArray("elements")) {
                class_785 element = new class_785.class_786().deserialize(el, class_785.class, null);
                Vector3f a = new Vector3f(element.field_4228).div(16), b = new Vector3f(element.field_4231).div(16);
                for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().getAsJsonObject("faces").entrySet()) {
                    class_2350 face = direction(f.getKey());
                    JsonObject spec = f.getValue().getAsJsonObject();
                    class_1058 sprite = sprite(texture(textures, spec.get("texture").getAsString(), plain));
                    if (particle == null) particle = sprite;
                    // Only "uv" is read from the face: its "rotation" and the part's "uvlock" are
                    // ignored, where the game turns the texture for both.
                    float[] uv = spec.has("uv") ? floats(spec.getAsJsonArray("uv")) : uv(face, a, b);
                    int[] data = new int[32];
                    Vector3f[] corners = corners(face, a, b);
                    for (int v = 0; v < 4; v++) {
                        Vector3f p = turn.transformPosition(faceBakery.rotated(corners[v], element.field_4232));
                        float u = v < 2 ? uv[0] : uv[2], w = v == 0 || v == 3 ? uv[1] : uv[3];
                        data[v * 8] = Float.floatToRawIntBits(p.x);
                        data[v * 8 + 1] = Float.floatToRawIntBits(p.y);
                        data[v * 8 + 2] = Float.floatToRawIntBits(p.z);
                        data[v * 8 + 3] = -1;
                        data[v * 8 + 4] = Float.floatToRawIntBits(sprite.method_4594() + (sprite.method_4577() - sprite.method_4594()) * u / 16);
                        data[v * 8 + 5] = Float.floatToRawIntBits(sprite.method_4593() + (sprite.method_4575() - sprite.method_4593()) * w / 16);
                    }
                    class_777 quad = new class_777(data, spec.has("tintindex") ? spec.get("tintindex").getAsInt() : -1, turned(turn, face), sprite, element.field_4229);
                    if (spec.has("cullface")) culled.computeIfAbsent(turned(turn, direction(spec.get("cullface").getAsString())), k -> new ArrayList<>()).add(quad);
                    else loose.add(quad);
                }
            }
        }
        class_1058 shown = particle != null ? particle : sprite(null);
        return new class_1087() {
            @Override public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
                return face == null ? loose : culled.getOrDefault(face, List.of());
            }
            @Override public class_1058 method_4711() { return shown; }
        };
    }

    private class_1058 sprite(String texture) {
        class_1058 s = texture == null ? null : sprites.get(texture);
        return s != null ? s : sprites.get("minecraft:missingno");
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static float[] floats(JsonArray a) {
        float[] f = new float[a.size()];
        for (int i = 0; i < f.length; i++) f[i] = a.get(i).getAsFloat();
        return f;
    }

    private static class_2350 direction(String name) {
        String n = name.equals("bottom") ? "down" : name;
        for (class_2350 d : class_2350.values()) if (d.method_15434().equals(n)) return d;
        throw new IllegalStateException("unknown face " + name);
    }

    private static class_2350 turned(Matrix4f turn, class_2350 face) {
        Vector3f n = turn.transformDirection(new Vector3f(face.method_10148(), face.method_10164(), face.method_10165()));
        class_2350 best = face;
        for (class_2350 d : class_2350.values()) if (n.dot(d.method_10148(), d.method_10164(), d.method_10165()) > 0.5f) best = d;
        return best;
    }

    /** The default uv of a face: the element's extent seen from that side, in pixels. */
    private static float[] uv(class_2350 face, Vector3f a, Vector3f b) {
        float x0 = a.x * 16, y0 = a.y * 16, z0 = a.z * 16, x1 = b.x * 16, y1 = b.y * 16, z1 = b.z * 16;
        return switch (face) {
            case field_11033 -> new float[] {x0, 16 - z1, x1, 16 - z0};
            case field_11036 -> new float[] {x0, z0, x1, z1};
            case field_11043 -> new float[] {16 - x1, 16 - y1, 16 - x0, 16 - y0};
            case field_11035 -> new float[] {x0, 16 - y1, x1, 16 - y0};
            case field_11039 -> new float[] {z0, 16 - y1, z1, 16 - y0};
            default -> new float[] {16 - z1, 16 - y1, 16 - z0, 16 - y0};
        };
    }

    /** A face's corners seen from outside: top left, bottom left, bottom right, top right. */
    private static Vector3f[] corners(class_2350 face, Vector3f a, Vector3f b) {
        float x0 = a.x, y0 = a.y, z0 = a.z, x1 = b.x, y1 = b.y, z1 = b.z;
        float[] c = switch (face) {
            case field_11033 -> new float[] {x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1};
            case field_11036 -> new float[] {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0};
            case field_11043 -> new float[] {x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0};
            case field_11035 -> new float[] {x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1};
            case field_11039 -> new float[] {x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1};
            default -> new float[] {x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0};
        };
        Vector3f[] v = new Vector3f[4];
        for (int i = 0; i < 4; i++) v[i] = new Vector3f(c[i * 3], c[i * 3 + 1], c[i * 3 + 2]);
        return v;
    }

    private static InputStream resource(String path) {
        return Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader().getResourceAsStream(path) : ClassLoader.getSystemResourceAsStream(path);
    }

    private static JsonObject json(String path) {
        try (InputStream in = resource(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("unreadable " + path, e);
        }
    }
}
