// Stand-in for Minecraft's FluidTags (class_3486): only what the mods use.
package net.minecraft;

import java.util.List;

public final class class_3486 {
    public static final class_6862<class_3611> field_15517 = tag("water", class_3612.field_15910);
    public static final class_6862<class_3611> field_15518 = tag("lava", class_3612.field_15908);

    private class_3486() {
    }

    // The fluid registry key is not stood in for; each tag holds the fluid it is named after.
    private static class_6862<class_3611> tag(String path, class_3611 fluid) {
        class_6862<class_3611> tag = class_6862.method_40092(null, new class_2960(path));
        tag.bind(List.of(fluid));
        return tag;
    }
}
