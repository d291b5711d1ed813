// Stand-in for Minecraft's CompoundTag (host): named values, here booleans and ints.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * No put methods exist here, so every key reads as missing, giving false or 0, unlike Minecraft's
 * tag.
 */
public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean b ? b : m_128451_(key) != 0;
    }

    public int m_128451_(String key) {
        Object value = values.get(key);
        return value instanceof Integer i ? i : value instanceof Boolean b && b ? 1 : 0;
    }
}
