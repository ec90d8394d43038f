// Stand-in for Minecraft's IntegratedServerLoader (class_7196): opens saved worlds and starts new ones in the integrated server.
package net.minecraft;

public class class_7196 {
    /** How the stand-in game loads data packs and starts worlds; until a game sets one, each step throws. */
    public static volatile Host host = new Host() {
    };

    private final class_310 client;

    public class_7196(class_310 client, class_32 storage) {
        this.client = client;
    }

    /** Loads the save with that folder name and starts it. */
    public void method_41894(class_437 parent, String levelName) {
        host.load(client, parent, levelName);
    }

    /** The game's side of world loading: the parts that need data packs and a server. */
    public interface Host {
        /** The options a new world starts from (vanilla loads the data packs here). */
        default class_7193 newWorld(class_310 client) {
            throw new UnsupportedOperationException("stand-in: no data packs to make a world from");
        }

        /** Makes the save the Create World screen chose, then starts it through the client's method_29610. */
        default void create(class_310 client, class_8100 creator) {
            throw new UnsupportedOperationException("stand-in: no save to make for " + creator.method_48713());
        }

        /** Reads a save, then starts it through the client's method_29610. */
        default void load(class_310 client, class_437 parent, String levelName) {
            throw new UnsupportedOperationException("stand-in: no save reader for " + levelName);
        }

        /** Starts the integrated server for a loaded save and joins it. */
        default class_1132 start(class_310 client, String levelName, class_32.class_5143 session, class_6904 saveLoader,
                boolean newWorld) {
            throw new UnsupportedOperationException("stand-in: no integrated server to start " + levelName);
        }
    }
}
