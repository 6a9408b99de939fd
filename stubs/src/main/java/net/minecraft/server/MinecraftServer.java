// Stand-in for Minecraft's integrated server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.*;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    public final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, -64, 384);
    private final DimensionDataStorage dataStorage;
    private int tickCount;

    public MinecraftServer(Path worldDirectory) { dataStorage = new DimensionDataStorage(worldDirectory.resolve("data")); }

    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld exists here; other dimensions give null.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return overworld.dimension().equals(dimension) ? overworld : null; }
    public int getTickCount() { return tickCount; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /**
     * Ticks only overworld entities and fires only END_SERVER_TICK; Fabric also fires
     * START_SERVER_TICK.
     */
    public void tick() {
        tickCount++;
        overworld.entitiesForRendering().forEach(entity -> entity.tick());
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    public void stopServer() {
        dataStorage.saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(this));
    }
}
