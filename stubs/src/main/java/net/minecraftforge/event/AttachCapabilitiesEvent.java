// Stand-in for Forge's AttachCapabilitiesEvent (host): posted for each new entity so mods attach
// their capability data to it.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent extends Event {
    private final Entity object;

    public AttachCapabilitiesEvent(Entity object) {
        this.object = object;
    }

    public Entity getObject() {
        return object;
    }

    public <T> void addCapability(Capability<T> capability, T value) {
        object.attachCapability(capability, value);
    }
}
