// Stand-in for Minecraft's ResourceLocation (host): a namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
