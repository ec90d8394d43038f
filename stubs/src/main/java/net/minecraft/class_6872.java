// Stand-in for Minecraft's RandomSpreadStructurePlacement (class_6872): one site per grid cell.
package net.minecraft;

import java.util.Optional;

public class class_6872 extends class_6874 {
    private final int spacing;
    private final int separation;
    private final class_6873 spreadType;

    public class_6872(class_2382 locateOffset, class_6874.class_7154 frequencyReduction, float frequency, int salt,
            Optional<class_6874.class_7152> exclusionZone, int spacing, int separation, class_6873 spreadType) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int method_41632() {
        return spacing;
    }

    public int method_41633() {
        return separation;
    }

    public class_6873 method_41634() {
        return spreadType;
    }
}
