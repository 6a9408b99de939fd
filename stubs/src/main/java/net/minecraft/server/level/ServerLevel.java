// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.*;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, minY, height);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    /**
     * Reads the server's map table, not the game's saved-data storage.
     */
    public MapItemSavedData getMapData(MapId mapId) { return server.maps.get(mapId); }
}
