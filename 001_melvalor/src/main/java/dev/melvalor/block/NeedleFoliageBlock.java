package dev.melvalor.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * Foliage of the needle and frond crowns (spruce, fir, palm, fan palm, larch), which reach
 * farther from their wood than leaves do. Leaves decay once they are seven blocks of leaves from
 * a log; needles only when no wood (a log or a branch) lies within {@link #REACH} steps through
 * foliage, so the wide tiers of a fir and the long fronds of a palm stay.
 */
public class NeedleFoliageBlock extends FoliageBlock
{
    static final int REACH = 10;

    public NeedleFoliageBlock(class_4970.class_2251 properties)
    {
        super(properties);
    }

    /** Random ticks come only to foliage the leaves' count would let decay. */
    @Override
    public void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random)
    {
        if (!nearWood(level, pos))
        {
            super.method_9514(state, level, pos, random);
        }
    }

    /** A walk out from {@code pos} through foliage, one ring of steps at a time. */
    static boolean nearWood(class_3218 level, class_2338 pos)
    {
        Set<Long> seen = new HashSet<>();
        seen.add(pos.method_10063());
        List<class_2338> ring = List.of(pos);
        for (int step = 1; step <= REACH && !ring.isEmpty(); step++)
        {
            List<class_2338> next = new ArrayList<>();
            for (class_2338 p : ring)
            {
                for (class_2350 d : class_2350.values())
                {
                    class_2338 q = p.method_10093(d);
                    // Unloaded ground is not read, and counts as no wood.
                    if (!seen.add(q.method_10063()) || !level.method_33598(q.method_10263(), q.method_10260()))
                    {
                        continue;
                    }
                    class_2680 s = level.method_8320(q);
                    if (s.method_26164(class_3481.field_15475) || s.method_26204() instanceof BranchBlock)
                    {
                        return true;
                    }
                    if (s.method_26204() instanceof class_2397)
                    {
                        next.add(q);
                    }
                }
            }
            ring = next;
        }
        return false;
    }
}
