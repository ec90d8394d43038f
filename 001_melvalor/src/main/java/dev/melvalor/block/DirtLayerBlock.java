/*
 * A layer block that, on each random tick, first lets LayerBlock's melt check act and otherwise
 * looks for a nearby lit grass block, calling GrassLayerBlock.spreadTo on itself when one is
 * found.
 */
package dev.melvalor.block;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class DirtLayerBlock extends LayerBlock
{
    public DirtLayerBlock(class_4970.class_2251 properties)
    {
        super(properties);
    }

    @Override
    public void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random)
    {
        if (melt(state, level, pos))
        {
            // Whenever melt reports true, grass spread is skipped for that tick.
            return;
        }
        // Grass spreads onto this layer from a nearby lit grass block
        for (int i = 0; i < 4; i++)
        {
            // Up to four random spots are probed, x and z within one block and y from one below to
            // three above; the first grass block with light 9 or more above it that canStayAlive
            // accepts ends the search.
            class_2338 source = pos.method_10069(random.method_43048(3) - 1, random.method_43048(5) - 1,
                    random.method_43048(3) - 1);
            class_2680 grass = level.method_8320(source);
            if (grass.method_27852(class_2246.field_10219) && level.method_22339(source.method_10084()) >= 9
                    && GrassLayerBlock.canStayAlive(grass, level, source))
            {
                GrassLayerBlock.spreadTo(level, pos);
                return;
            }
        }
    }
}
