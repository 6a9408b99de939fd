// Stand-in for Minecraft's entity save input.
package net.minecraft.world.level.storage;

import java.util.Map;

public record ValueInput(Map<String, Object> values) {
    /**
     * Values of another type throw here, where Minecraft returns the fallback.
     */
    public boolean getBooleanOr(String key, boolean fallback) { return (boolean) values.getOrDefault(key, fallback); }
    public int getIntOr(String key, int fallback) { return (int) values.getOrDefault(key, fallback); }
    public long getLongOr(String key, long fallback) { return (long) values.getOrDefault(key, fallback); }
}
