// Stand-in for Minecraft's Entity (host): identity, level, permissions, Forge capabilities and
// persistent data.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level) {
        this.level = level;
        MinecraftForge.EVENT_BUS.post(new AttachCapabilitiesEvent(this));
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public <T> void attachCapability(Capability<T> capability, T value) {
        capabilities.put(capability, value);
    }

    /**
     * Forge's entities ask each attached provider, with an optional side; this stub only looks up
     * the value stored for the capability.
     */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        T value = (T) capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of(value);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
