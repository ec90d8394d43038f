/*
 * Wraps baked block models so that ground blocks can have their quads reshaped at render time. A
 * lazily built, shared map from model location to GroundQuads.Kind decides which models get
 * wrapped. At each position, a wrapped model asks GroundQuads for a shape. When a shape is
 * returned, the model pushes a quad transform that lets GroundQuads.apply edit each emitted quad
 * through the Quad adapter.
 */
package dev.melvalor.fabric.client;

import dev.melvalor.client.GroundQuads;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.renderer.v1.model.ForwardingBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1920;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_773;
import net.minecraft.class_7923;

final class FabricGroundModel extends ForwardingBakedModel {
  /**
   * Null until the first call to kinds(), and only assigned inside that synchronized method.
   */
  private static Map<class_1091, GroundQuads.Kind> kinds;
  private final GroundQuads.Kind kind;

  private FabricGroundModel(class_1087 model, GroundQuads.Kind kind) {
    this.wrapped = model; this.kind = kind;
  }

  static class_1087 wrap(class_1087 model, class_2960 id) {
    // A null id or model is returned unchanged, as is any model whose id has no ground kind.
    if (id == null || model == null) return model;
    GroundQuads.Kind kind = kinds().get(id);
    return kind == null ? model : new FabricGroundModel(model, kind);
  }

  // Built lazily: maps each block state's model location to its ground kind.
  private static synchronized Map<class_1091, GroundQuads.Kind> kinds() {
    // The scan runs once: it walks every state of every block present in the registry at the first
    // call, and later calls reuse the result.
    if (kinds == null) {
      Map<class_1091, GroundQuads.Kind> map = new HashMap<>();
      for (class_2248 block : class_7923.field_41175) {
        for (class_2680 state : block.method_9595().method_11662()) {
          GroundQuads.Kind found = GroundQuads.kind(state);
          if (found != null) map.put(class_773.method_3340(state), found);
        }
      }
      kinds = map;
    }
    return kinds;
  }

  @Override
  public boolean isVanillaAdapter() { return false; }

  @Override
  public void emitBlockQuads(class_1920 view, class_2680 state, class_2338 pos,
      Supplier<class_5819> random, RenderContext context) {
    // The shape is worked out per position from the world; null means this spot needs no
    // reshaping, so the wrapped model renders as it is.
    Object shape = GroundQuads.shape(kind, view, pos, state);
    if (shape == null) { super.emitBlockQuads(view, state, pos, random, context); return; }
    // The transform applies to every quad the wrapped model emits between push and pop, and the
    // pop afterwards keeps it from reaching later models. The lambda returns apply's result, and
    // for a Fabric quad transform false drops the quad.
    context.pushTransform(q -> GroundQuads.apply(kind, shape, new Quad(q)));
    super.emitBlockQuads(view, state, pos, random, context);
    context.popTransform();
  }

  /**
   * Adapts the Fabric mutable quad view to GroundQuads.Quad: each method forwards to the view call
   * of the same name, except face(), which reads the nominal face.
   */
  private record Quad(MutableQuadView q)
      implements GroundQuads.Quad {
    @Override public class_2350 face() { return q.nominalFace(); }
    @Override public float x(int vertex) { return q.x(vertex); }
    @Override public float y(int vertex) { return q.y(vertex); }
    @Override public float z(int vertex) { return q.z(vertex); }
    @Override public float u(int vertex) { return q.u(vertex); }
    @Override public float v(int vertex) { return q.v(vertex); }
    @Override public void pos(int vertex, float x, float y, float z) { q.pos(vertex, x, y, z); }
    @Override public void uv(int vertex, float u, float v) { q.uv(vertex, u, v); }
    @Override public class_2350 cullFace() { return q.cullFace(); }
    @Override public void cullFace(class_2350 face) { q.cullFace(face); }
  }
}
