// Stand-in for Minecraft's SwimAroundGoal (class_1378): only what the mods use.
package net.minecraft;

public class class_1378 extends class_1379 {
    public class_1378(class_1314 mob, double speed, int chance) {
        super(mob, speed, chance);
    }
}
