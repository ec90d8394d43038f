package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The room in the shader meshes' buffer: no run is handed out twice. */
class SpansTest {

    @Test
    void aRunTakenBetweenFreeRunsLeavesTheHeldRoomHeld() {
        Spans room = new Spans(200);
        assertEquals(0, room.take(1));
        assertEquals(1, room.take(9));
        assertEquals(10, room.take(3));
        assertEquals(13, room.take(7));
        room.give(0, 1);
        room.give(10, 3);
        // Free: 0, 10 to 12 and 20 on; 13 to 19 stays held.
        assertEquals(10, room.take(2));
        assertEquals(20, room.take(7));
        assertEquals(0, room.take(1));
        assertEquals(12, room.take(1));
        room.give(13, 7);
        assertEquals(13, room.take(7), "given back, and taken from the lowest room that fits");
    }
}
