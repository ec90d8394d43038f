/*
 * Names the diagonal stub a branch can carry: NONE, twelve single halves each defined by two
 * perpendicular face directions, and six pairs of opposite halves. halves expands a value into its
 * singles, step turns a single into an offset vector, and rotate and mirror transform each half's
 * directions and then rebuild the value through half and of. The short names are what the block
 * state stores.
 */
package dev.melvalor.block;

import java.util.function.UnaryOperator;

import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_3542;

public enum Diagonal implements class_3542
{
    NONE("none", null, null),
    NORTH_UP("nu", class_2350.field_11043, class_2350.field_11036),
    NORTH_DOWN("nd", class_2350.field_11043, class_2350.field_11033),
    SOUTH_UP("su", class_2350.field_11035, class_2350.field_11036),
    SOUTH_DOWN("sd", class_2350.field_11035, class_2350.field_11033),
    EAST_UP("eu", class_2350.field_11034, class_2350.field_11036),
    EAST_DOWN("ed", class_2350.field_11034, class_2350.field_11033),
    WEST_UP("wu", class_2350.field_11039, class_2350.field_11036),
    WEST_DOWN("wd", class_2350.field_11039, class_2350.field_11033),
    NORTH_EAST("ne", class_2350.field_11043, class_2350.field_11034),
    NORTH_WEST("nw", class_2350.field_11043, class_2350.field_11039),
    SOUTH_EAST("se", class_2350.field_11035, class_2350.field_11034),
    SOUTH_WEST("sw", class_2350.field_11035, class_2350.field_11039),
    NU_SD("nu_sd", null, null),
    ND_SU("nd_su", null, null),
    EU_WD("eu_wd", null, null),
    ED_WU("ed_wu", null, null),
    NE_SW("ne_sw", null, null),
    NW_SE("nw_se", null, null);

    private final String name;
    private final class_2350 first;
    private final class_2350 second;

    /**
     * NONE and the pairs pass null directions; only singles carry them.
     */
    Diagonal(String name, class_2350 first, class_2350 second)
    {
        this.name = name;
        this.first = first;
        this.second = second;
    }

    @Override
    public String method_15434()
    {
        return name;
    }

    public Diagonal[] halves()
    {
        return switch (this)
        {
            case NONE -> new Diagonal[0];
            case NU_SD -> new Diagonal[]{NORTH_UP, SOUTH_DOWN};
            case ND_SU -> new Diagonal[]{NORTH_DOWN, SOUTH_UP};
            case EU_WD -> new Diagonal[]{EAST_UP, WEST_DOWN};
            case ED_WU -> new Diagonal[]{EAST_DOWN, WEST_UP};
            case NE_SW -> new Diagonal[]{NORTH_EAST, SOUTH_WEST};
            case NW_SE -> new Diagonal[]{NORTH_WEST, SOUTH_EAST};
            default -> new Diagonal[]{this};
        };
    }

    /**
     * Only singles have directions, and buildShape reaches this only through halves(); NORTH_UP
     * gives (0, 1, -1).
     */
    public int[] step()
    {
        return new int[]{
                first.method_10148() + second.method_10148(),
                first.method_10164() + second.method_10164(),
                first.method_10165() + second.method_10165()
        };
    }

    /**
     * Looks for the single whose two directions match p and q in either order, so (UP, NORTH) also
     * finds NORTH_UP; a combination no single covers, such as two equal directions, yields NONE.
     */
    private static Diagonal half(class_2350 p, class_2350 q)
    {
        for (Diagonal d : values())
        {
            if (d.first != null && ((d.first == p && d.second == q) || (d.first == q && d.second == p)))
            {
                return d;
            }
        }
        return NONE;
    }

    /**
     * Rebuilds a value from its halves in either order; two halves that form no pair give NONE.
     */
    private static Diagonal of(Diagonal[] halves)
    {
        if (halves.length == 0)
        {
            return NONE;
        }
        if (halves.length == 1)
        {
            return halves[0];
        }
        for (Diagonal d : values())
        {
            Diagonal[] h = d.halves();
            if (h.length == 2 && ((h[0] == halves[0] && h[1] == halves[1]) || (h[0] == halves[1] && h[1] == halves[0])))
            {
                return d;
            }
        }
        return NONE;
    }

    /**
     * A quarter turn clockwise maps NORTH_EAST to SOUTH_EAST and SOUTH_WEST to NORTH_WEST, so
     * NE_SW becomes NW_SE; NONE has no halves and stays NONE.
     */
    private Diagonal map(UnaryOperator<class_2350> op)
    {
        Diagonal[] h = halves();
        Diagonal[] out = new Diagonal[h.length];
        for (int i = 0; i < h.length; i++)
        {
            out[i] = half(op.apply(h[i].first), op.apply(h[i].second));
        }
        return of(out);
    }

    public Diagonal rotate(class_2470 rotation)
    {
        return map(rotation::method_10503);
    }

    public Diagonal mirror(class_2415 mirror)
    {
        return map(mirror::method_10343);
    }
}
