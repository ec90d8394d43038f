package dev.melvalor.client.fauna;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvalor.fauna.PlanAnimal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5597;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * A model read from a plan in {@code bodies.json}. A plan names its parts, each
 * with its parent, pivot, and texture boxes, plus a declarative role - how the
 * part animates (legs swing, tails sway, the body carries along, wings flap).
 * Adding a new shape is a new plan, not new code.
 */
public class BodyPlanModel extends class_5597<PlanAnimal> {
    /**
     * Loaded lazily by plans() and shared by every model built from any plan.
     */
    private static Map<String, JsonObject> plans;

    private final class_630 root;

    private record Moving(class_630 part, String role, int phase) {}
    private final List<Moving> moving = new ArrayList<>();
    private final float flapSpeed, flapSize;

    public BodyPlanModel(class_630 root, String plan, Set<String> present) {
        this.root = root;
        // Find each part's rig through the plan's parent links - a part's pivot is
        // its offset from its PARENT's origin, so each part sits inside the tree.
        Map<String, class_630> byName = new HashMap<>();
        // The plan name must be a key in bodies.json. An unknown name leaves the lookup null, and
        // construction fails here.
        collect(root, plans().get(plan), byName);
        // Flap rate and size, if the plan gives them; then each part's role.
        JsonArray flap = plans().get(plan).getAsJsonArray("flap");
        // If "flap" is given it needs at least two numbers, rate then size. Without it the rate is
        // 1 and the size 0.8.
        this.flapSpeed = flap == null ? 1f : flap.get(0).getAsFloat();
        this.flapSize = flap == null ? 0.8f : flap.get(1).getAsFloat();
        for (JsonElement pe : plans().get(plan).getAsJsonArray("parts")) {
            JsonObject p = pe.getAsJsonObject();
            class_630 part = byName.get(p.get("name").getAsString());
            if (part == null) continue;
            // An optional part shows only when this body is one that carries it.
            // Required parts always render.
            if (p.has("optional") && p.get("optional").getAsBoolean()
                    && !present.contains(p.get("name").getAsString())) {
                // A hidden part still stays in the moving list and is still posed every frame. It
                // is only not drawn.
                part.field_3665 = false;
            }
            // A part with no role counts as "body", which never animates. Only other roles are
            // kept, so posing skips static parts.
            String role = p.has("role") ? p.get("role").getAsString() : "body";
            if (!role.equals("body")) {
                // Phase defaults to 0. For leg, wing, fin and flap it is multiplied by pi, so
                // phase 1 runs half a cycle behind phase 0. For segment each phase step shifts the
                // ripple by 0.9.
                moving.add(new Moving(part, role, p.has("phase") ? p.get("phase").getAsInt() : 0));
            }
        }
    }

    /** Find each part's rig by walking its parent chain down from the root. */
    private static void collect(class_630 root, JsonObject plan, Map<String, class_630> out) {
        // The parent is null for a part with no "parent" key, and that null ends the upward walk
        // below.
        Map<String, String> parents = new HashMap<>();
        for (JsonElement pe : plan.getAsJsonArray("parts")) {
            JsonObject p = pe.getAsJsonObject();
            parents.put(p.get("name").getAsString(), p.has("parent") ? p.get("parent").getAsString() : null);
        }
        for (String name : parents.keySet()) {
            // Walk to the root collecting the chain, then walk it back down so
            // each part is found under its parent's rig.
            List<String> chain = new ArrayList<>();
            // This builds the chain root-most first. With tail->body and body->null, the chain is
            // [body, tail]. Parent links must not form a cycle, or this loop never ends.
            for (String n = name; n != null; n = parents.get(n)) chain.add(0, n);
            class_630 node = root;
            for (String n : chain) node = node.method_32086(n);
            out.put(name, node);
        }
    }

    public static class_5601 layer(String plan) {
        return new class_5601(new class_2960("melvalor", "body_" + plan), "main");
    }

