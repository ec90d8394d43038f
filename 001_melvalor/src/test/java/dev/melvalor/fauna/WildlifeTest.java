/*
 * Tests the mod's wild animals inside one running game, driven by text commands such as click,
 * tick, spawn, entities and render, with each command's reply read as text. The setup makes or
 * reuses a singleplayer world and lays a 41 by 41 grass floor under six layers of air around the
 * player's column. Each test spawns animals through the spawn helper, which reads the entity id
 * from the reply and finds that entity in the world. After each test every non-player entity is
 * discarded, so tests share the world and its pad but not their animals. The game is left once,
 * after the last test.
 */
package dev.melvalor.fauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1352;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Wildlife in a world made through the start: animals spawned by input lines, on a pad of grass high above the ground. */
class WildlifeTest {
    /**
     * Shared by every test; its input method returns the game's text reply to one command.
     */
    static Game game;
    static class_3218 world;
    /** The pad's centre, on its grass: 41 by 41 blocks with open air above. */
    static class_2338 pad;

    @BeforeAll
    static void world() {
        game = Game.start(Path.of("run"));
        // With no integrated server yet, a world is made from the title screen: the first "Create
        // New World" click opens the creation screen and the second creates the world.
        if (game.client.method_1576() == null) {
            game.input("click Singleplayer");
            game.input("click Create New World");
            game.input("click Create New World");
        }
        world = game.client.method_1576().method_30002();
        class_1297 player = world.method_18456().get(0);
        // Top of the ground in the player's column, read from the named heightmap.
        int ground = world.method_8624(class_2902.class_2903.field_13197, player.method_31477(), player.method_31479());
        // The pad sits 40 above the ground but at most 10 below the world's bottom plus its
        // height; for example, ground 70, bottom -64 and height 384 give min(110, 310) = 110.
        pad = new class_2338(player.method_31477(), Math.min(ground + 40, world.method_31607() + world.method_31605() - 10), player.method_31479());
        // x and z each run from -20 to 20 inclusive, which makes the 41 blocks a side.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                world.method_8501(pad.method_10069(x, -1, z), class_2246.field_10219.method_9564());
                // Six layers of air from pad level up, so nothing in the world above the floor
                // blocks a spawn or a move.
                for (int y = 0; y < 6; y++) world.method_8501(pad.method_10069(x, y, z), class_2246.field_10124.method_9564());
            }
        }
    }

    @AfterEach
    void clearThePad() {
        // Players stay so the world keeps its player; the one tick after this lets the removals
        // take effect before the next test.
        for (class_1297 e : world.method_27909()) if (!(e instanceof class_1657)) e.method_31472();
        game.input("tick 1");
    }

    @AfterAll
    static void leave() {
        game.input("leave");
    }

    @Test
    void aDeerRunsFromAWildDogThatClosesIn() {
        class_1297 deer = spawn("roe_deer", 0, 0);
        class_1297 dog = spawn("grey_wolf", 5, 0);
        // A few ticks first so the new entities are in the listing the next line reads.
        game.input("tick 5");
        assertTrue(game.input("entities 300").contains("#" + deer.method_5628() + " melvalor:roe_deer"), "the deer is listed");
        // Straight-line distance, taken as the square root of the squared distance.
        double start = Math.sqrt(deer.method_5858(dog));
        boolean fled = false;
        // Polls up to 8 times, 5 ticks apart, so the deer has about 40 ticks to start fleeing.
        for (int i = 0; i < 8 && !fled; i++) {
            // (?s) lets .* cross lines, while [^\n]* keeps the "flee from" text on the deer's own
            // line of the listing.
            fled = game.input("entities 300").matches("(?s).*#" + deer.method_5628() + " [^\\n]*flee from #" + dog.method_5628() + ".*");
            game.input("tick 5");
        }
        assertTrue(fled, "the deer flees the dog");
        // After 60 more ticks the gap must have grown by more than 3 blocks.
        game.input("tick 60");
        assertTrue(Math.sqrt(deer.method_5858(dog)) > start + 3, "the deer got away: " + start + " -> " + Math.sqrt(deer.method_5858(dog)));
    }

    @Test
    void catalogueBasesAndSpawnRules() {
        Wildlife.Species elk = Wildlife.SPECIES.get("elk");
        // Width and height are the base sizes, 0.9 and 1.6, scaled by 1.5.
        assertEquals(0.9F * 1.5F, elk.type().method_17685(), 1e-5);
        assertEquals(1.6F * 1.5F, elk.type().method_17686(), 1e-5);
        assertEquals(30.0F, ((Deer) elk.type().method_5883(world)).method_6063());
        PlanAnimal eagle = (PlanAnimal) Wildlife.SPECIES.get("golden_eagle").type().method_5883(world);
        assertEquals(0.7, eagle.method_26825(class_5134.field_23720), 1e-9);
        assertTrue(eagle.flies() && Hunting.predator(eagle));
        class_1299<?> shark = Wildlife.SPECIES.get("blue_shark").type();
        // Checked by identity against the shared constants, so the shark's group and placement
        // must be those very values.
        assertSame(class_1311.field_6300, shark.method_5891());
        assertSame(class_1317.class_1319.field_6318, class_1317.method_6159(shark));

        // At 15, 15 the spot lies inside the pad, which reaches 20 from its centre.
        class_2338 land = pad.method_10069(15, 0, 15);
        assertTrue(canSpawn(elk.type(), land), "deer spawn on grass in daylight");
        class_1299<?> crocodile = Wildlife.SPECIES.get("crocodile").type();
        assertFalse(canSpawn(crocodile, land), "a crocodile needs water within 6 blocks");
        set(land.method_10069(4, -1, 0), class_2246.field_10382.method_9564());
        assertTrue(canSpawn(crocodile, land));
        set(land.method_10074(), class_2246.field_10503.method_9564());
        assertFalse(canSpawn(elk.type(), land), "not on leaves");
        set(land.method_10069(4, -2, 0), class_2246.field_10382.method_9564());
        assertTrue(canSpawn(shark, land.method_10069(4, -1, 0)), "sharks spawn in water two deep");
        // One block lower, the block below is no longer water, so the shark may not spawn there.
        assertFalse(canSpawn(shark, land.method_10069(4, -2, 0)), "not with no water below");
    }

    @Test
    void aHunterRestsBetweenHunts() {
        // The hunter stays out of the world, so only this goal hunts for it and the world's ticks don't move it.
        class_1308 dog = (class_1308) Wildlife.SPECIES.get("grey_wolf").type().method_5883(world);
        // Placed at the centre of the block 18 west and 18 north of the pad's centre, 3 blocks
        // from where the grouse spawns.
        dog.method_5808(pad.method_10263() - 17.5, pad.method_10264(), pad.method_10260() - 17.5, 0.0F, 0.0F);
        class_1297 grouse = spawn("grouse", -15, -18);
        class_1352 hunt = Hunting.hunt(dog);
        assertTrue(tries(hunt, 5000), "the dog finds the grouse");
        hunt.method_6269();
        assertNotNull(dog.method_5968());
        // Stopping the hunt starts the rest that the next check relies on.
        hunt.method_6270();
        assertFalse(tries(hunt, 2000), "no new hunt while it rests");
        // 3001 ticks, one past the 3000-tick rest the assertion names; the rest runs on the
        // world's ticks even though the dog itself is never ticked.
        game.input("tick 3001");
        // The grouse was ticked with the world and may have wandered, so it is put back 3 blocks
        // from the dog.
        grouse.method_5808(pad.method_10263() - 14.5, pad.method_10264(), pad.method_10260() - 17.5, 0.0F, 0.0F);
        assertTrue(tries(hunt, 5000), "after 3000 ticks it hunts again");
        class_1308 roe = (class_1308) spawn("roe_deer", -18, -14);
        assertFalse(Hunting.prey(dog, (class_1429) roe, world), "a deer is too big for it");
    }

    @Test
    void deerKeepTheirAntlersAcrossASave() {
        Deer stag = null, doe = null;
        // Spawns up to 64 elk until it has one with antlers and one without; the z offset cycles
        // over 20 blocks so they don't stack on one spot.
        for (int i = 0; (stag == null || doe == null) && i < 64; i++) {
            Deer d = (Deer) spawn("elk", 10, -10 + i % 20);
            if (d.hasAntlers()) stag = stag == null ? d : stag;
            else doe = doe == null ? d : doe;
        }
        assertNotNull(stag);
        assertNotNull(doe);
        for (Deer d : new Deer[] {stag, doe}) {
            class_2487 tag = new class_2487();
            // Writes the deer into an empty tag, which must succeed for the reload to work.
            assertTrue(d.method_5662(tag));
            // Rebuilds an entity from the tag alone and leaves it out of the world, so only saved
            // data can carry the antlers over.
            Deer loaded = (Deer) class_1299.method_17842(tag, world, e -> e);
            assertEquals(d.hasAntlers(), loaded.hasAntlers());
            assertEquals(d.method_5667(), loaded.method_5667());
        }
        // Two ticks let the client receive both deer before it is asked how it draws them.
        game.input("tick 2");
        assertTrue(boxes(stag) > boxes(doe), "the client draws the stag's antlers");
    }

    @Test
    void aVenomousBiteLeavesPoisonThatHurtsOverTicks() {
        class_1308 adder = (class_1308) spawn("adder", 12, 12);
        class_1309 deer = (class_1309) spawn("roe_deer", 12, 14);
        // The bite has to land for the effect to exist.
        assertTrue(adder.method_6121(deer));
        // The adder is removed at once so it can't bite again while the ticks run.
        adder.method_31472();
        assertSame(class_1294.field_5899, deer.method_6026().iterator().next().method_5579());
        float bitten = deer.method_6032();
        // About five seconds at 20 ticks a second: long enough for several hits of damage and for
        // the effect to end.
        game.input("tick 101");
        assertTrue(deer.method_6032() <= bitten - 2.0F, "the poison hurts: " + bitten + " -> " + deer.method_6032());
        assertTrue(deer.method_6026().isEmpty(), "and wears off");
    }

    private static int boxes(class_1297 e) {
        // The render reply states how many boxes the client draws for the entity; a reply without
        // that text fails the test.
        Matcher m = Pattern.compile(": (\\d+) boxes").matcher(game.input("render " + e.method_5628()));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private static boolean tries(class_1352 goal, int n) {
        // Asks the goal up to n times and stops at its first yes, so one call that declines
        // doesn't decide the result.
        for (int i = 0; i < n; i++) if (goal.method_6264()) return true;
        return false;
    }

    private static class_1297 spawn(String id, int dx, int dz) {
        class_2338 p = pad.method_10069(dx, 0, dz);
        // The +0.5 puts the animal at the centre of the block rather than on its corner.
        String out = game.input("spawn melvalor:" + id + " " + (p.method_10263() + 0.5) + " " + p.method_10264() + " " + (p.method_10260() + 0.5));
        Matcher m = Pattern.compile("spawned #(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        int n = Integer.parseInt(m.group(1));
        // Searches the whole world for the id the reply gave; the test fails if the entity is not
        // found.
        for (class_1297 e : world.method_27909()) if (e.method_5628() == n) return e;
        throw new AssertionError("no entity #" + n);
    }

    private static boolean canSpawn(class_1299<?> type, class_2338 pos) {
        // Asks the game's spawn rules for this type at this spot, with the given spawn reason and
        // the world's own random.
        return class_1317.method_20638(type, world, class_3730.field_16459, pos, world.method_8409());
    }

    private static void set(class_2338 pos, class_2680 state) {
        world.method_8501(pos, state);
    }
}
