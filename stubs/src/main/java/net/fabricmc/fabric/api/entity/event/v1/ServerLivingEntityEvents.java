// Stand-in for Fabric API's ServerLivingEntityEvents: whether a living entity may take damage.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    /** Every listener is asked; the damage happens only if none says no. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(listeners -> (entity, source, amount) -> {
        for (AllowDamage l : listeners) if (!l.allowDamage(entity, source, amount)) return false;
        return true;
    });

    private ServerLivingEntityEvents() {}

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }
}
