// Stand-in for Minecraft's Holder (host): a registry value with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T value) {
    public Optional<ResourceKey<T>> m_203543_() {
        return Optional.ofNullable(key);
    }

    public boolean m_203565_(ResourceKey<T> other) {
        return key != null && key.equals(other);
    }
}
