/*
 * Builds the model-layer definitions for the wildlife species and registers them with a
 * ClientRegistrar, together with one renderer factory per species, chosen by the species' base
 * string. Mesh builders such as cow() and pig() return an unfinished mesh; variant builders start
 * from one, re-add some of its parts under the same names, and then fix the texture size. Renderer
 * classes all follow one pattern: they keep the Species, take the texture from
 * species.texture(...), and scale the pose by species.scale() through the static scale helper
 * after the superclass's own transform has run.
 */
package dev.melvalor.client.fauna;

import dev.melvalor.fauna.Deer;
import dev.melvalor.fauna.PlanAnimal;
import dev.melvalor.fauna.WildFowl;
import dev.melvalor.fauna.Wildlife;
import dev.melvalor.platform.ClientRegistrar;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1456;
import net.minecraft.class_1493;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3683;
import net.minecraft.class_3701;
import net.minecraft.class_4587;
import net.minecraft.class_558;
import net.minecraft.class_560;
import net.minecraft.class_5601;
import net.minecraft.class_5602;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_587;
import net.minecraft.class_6053;
import net.minecraft.class_6256;
import net.minecraft.class_927;
import net.minecraft.class_937;
import net.minecraft.class_969;

/**
 * Model layers and renderers for the wildlife roster: hand-built meshes,
 * borrowed vanilla renderers scaled per species, and one body-plan layer per
 * shape family, shared by every species that uses it.
 */
public final class WildlifeRenderers {
    private WildlifeRenderers() {
    }

    /**
     * Layer ids for the hand-built meshes; register() pairs each with its builder, and the
     * renderer factories look the same ids up again through ctx.method_32167.
     */
    static final class_5601 COW = layer("cow");
    static final class_5601 COLD_COW = layer("cold_cow");
    static final class_5601 WARM_COW = layer("warm_cow");
    static final class_5601 HUMPED = layer("humped_cow");
    static final class_5601 PIG = layer("pig");
    static final class_5601 COLD_PIG = layer("cold_pig");
    static final class_5601 COLD_CHICKEN = layer("cold_chicken");

    private static class_5601 layer(String name) {
        // Every layer uses the "melvalor" namespace with "main" as the second argument. COW,
        // for example, is melvalor:cow.
        return new class_5601(new class_2960("melvalor", name), "main");
    }

    /** The vanilla cow mesh. */
    static class_5609 cow() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();