    /** Build a mesh from the plan's part list - a part with no boxes is a pivot. */
    public static class_5607 createLayer(String plan) {
        JsonObject p = plans().get(plan);
        class_5609 mesh = new class_5609();
        Map<String, class_5610> made = new HashMap<>();
        made.put("root", mesh.method_32111());
        List<JsonObject> parts = new ArrayList<>();
        for (JsonElement pe : p.getAsJsonArray("parts")) parts.add(pe.getAsJsonObject());
        // Parents may come after their children - resolve by need.
        while (!parts.isEmpty()) {
            boolean progress = false;
            for (Iterator<JsonObject> it = parts.iterator(); it.hasNext(); ) {
                JsonObject part = it.next();
                String parent = part.has("parent") ? part.get("parent").getAsString() : "root";
                if (!made.containsKey(parent)) continue;
                class_5606 texture = class_5606.method_32108();
                // Mirroring is set before any box is added, so it applies to all of this part's
                // boxes.
                if (part.has("mirror") && part.get("mirror").getAsBoolean()) texture.method_32096();
                // "boxes" is required. Each box has uv [u, v], from [x, y, z] and size [w, h, d].
                // An empty array gives a pivot with nothing drawn.
                for (JsonElement be : part.getAsJsonArray("boxes")) {
                    JsonObject b = be.getAsJsonObject();
                    JsonArray uv = b.getAsJsonArray("uv"), from = b.getAsJsonArray("from"), size = b.getAsJsonArray("size");
                    texture.method_32101(uv.get(0).getAsInt(), uv.get(1).getAsInt())
                            .method_32097(from.get(0).getAsFloat(), from.get(1).getAsFloat(), from.get(2).getAsFloat(),
                                    size.get(0).getAsFloat(), size.get(1).getAsFloat(), size.get(2).getAsFloat());
                }
                JsonArray pivot = part.getAsJsonArray("pivot");
                // "pivot" is required. "rotation" is optional and defaults to zero on every axis.
                JsonArray rot = part.has("rotation") ? part.getAsJsonArray("rotation") : null;
                class_5603 offset = class_5603.method_32091(
                        pivot.get(0).getAsFloat(), pivot.get(1).getAsFloat(), pivot.get(2).getAsFloat(),
                        rot == null ? 0 : rot.get(0).getAsFloat(),
                        rot == null ? 0 : rot.get(1).getAsFloat(),
                        rot == null ? 0 : rot.get(2).getAsFloat());
                made.put(part.get("name").getAsString(),
                        made.get(parent).method_32117(part.get("name").getAsString(), texture, offset));
                // Removing through the iterator lets the list shrink mid-pass without a
                // ConcurrentModificationException.
                it.remove();
                progress = true;
            }
            if (!progress) throw new IllegalStateException("body plan " + plan + ": a part's parent is missing");
        }
        // "texture" is required as [width, height].
        JsonArray tex = p.getAsJsonArray("texture");
        return class_5607.method_32110(mesh, tex.get(0).getAsInt(), tex.get(1).getAsInt());
    }

    @Override
    public class_630 method_32008() { return root; }

    @Override
    public void method_2819(PlanAnimal creature, float limbSwing, float limbSpeed, float age, float yaw, float pitch) {
        // Reset every part's pose BEFORE posing any, so one animal's pose does
        // not carry over to the next one drawn with this model.
        root.method_32088().forEach(class_630::method_41923);
        boolean flying = !creature.method_24828() && !creature.method_5799() && !creature.method_5765();
        for (Moving m : moving) {
            switch (m.role()) {
                // Legs hold a fixed 0.9 while flying. A phase 1 leg adds pi, which flips the
                // cosine's sign, so it swings opposite a phase 0 leg. A limbSpeed of 0 gives no
                // swing.
                case "leg" -> m.part().field_3654 += flying ? 0.9f
                        : class_3532.method_15362(limbSwing * 0.6662f + m.phase() * (float) Math.PI)
                                * 1.2f * limbSpeed;
                case "tail" -> {
                    m.part().field_3675 += class_3532.method_15374(limbSwing * 0.5f) * 0.35f * limbSpeed
                            + class_3532.method_15374(age * 0.08f) * 0.05f;
                }
                case "head" -> {
                    // Pitch and yaw come in degrees. 0.017453292 is pi/180, so 30 degrees becomes
                    // about 0.52.
                    m.part().field_3654 += pitch * 0.017453292f;
                    m.part().field_3675 += yaw * 0.017453292f;
                }
                case "trunk" -> m.part().field_3654 += class_3532.method_15374(age * 0.05f) * 0.08f;
                case "wing" -> m.part().field_3674 += class_3532.method_15374(age * 0.12f + m.phase() * (float) Math.PI) * 0.35f;
                case "fin" -> m.part().field_3674 += class_3532.method_15374(age * 0.15f + m.phase() * (float) Math.PI) * 0.15f;
                // Flapping wings cycle at the plan's flap rate and size while
                // airborne, and are held folded, one per side, otherwise.
                case "flap" -> m.part().field_3674 += flying
                        ? class_3532.method_15374(age * flapSpeed + m.phase() * (float) Math.PI) * flapSize
                        : (m.phase() == 0 ? -1.35f : 1.35f);
                // Segments ripple down the body and widen as it walks.
                case "segment" -> m.part().field_3675 += class_3532.method_15374(
                        limbSwing * 0.9f + age * 0.06f - m.phase() * 0.9f)
                        * (0.12f + Math.min(limbSpeed, 1f) * 0.3f);
                // Ears sway slowly while idle.
                case "ear" -> m.part().field_3675 += class_3532.method_15374(age * 0.07f) * 0.08f;
                // An unknown role leaves the part at its reset pose.
                default -> {}
            }
        }
    }

    /**
     * Synchronized so concurrent first calls parse the file only once. If the resource is absent
     * the map stays empty, and every plan lookup returns null.
     */
    public static synchronized Map<String, JsonObject> plans() {
        if (plans == null) {
            // The map is assigned before reading. If the read fails, later calls return this empty
            // map rather than retrying.
            plans = new HashMap<>();
            try (InputStream in = BodyPlanModel.class.getResourceAsStream("/assets/melvalor/bodies.json")) {
                if (in != null) {
                    JsonObject root = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    // Only plan objects count; other keys are skipped.
                    for (var e : root.entrySet()) {
                        if (e.getValue().isJsonObject()) plans.put(e.getKey(), e.getValue().getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("can't read the body plans", e);
            }
        }
        return plans;
    }
}
