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

    /** One site in each spacing-wide cell of the grid, at least separation chunks from the cell's far edges. */
    @Override
    protected boolean site(long seed, int chunkX, int chunkZ) {
        int i = Math.floorDiv(chunkX, spacing), j = Math.floorDiv(chunkZ, spacing), room = spacing - separation;
        int dx = offset(seed, i, j, room, 0), dz = offset(seed, i, j, room, 1);
        return chunkX == i * spacing + dx && chunkZ == j * spacing + dz;
    }

    private int offset(long seed, int i, int j, int room, int axis) {
        // Offsets come from a hash, unlike Minecraft, which uses a random seeded per region, so
        // the same seed gives different sites here than in the game.
        float r = hash(seed, i, j, method_41645() + axis);
        if (spreadType == class_6873.field_36422) r = (r + hash(seed, i, j, method_41645() + 2 + axis)) / 2;
        return Math.min(room - 1, (int) (r * room));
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