        // The head pivots at (0, 4, -8). Its four boxes all move with that pivot; the two horns
        // are the named boxes built with method_32102.
        root.method_32117("head", class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 6.0F)
                        .method_32101(1, 33).method_32097(-3.0F, 1.0F, -7.0F, 6.0F, 3.0F, 1.0F)
                        .method_32101(22, 0).method_32102("right_horn", -5.0F, -5.0F, -5.0F, 1.0F, 3.0F, 1.0F)
                        .method_32101(22, 0).method_32102("left_horn", 4.0F, -5.0F, -5.0F, 1.0F, 3.0F, 1.0F),
                class_5603.method_32090(0.0F, 4.0F, -8.0F));
        // The body box is modelled upright and turned a quarter turn (PI / 2) about X at its
        // pivot, so its 18-unit height lies along the animal's length.
        root.method_32117("body", class_5606.method_32108()
                        .method_32101(18, 4).method_32097(-6.0F, -10.0F, -7.0F, 12.0F, 18.0F, 10.0F)
                        .method_32101(52, 0).method_32097(-2.0F, 2.0F, -8.0F, 4.0F, 6.0F, 1.0F),
                class_5603.method_32091(0.0F, 5.0F, 2.0F, (float) (Math.PI / 2), 0.0F, 0.0F));

        // Both leg builders are reused for the front and hind pairs. The left one differs only by
        // the method_32096 call before its texture offset.
        class_5606 right = class_5606.method_32108()
                .method_32101(0, 16).method_32097(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F);
        class_5606 left = class_5606.method_32108()
                .method_32096().method_32101(0, 16).method_32097(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F);
        // Legs pivot 12 units down, 4 units either side of centre; hind legs sit at z = 7 and
        // front legs at z = -5.
        root.method_32117("right_hind_leg", right, class_5603.method_32090(-4.0F, 12.0F, 7.0F));
        root.method_32117("left_hind_leg", left, class_5603.method_32090(4.0F, 12.0F, 7.0F));
        root.method_32117("right_front_leg", right, class_5603.method_32090(-4.0F, 12.0F, -5.0F));
        root.method_32117("left_front_leg", left, class_5603.method_32090(4.0F, 12.0F, -5.0F));
        return mesh;
    }

    /** The cow mesh with a coat over the body, longer horns, and optionally a hump. */
    static class_5607 coldCow(boolean hump) {
        // Starts from the full cow mesh, so the legs come unchanged from cow() and only the parts
        // re-added below differ.
        class_5609 mesh = cow();
        // The body with an inflated coat around it.
        class_5610 body = mesh.method_32111().method_32117("body",
                class_5606.method_32108()
                        .method_32101(20, 32)
                        .method_32098(-6.0F, -10.0F, -7.0F, 12.0F, 18.0F, 10.0F, new class_5605(0.5f))
                        .method_32101(18, 4).method_32097(-6.0F, -10.0F, -7.0F, 12.0F, 18.0F, 10.0F)
                        .method_32101(52, 0).method_32097(-2.0F, 2.0F, -8.0F, 4.0F, 6.0F, 1.0F),
                class_5603.method_32091(0.0F, 5.0F, 2.0F, (float) (Math.PI / 2), 0.0F, 0.0F));
        // The hump is a child of the coated body, so it follows the body's quarter-turn rotation.
        // Like the body, it pairs an inflated coat box at (20, 32) with a plain box at (18, 4).
        if (hump) {
            body.method_32117("hump", class_5606.method_32108()
                            .method_32101(20, 32)
                            .method_32098(-4.5F, -10.0F, 3.0F, 9.0F, 7.0F, 4.0F, new class_5605(0.5f))
                            .method_32101(18, 4).method_32097(-4.5F, -10.0F, 3.0F, 9.0F, 7.0F, 4.0F),
                    class_5603.field_27701);
        }
        // The head is re-added without the cow's horn boxes, so the horns below are its only
        // horns; its muzzle reads texture (9, 33) where cow() uses (1, 33).
        class_5610 head = mesh.method_32111().method_32117("head",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 6.0F)
                        .method_32101(9, 33).method_32097(-3.0F, 1.0F, -7.0F, 6.0F, 3.0F, 1.0F),
                class_5603.method_32090(0.0F, 4.0F, -8.0F));
        // Each horn is its own child part of the head, rotated 1.5708 about X. Being children,
        // they turn with the head.
        head.method_32117("right_horn", class_5606.method_32108()
                        .method_32101(0, 40).method_32097(-1.5F, -4.5F, -0.5F, 2.0F, 6.0F, 2.0F),
                class_5603.method_32091(-4.5F, -2.5F, -3.5F, 1.5708F, 0, 0));
        head.method_32117("left_horn", class_5606.method_32108()
                        .method_32101(0, 32).method_32097(-1.5F, -3.0F, -0.5F, 2.0F, 6.0F, 2.0F),
                class_5603.method_32091(5.5F, -2.5F, -5.0F, 1.5708F, 0, 0));
        // The cold meshes read a 64 x 64 texture. The same builder serves both COLD_COW (hump
        // false) and HUMPED (hump true).
        return class_5607.method_32110(mesh, 64, 64);
    }

    /** The cow mesh with a head carrying short horns cocked out to the sides. */
    static class_5607 warmCow() {
        class_5609 mesh = cow();
        // Only the head is replaced. Its four horn boxes stand at x = -8 and x = 4 to 8, outside
        // the 8-wide skull that spans -4 to 4.
        mesh.method_32111().method_32117("head",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 6.0F)
                        .method_32101(1, 33).method_32097(-3.0F, 1.0F, -7.0F, 6.0F, 3.0F, 1.0F)
                        // Horns cocked out to the sides.
                        .method_32101(27, 0).method_32097(-8.0F, -3.0F, -5.0F, 4.0F, 2.0F, 2.0F)
                        .method_32101(39, 0).method_32097(-8.0F, -5.0F, -5.0F, 2.0F, 2.0F, 2.0F)
                        .method_32096().method_32101(27, 0).method_32097(4.0F, -3.0F, -5.0F, 4.0F, 2.0F, 2.0F)
                        .method_32101(39, 0).method_32097(6.0F, -5.0F, -5.0F, 2.0F, 2.0F, 2.0F),
                class_5603.method_32090(0.0F, 4.0F, -8.0F));
        return class_5607.method_32110(mesh, 64, 64);
    }

    /** The vanilla pig mesh. */
    static class_5609 pig() {
        // Built the same way as cow(), but with a deeper head and shorter legs pivoting lower.
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        root.method_32117("head", class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 8.0F)
                        .method_32101(16, 16).method_32097(-2.0F, 0.0F, -9.0F, 4.0F, 3.0F, 1.0F),
                class_5603.method_32090(0.0F, 12.0F, -6.0F));
        // The body pivots at y = 11 and is turned a quarter turn about X, like the cow body.
        root.method_32117("body", class_5606.method_32108()
                        .method_32101(28, 8).method_32097(-5.0F, -10.0F, -7.0F, 10.0F, 16.0F, 8.0F),
                class_5603.method_32091(0.0F, 11.0F, 2.0F, (float) (Math.PI / 2), 0.0F, 0.0F));

        class_5606 right = class_5606.method_32108()
                .method_32101(0, 16).method_32097(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F);
        class_5606 left = class_5606.method_32108()
                .method_32096().method_32101(0, 16).method_32097(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F);
        // The 6-unit legs pivot at y = 18, so they end at y = 24. The hind and front pairs sit at
        // z = 7 and z = -5, 3 units either side of centre.
        root.method_32117("right_hind_leg", right, class_5603.method_32090(-3.0F, 18.0F, 7.0F));
        root.method_32117("left_hind_leg", left, class_5603.method_32090(3.0F, 18.0F, 7.0F));
        root.method_32117("right_front_leg", right, class_5603.method_32090(-3.0F, 18.0F, -5.0F));
        root.method_32117("left_front_leg", left, class_5603.method_32090(3.0F, 18.0F, -5.0F));
        return mesh;
    }

    /** The pig mesh plus a coat over the body. */
    static class_5607 coldPig() {
        class_5609 mesh = pig();
        // Replaces the pig body with one that keeps the plain box at (28, 8) and adds a same-sized
        // box at (28, 32), inflated by the 0.5 deformation, as the coat.
        mesh.method_32111().method_32117("body",
                class_5606.method_32108()
                        .method_32101(28, 8).method_32097(-5.0F, -10.0F, -7.0F, 10.0F, 16.0F, 8.0F)
                        .method_32101(28, 32).method_32098(-5.0F, -10.0F, -7.0F, 10.0F, 16.0F, 8.0F, new class_5605(0.5F)),
                class_5603.method_32091(0.0F, 11.0F, 2.0F, (float) (Math.PI / 2), 0.0F, 0.0F));
        return class_5607.method_32110(mesh, 64, 64);
    }

    /** The cold chicken mesh. */
    static class_5607 coldChicken() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        // The head, beak and wattle, all on the same pivot.
        root.method_32117("head", class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-2.0F, -6.0F, -2.0F, 4.0F, 6.0F, 3.0F)
                        .method_32101(44, 0).method_32097(-3.0F, -7.0F, -2.015F, 6.0F, 3.0F, 4.0F),
                class_5603.method_32090(0.0F, 15.0F, -4.0F));
        // Beak and red_thing are separate root parts, not children of the head; they match its
        // pivot, so all three start aligned.
        root.method_32117("beak", class_5606.method_32108()
                        .method_32101(14, 0).method_32097(-2.0F, -4.0F, -4.0F, 4.0F, 2.0F, 2.0F),
                class_5603.method_32090(0.0F, 15.0F, -4.0F));
        root.method_32117("red_thing", class_5606.method_32108()
                        .method_32101(14, 4).method_32097(-1.0F, -2.0F, -3.0F, 2.0F, 2.0F, 2.0F),
                class_5603.method_32090(0.0F, 15.0F, -4.0F));
        // The body, rotated a quarter turn about X.
        root.method_32117("body", class_5606.method_32108()
                        .method_32101(0, 9).method_32097(-3.0F, -4.0F, -3.0F, 6.0F, 8.0F, 6.0F)
                        .method_32101(38, 9).method_32097(0.0F, 3.0F, -1.0F, 0.0F, 3.0F, 5.0F),
                class_5603.method_32091(0.0F, 16.0F, 0.0F, (float) (Math.PI / 2), 0.0F, 0.0F));
        // One leg shape shared by both legs.
        class_5606 leg = class_5606.method_32108()
                .method_32101(26, 0).method_32097(-1.0F, 0.0F, -3.0F, 3.0F, 5.0F, 3.0F);
        root.method_32117("right_leg", leg, class_5603.method_32090(-2.0F, 19.0F, 1.0F));
        root.method_32117("left_leg", leg, class_5603.method_32090(1.0F, 19.0F, 1.0F));
        // The wings pivot 4 units either side of centre at y = 13. Their boxes point in opposite x
        // directions, so each wing extends toward the body from its pivot.
        root.method_32117("right_wing", class_5606.method_32108()
                        .method_32101(24, 13).method_32097(0.0F, 0.0F, -3.0F, 1.0F, 4.0F, 6.0F),
                class_5603.method_32090(-4.0F, 13.0F, 0.0F));
        root.method_32117("left_wing", class_5606.method_32108()
                        .method_32101(24, 13).method_32097(-1.0F, 0.0F, -3.0F, 1.0F, 4.0F, 6.0F),
                class_5603.method_32090(4.0F, 13.0F, 0.0F));
        // This mesh reads a 64 x 32 texture, unlike the 64 x 64 cow and pig meshes.
        return class_5607.method_32110(mesh, 64, 32);
    }

    /** A species' type as the type its renderer draws. */
    @SuppressWarnings("unchecked")
    private static <T extends class_1297> class_1299<T> typed(Wildlife.Species s) {
        // The cast is unchecked: nothing here checks that the species' type really produces the
        // entities its chosen renderer draws. That rests on each base string in register()
        // matching the species' actual entity class.
        return (class_1299<T>) s.type();
    }

    /**
     * Registers the layers for the seven fixed meshes first, then walks every species. The cow and
     * pig layers are finished here with a 64 x 64 texture, since cow() and pig() return only the
     * unfinished mesh.
     */
    public static void register(ClientRegistrar r) {
        r.layer(COW, () -> class_5607.method_32110(cow(), 64, 64));
        r.layer(COLD_COW, () -> coldCow(false));
        r.layer(HUMPED, () -> coldCow(true));
        r.layer(WARM_COW, WildlifeRenderers::warmCow);
        r.layer(PIG, () -> class_5607.method_32110(pig(), 64, 64));
        r.layer(COLD_PIG, WildlifeRenderers::coldPig);
        r.layer(COLD_CHICKEN, WildlifeRenderers::coldChicken);

        // One renderer per species, picked by its base; deer antler layers and
        // body-plan layers are registered once per distinct value.
        Set<String> antlers = new HashSet<>();
        // The two sets make each deer layer and body-plan layer register once. For example, a
        // second species with the same antlers string gets false from add() and reuses the first
        // one's layer.
        Set<String> plans = new HashSet<>();
        for (Wildlife.Species s : Wildlife.SPECIES.values()) {
            switch (s.base()) {
                // The pig layer is COLD_PIG only when model() is exactly "cold"; any other value,
                // including an empty one, gets PIG.
                case "pig" -> r.renderer(s.type(), ctx -> new Borrowed<>(
                        ctx, new class_587(ctx.method_32167(
                                s.model().equals("cold") ? COLD_PIG : PIG)),
                        0.7f, s));
                case "cow" -> r.renderer(s.type(), ctx -> new Borrowed<>(
                        ctx, new class_560(ctx.method_32167(cowLayer(s))), 0.7f, s));
                // Chickens use Fowl, which picks between COLD_CHICKEN and the layer constant
                // class_5602.field_27691.
                case "chicken" -> r.renderer(typed(s), ctx -> new Fowl(ctx, s));
                case "deer" -> {
                    if (antlers.add(s.antlers())) {
                        r.layer(DeerModel.layer(s.antlers()), () -> DeerModel.createLayer(s.antlers()));
                    }
                    r.renderer(typed(s), ctx -> new DeerRenderer(ctx, s));
                }
                // The wolf, ocelot, polar_bear and goat bases subclass their own renderers, so
                // that each can override the type-specific texture method.
                case "wolf" -> r.renderer(typed(s), ctx -> new Dog(ctx, s));
                case "ocelot" -> r.renderer(typed(s), ctx -> new Cat(ctx, s));
                case "polar_bear" -> r.renderer(typed(s), ctx -> new Bear(ctx, s));
                case "goat" -> r.renderer(typed(s), ctx -> new Caprine(ctx, s));
                // Every one of these bases shares PlanRenderer; the base string alone selects the
                // body-plan layer and the model's shape.
                case "wader", "snake", "crocodilian", "ray", "shark",
                     "raptor", "lizard", "pinniped", "beaver", "ape",
                     "elephant", "songbird" -> {
                    if (plans.add(s.base())) {
                        r.layer(BodyPlanModel.layer(s.base()),
                                () -> BodyPlanModel.createLayer(s.base()));
                    }
                    r.renderer(typed(s), ctx -> new PlanRenderer(ctx, s));
                }
                // A species whose base matches no case gets no renderer from this method.
                default -> {
                }
            }
        }
    }

    /**
     * "cold" picks HUMPED when the show list contains "hump" and COLD_COW otherwise; "warm" picks
     * WARM_COW; any other model, including none, picks the plain COW layer.
     */
    private static class_5601 cowLayer(Wildlife.Species s) {
        return switch (s.model()) {
            case "cold" -> s.show().contains("hump") ? HUMPED : COLD_COW;
            case "warm" -> WARM_COW;
            default -> COW;
        };
    }

    /**
     * Uniform scaling on all three axes. It is qualified as WildlifeRenderers.scale at each call,
     * because inside Dog, Cat and Caprine the name scale refers to their own three-argument
     * method.
     */
    private static void scale(class_4587 pose, float k) {
        pose.method_22905(k, k, k);
    }

    /**
     * Renderer for species whose base is "wolf". Its texture ignores age, since it always passes
     * false.
     */
    static final class Dog extends class_969 {
        private final Wildlife.Species species;

        Dog(class_5617.class_5618 ctx, Wildlife.Species species) {
            super(ctx);
            this.species = species;
            // Multiplies the inherited field_4673 by the species scale once, at construction.
            this.field_4673 *= species.scale();
        }

        @Override
        public class_2960 method_4165(class_1493 dog) {
            return species.texture(false);
        }

        /**
         * A helper, not an override. It must call super.method_4042 rather than method_4042,
         * because the override below routes through it and would otherwise call itself without
         * end.
         */
        protected void scale(class_1493 dog, class_4587 pose, float partialTick) {
            super.method_4042(dog, pose, partialTick);
            WildlifeRenderers.scale(pose, species.scale());
        }

        @Override
        protected void method_4042(class_1493 dog, class_4587 pose, float partialTick) {
            scale(dog, pose, partialTick);
        }
    }

    /**
     * Renderer for the "ocelot" base, built the same way as Dog: texture from
     * species.texture(false), and the species scale stacked onto the superclass transform.
     */
    static final class Cat extends class_3683 {
        private final Wildlife.Species species;

        Cat(class_5617.class_5618 ctx, Wildlife.Species species) {
            super(ctx);
            this.species = species;
            this.field_4673 *= species.scale();
        }

        @Override
        public class_2960 method_16046(class_3701 cat) {
            return species.texture(false);
        }

        protected void scale(class_3701 cat, class_4587 pose, float partialTick) {
            super.method_4042(cat, pose, partialTick);
            WildlifeRenderers.scale(pose, species.scale());
        }

        @Override
        protected void method_4042(class_3701 cat, class_4587 pose, float partialTick) {
            scale(cat, pose, partialTick);
        }
    }

    /**
     * Renderer for the "goat" base, following the same pattern as Dog and Cat.
     */
    static final class Caprine extends class_6256 {
        private final Wildlife.Species species;

        Caprine(class_5617.class_5618 ctx, Wildlife.Species species) {
            super(ctx);
            this.species = species;
            this.field_4673 *= species.scale();
        }

        @Override
        public class_2960 method_35800(class_6053 caprine) {
            return species.texture(false);
        }

        protected void scale(class_6053 caprine, class_4587 pose, float partialTick) {
            super.method_4042(caprine, pose, partialTick);
            WildlifeRenderers.scale(pose, species.scale());
        }

        @Override
        protected void method_4042(class_6053 caprine, class_4587 pose, float partialTick) {
            scale(caprine, pose, partialTick);
        }
    }

    /**
     * Renderer for the "polar_bear" base. Unlike the others, it adds the species scale by
     * overriding method_4099 and needs no separate helper.
     */
    static final class Bear extends class_937 {
        private final Wildlife.Species species;

        Bear(class_5617.class_5618 ctx, Wildlife.Species species) {
            super(ctx);
            this.species = species;
            this.field_4673 *= species.scale();
        }

        @Override
        public class_2960 method_4097(class_1456 bear) {
            return species.texture(false);
        }

        @Override
        protected void method_4099(class_1456 bear, class_4587 pose, float partialTick) {
            super.method_4099(bear, pose, partialTick);
            WildlifeRenderers.scale(pose, species.scale());
        }
    }

    /** Any mob renderer borrowed whole, scaled to the species. */
    static class Borrowed<T extends class_1308, M extends class_583<T>> extends class_927<T, M> {
        private final Wildlife.Species species;

        Borrowed(class_5617.class_5618 ctx, M model, float shadow, Wildlife.Species species) {
            // The shadow argument is scaled per species: the 0.7 passed for pigs and cows becomes
            // 1.05 at scale 1.5.
            super(ctx, model, shadow * species.scale());
            this.species = species;
        }

        @Override
        public class_2960 method_3931(T animal) {
            return species.texture(false);
        }

        /**
         * The species scale is applied after the superclass transform, so it multiplies whatever
         * scaling that transform set up rather than replacing it.
         */
        @Override
        protected void method_4042(T animal, class_4587 pose, float partialTick) {
            super.method_4042(animal, pose, partialTick);
            WildlifeRenderers.scale(pose, species.scale());
        }
    }

    static final class Fowl extends Borrowed<WildFowl, class_558<WildFowl>> {
        Fowl(class_5617.class_5618 ctx, Wildlife.Species species) {
            // Chooses the chicken layer from model(): exactly "cold" uses COLD_CHICKEN, and
            // anything else uses class_5602.field_27691. The base shadow is 0.3 before Borrowed
            // scales it.
            super(ctx, new class_558<>(ctx.method_32167(
                            species.model().equals("cold") ? COLD_CHICKEN : class_5602.field_27691)),
                    0.3f, species);
        }

        @Override
        protected float method_4045(WildFowl bird, float partialTick) {
            // Each value comes from method_16439 with partialTick and a pair of the bird's own
            // fields.
            float flap = class_3532.method_16439(partialTick, bird.field_6736, bird.field_6741);
            float flapSpeed = class_3532.method_16439(partialTick, bird.field_6738, bird.field_6743);
            // The result is (method_15374(flap) + 1) times flapSpeed, so it is 0 whenever
            // flapSpeed is 0.
            return (class_3532.method_15374(flap) + 1.0F) * flapSpeed;
        }
    }

    /** The body-plan renderer: one model per shape family, scaled per species
     *  and halved for the young. */
    static final class PlanRenderer extends class_927<PlanAnimal, BodyPlanModel> {
        private final Wildlife.Species species;

        PlanRenderer(class_5617.class_5618 ctx, Wildlife.Species species) {
            // The model gets the base string and an immutable copy of the show list. Set.copyOf
            // drops duplicates and throws if the list holds a null.
            super(ctx, new BodyPlanModel(ctx.method_32167(BodyPlanModel.layer(species.base())),
                    species.base(), Set.copyOf(species.show())), 0.5f * species.scale());
            this.species = species;
        }

        @Override
        public class_2960 method_3931(PlanAnimal animal) {
            // Passes method_6109() to the texture lookup, so the young can use a different texture
            // than the adults.
            return species.texture(animal.method_6109());
        }

        @Override
        protected void method_4042(PlanAnimal animal, class_4587 pose, float partialTick) {
            super.method_4042(animal, pose, partialTick);
            // The young are drawn at half the species scale: a species at scale 2.0 draws its
            // young at 1.0.
            WildlifeRenderers.scale(pose, species.scale() * (animal.method_6109() ? 0.5f : 1.0f));
        }
    }

    /** One renderer for the deer family, each species carrying its own rack. */
    static final class DeerRenderer extends class_927<Deer, DeerModel> {
        private final Wildlife.Species species;

        DeerRenderer(class_5617.class_5618 ctx, Wildlife.Species species) {
            // Reads the layer for species.antlers(), which register() adds before it adds this renderer.
            super(ctx, new DeerModel(ctx.method_32167(DeerModel.layer(species.antlers()))),
                    0.55f * species.scale());
            this.species = species;
        }

        @Override
        public class_2960 method_3931(Deer deer) {
            // Like PlanRenderer, it passes method_6109() to the species' texture lookup.
            return species.texture(deer.method_6109());
        }

        @Override
        protected void method_4042(Deer deer, class_4587 pose, float partialTick) {
            super.method_4042(deer, pose, partialTick);
            // Young deer use a 0.55 factor rather than PlanRenderer's 0.5; at species scale 1.2, a
            // young deer draws at 0.66.
            WildlifeRenderers.scale(pose, species.scale() * (deer.method_6109() ? 0.55f : 1.0f));
        }
    }
}
