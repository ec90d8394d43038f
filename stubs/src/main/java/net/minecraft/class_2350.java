// Stand-in for Minecraft's Direction (class_2350): only what the mods use.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Only the members the mods use are here; the game's Direction also has lookups by id and name,
 * counter-clockwise turns and a vector getter, which this stub lacks.
 */
public enum class_2350 implements class_3542 {
    field_11033("down", 1, -1, class_2351.field_11052, 0, -1, 0),
    field_11036("up", 0, -1, class_2351.field_11052, 0, 1, 0),
    field_11043("north", 3, 2, class_2351.field_11051, 0, 0, -1),
    field_11035("south", 2, 0, class_2351.field_11051, 0, 0, 1),
    field_11039("west", 5, 1, class_2351.field_11048, -1, 0, 0),
    field_11034("east", 4, 3, class_2351.field_11048, 1, 0, 0);

    private final String name;
    private final int opposite;
    private final int horizontal;
    private final class_2351 axis;
    private final int dx, dy, dz;

    class_2350(String name, int opposite, int horizontal, class_2351 axis, int dx, int dy, int dz) {
        this.name = name;
        this.opposite = opposite;
        this.horizontal = horizontal;
        this.axis = axis;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() { return dx; }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }

    public class_2350 method_10153() {
        return values()[opposite];
    }

    /** Horizontal index: south 0, west 1, north 2, east 3; -1 for up and down. */
    public int method_10161() {
        return horizontal;
    }

    /** Turned a quarter clockwise seen from above; only for horizontal directions. */
    public class_2350 method_10160() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2351 method_10166() {
        return axis;
    }

    @Override
    public String method_15434() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum class_2351 implements class_3542 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062(field_11043, field_11034, field_11035, field_11039);

        private final class_2350[] members;

        class_2353(class_2350... members) {
            this.members = members;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return Arrays.asList(members).iterator();
        }

        public Stream<class_2350> method_29716() {
            return Arrays.stream(members);
        }

        /** The members in a random order. */
        public List<class_2350> method_43342(class_5819 random) {
            List<class_2350> list = new ArrayList<>(Arrays.asList(members));
            for (int i = list.size() - 1; i > 0; i--) {
                int j = random.method_43048(i + 1);
                list.set(i, list.set(j, list.get(i)));
            }
            return list;
        }
    }
}
