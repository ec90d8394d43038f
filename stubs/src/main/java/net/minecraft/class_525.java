// Stand-in for Minecraft's CreateWorldScreen (class_525): the Game, World and More tabs, and Create New World.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

public class class_525 extends class_437 {
    private static final class_5321<class_7145> DEFAULT = class_5321.method_29179(class_7924.field_41250, new class_2960("minecraft", "normal"));

    private final class_437 parent;
    private final class_8100 worldCreator;
    private class_8089 tabs;
    private int tab;

    private class_525(class_437 parent, class_7193 holder, Optional<class_5321<class_7145>> defaultPreset, OptionalLong seed) {
        super(class_2561.method_43470("Create New World"));
        this.parent = parent;
        this.worldCreator = new class_8100(holder, defaultPreset, seed);
    }

    /** Opens Create World over the parent, with the options the game's data packs give. */
    public static void method_31130(class_310 client, class_437 parent) {
        class_7193 holder = class_7196.host.newWorld(client);
        client.method_1507(new class_525(parent, holder, Optional.of(DEFAULT), OptionalLong.empty()));
    }

    public class_8100 method_48657() {
        return worldCreator;
    }

    @Override
    protected void method_25426() {
        List<class_2561> names = List.of(class_2561.method_43470("Game"),
                class_2561.method_43470("World"), class_2561.method_43470("More"));
        tabs = method_37063(new class_8089(names, tab, i -> {
            tab = i;
            method_41843();
        }));
        for (int i = 0; i < names.size(); i++) {
            int index = i;
            method_37063(class_4185.method_46430(names.get(i), b -> tabs.method_48987(index, true))
                    .method_46434(field_22789 / 2 - 195 + 130 * i, 0, 130, 24).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Create New World"), b -> method_2736())
                .method_46434(field_22789 / 2 - 155, field_22790 - 28, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, b -> method_25419())
                .method_46434(field_22789 / 2 + 5, field_22790 - 28, 150, 20).method_46431());
        int x = field_22789 / 2 - 104, y = 40;
        // Only the World tab gets controls here. In the game, the Game tab holds game mode,
        // difficulty and cheats, and the More tab holds game rules and data packs.
        if (tab == 1) {
            class_4185 type = class_4185.method_46430(worldTypeText(), b -> {
                List<class_8100.class_8101> types = worldCreator.method_48732();
                if (types.isEmpty()) return;
                int at = types.indexOf(worldCreator.method_48730());
                worldCreator.method_48705(types.get((at + 1) % types.size()));
                method_41843();
            }).method_46434(x, y, 208, 20).method_46431();
            method_37063(type);
            class_4185 customize = class_4185.method_46430(class_2561.method_43470("Customize"), b -> {
                class_5293 provider = worldCreator.method_48731();
                if (provider != null) field_22787.method_1507(provider.createEditScreen(this, worldCreator.method_48728()));
            }).method_46434(x, y + 24, 208, 20).method_46431();
            customize.field_22763 = worldCreator.method_48731() != null;
            method_37063(customize);
            class_342 seed = new class_342(field_22793, x, y + 60, 208, 20, class_2561.method_43470("Seed"));
            seed.method_1852(worldCreator.method_48725());
            seed.method_1863(worldCreator::method_48716);
            method_37063(seed);
        }
    }

    private class_2561 worldTypeText() {
        return class_2561.method_43470(class_2561.method_43470("World Type").getString() + ": "
                + worldCreator.method_48730().method_48736().getString());
    }

    /** Makes the world the screen has chosen. */
    private void method_2736() {
        class_7196.host.create(field_22787, worldCreator);
    }

    /**
     * Cancel only returns to the parent screen, while the game's screen also deletes its temporary
     * data pack folder when it closes.
     */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
