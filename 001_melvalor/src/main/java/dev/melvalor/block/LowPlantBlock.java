/*
 * Defines a 13-pixel-tall plant that spreads sideways with bone meal onto ground accepted by
 * PlantGround.vegetation. The spot helper finds a neighbouring air block where a default plant
 * would survive. Both the bone-meal check and the growth step use it.
 */
package dev.melvalor.block;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

public class LowPlantBlock extends class_2261 implements class_2256 {
    private static final class_265 SHAPE = class_2248.method_9541(0,0, 0,16,13,16);

    public LowPlantBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
protected boolean method_9695(class_2680 state, class_1922 reader, class_2338 pos) {
        return PlantGround.vegetation(state);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 getter, class_2338 position, class_3726 context) {
        return SHAPE;
    }

    ////////////////////
    // Growth spread for different directions, picks output position
    ////////////////////

    private Optional<class_2338> spot(List<class_2350> directions, class_4538 level, class_2338 pos) {
        // Candidates are tested with the default state, which is also the state growth places.
        class_2680 plant = this.method_9564();
        for (class_2350 d : directions) {
            class_2338 next = pos.method_10093(d);
            if (level.method_22347(next) && plant.method_26184(level, next)) {
                return Optional.of(next);
            }
        }
        return Optional.empty();
    }

    ///////////////////////
    // Foliage spawning and growth
    ////////////////////////

    @Override
    public boolean method_9651(class_4538 level, class_2338 pos, class_2680 state, boolean client) {
        // Bone meal applies when any horizontal neighbour, checked in a fixed order, is free and
        // able to hold the plant.
        return spot(class_2350.class_2353.field_11062.method_29716().toList(), level, pos).isPresent();
    }

    @Override
    public boolean method_9650(class_1937 level, class_5819 random, class_2338 pos, class_2680 state) {
        // Every use that passes the check above succeeds.
        return true;
    }

    @Override
    public void method_9652(class_3218 level, class_5819 random, class_2338 pos, class_2680 state) {
        // Shuffles the four horizontal directions so the new plant lands on a random valid side.
        // With no valid side, nothing is placed.
        spot(class_2350.class_2353.field_11062.method_43342(random),
                level, pos).ifPresent(p -> level.method_8501(p, this.method_9564()));
    }
}
