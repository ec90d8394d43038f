// Stand-in for Minecraft's RaycastContext (class_3959): the ends of a ray and which shapes it meets.
package net.minecraft;

/**
 * This stub's shape type has only one kind, the collision shape, and fluid handling only one
 * value; Minecraft's enums also have outline, visual and fluid-meeting kinds.
 */
public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluid;
    private final class_3726 context;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluid, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluid = fluid;
        this.context = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
    }

    public class_243 method_17750() {
        return start;
    }

    public class_243 method_17747() {
        return end;
    }

    public class_242 fluidHandling() {
        return fluid;
    }

    /** The shape of the block the ray meets, per the shape type. */
    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        return shapeType.get(state, world, pos, context);
    }

    public enum class_3960 {
        field_17558 {
            @Override
            public class_265 get(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
                return state.method_26194(world, pos, context);
            }
        };

        public abstract class_265 get(class_2680 state, class_1922 world, class_2338 pos, class_3726 context);
    }

    public enum class_242 {
        field_1348
    }
}
