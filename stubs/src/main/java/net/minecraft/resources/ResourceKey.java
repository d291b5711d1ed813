// Stand-in for Minecraft's ResourceKey (host): a registry name plus a location in it.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
