// Stand-in for Minecraft's entity save output.
package net.minecraft.world.level.storage;

import java.util.*;

/**
 * A map-backed record here; in Minecraft this is an interface.
 */
public record ValueOutput(Map<String, Object> values) {
    public ValueOutput() { this(new HashMap<>()); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
}
