/*
 * Builds 3D map volumes on the server from explored map columns and sends them to clients that ask
 * for them. Requests and vanilla map updates both go through scheduleCapture, which applies
 * per-map retry and refresh timers before queuing a CaptureTask. At the end of every server tick,
 * tickCaptureTasks runs one queued task under a time budget and re-queues it if it is unfinished.
 * The task queue and both timer tables are kept per server in weak maps and dropped when that
 * server stops.
 */
package com.lanravex.map;

import com.lanravex.Maps3D;
import com.lanravex.network.Map3DDataPayload;
import com.lanravex.network.RequestMap3DPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class Map3DServer {
    /**
     * The player's bounding box is inflated by this many blocks on every side when looking for
     * item frames that hold the requested map.
     */
    private static final double REQUEST_RANGE = 128.0;
    /**
     * Each tick gives the single task it runs a deadline of 4 ms past its start.
     */
    private static final long CAPTURE_BUDGET_NANOS = 4_000_000L;
    /**
     * At 20 ticks per second this is 1200 ticks, one minute between refreshes of a fully captured
     * map.
     */
    private static final int REFRESH_INTERVAL_TICKS = 20 * 60;
    private static final int INCOMPLETE_RETRY_INTERVAL_TICKS = 20;
    private static final int READY_MISSING_RETRY_INTERVAL_TICKS = 20 * 5;
    /**
     * When this many maps are queued, new scheduling requests are dropped rather than waiting.
     */
    private static final int MAX_QUEUED_MAPS = 8;
    /**
     * Insertion order matters: the tick takes the first entry and re-appends unfinished tasks, so
     * queued maps take turns one per tick.
     */
    private static final Map<MinecraftServer, LinkedHashMap<Integer, CaptureTask>> CAPTURE_TASKS = new WeakHashMap<>();
    /**
     * Values are absolute server tick counts; a missing entry counts as Integer.MIN_VALUE, so the
     * check passes at once.
     */
    private static final Map<MinecraftServer, Map<Integer, Integer>> NEXT_REFRESH_TICKS = new WeakHashMap<>();
    private static final Map<MinecraftServer, Map<Integer, Integer>> NEXT_RETRY_TICKS = new WeakHashMap<>();

    private Map3DServer() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(Map3DServer::tickCaptureTasks);
        // Clearing all three tables here keeps stale tasks and timers from outliving the server.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            CAPTURE_TASKS.remove(server);
            NEXT_REFRESH_TICKS.remove(server);
            NEXT_RETRY_TICKS.remove(server);
        });
    }

    public static void capture(ServerLevel level, MapId mapId, MapItemSavedData vanillaData) {
        // Locked maps and maps belonging to another dimension are never captured from this path.
        if (vanillaData.locked || !level.dimension().equals(vanillaData.dimension)) {
            return;
        }
        Map3DVolume volume = getOrCreateVolume(level.getServer(), mapId.id(), vanillaData);
        if (volume != null) {
            // Passing true lets vanilla map updates trigger the periodic refresh once its timer
            // has run out.
            scheduleCapture(level.getServer(), mapId.id(), level, volume, vanillaData.colors, true);
        }
    }

    /**
     * Replies with revision -1 when the data isn't available yet. Players who fail the view check
     * get no reply at all.
     */
    public static void handleRequest(RequestMap3DPayload payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        MapId mapId = new MapId(payload.mapId());
        if (!mayView(player, mapId)) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        MapItemSavedData vanillaData = MapItem.getSavedData(mapId, player.level());
        if (vanillaData == null) {
            sendNotReady(player, payload.mapId());
            return;
        }

        ServerLevel mapLevel = server.getLevel(vanillaData.dimension);
        Map3DVolume volume = getOrCreateVolume(server, payload.mapId(), vanillaData);
        if (mapLevel == null || volume == null) {
            sendNotReady(player, payload.mapId());
            return;
        }

        if (!volume.isReady()) {
            // A locked map may still finish its first capture, but it is never refreshed
            // afterwards.
            scheduleCapture(server, payload.mapId(), mapLevel, volume, vanillaData.colors, !vanillaData.locked);
            sendNotReady(player, payload.mapId());
            return;
        }

        // Capture any newly explored columns without forcing a periodic refresh.
        scheduleCapture(server, payload.mapId(), mapLevel, volume, vanillaData.colors, false);
        // A matching revision gets an empty body, which tells the client its copy is current.
        if (payload.knownRevision() == volume.revision()) {
            ServerPlayNetworking.send(player, new Map3DDataPayload(payload.mapId(), volume.revision(), new byte[0]));
        } else {
            byte[] compressed = volume.compressedSnapshot();
            // Oversized snapshots are only logged, so the client receives no reply for this
            // request.
            if (compressed.length > Map3DDataPayload.MAX_COMPRESSED_BYTES) {
                Maps3D.LOGGER.warn("3D data for map {} is too large to send ({} bytes)", payload.mapId(), compressed.length);
                return;
            }
            ServerPlayNetworking.send(player, new Map3DDataPayload(payload.mapId(), volume.revision(), compressed));
        }
    }

    private static void sendNotReady(ServerPlayer player, int mapId) {
        ServerPlayNetworking.send(player, new Map3DDataPayload(mapId, -1L, new byte[0]));
    }

    /**
     * Returns null for a missing level, or for one whose height is zero or less or above 1024. If
     * getOrCreate gives back a different volume than before, queued tasks and timers for that id
     * are dropped so they can't act on the old volume.
     */
    private static Map3DVolume getOrCreateVolume(MinecraftServer server, int mapId, MapItemSavedData vanillaData) {
        ServerLevel level = server.getLevel(vanillaData.dimension);
        if (level == null || level.getHeight() <= 0 || level.getHeight() > 1024) {
            return null;
        }
        Map3DSavedData savedData = getSavedData(server);
        Map3DVolume previous = savedData.get(mapId);
        Map3DVolume volume = savedData.getOrCreate(
                mapId,
                vanillaData.centerX,
                vanillaData.centerZ,
                vanillaData.scale,
                level.getMinY(),
                level.getHeight()
        );
        if (previous != null && previous != volume) {
            Map<Integer, CaptureTask> tasks = CAPTURE_TASKS.get(server);
            if (tasks != null) {
                tasks.remove(mapId);
            }
            Map<Integer, Integer> refreshTicks = NEXT_REFRESH_TICKS.get(server);
            if (refreshTicks != null) {
                refreshTicks.remove(mapId);
            }
            Map<Integer, Integer> retryTicks = NEXT_RETRY_TICKS.get(server);
            if (retryTicks != null) {
                retryTicks.remove(mapId);
            }
        }
        return volume;
    }

    /**
     * Checks run in this order: already queued or queue full, retry timer, nothing to do, refresh
     * timer. For example, a ready volume with no missing columns and allowRefresh true is queued
     * only once the tick count reaches its next refresh tick.
     */
    private static void scheduleCapture(
            MinecraftServer server,
            int mapId,
            ServerLevel level,
            Map3DVolume volume,
            byte[] vanillaColors,
            boolean allowRefresh
    ) {
        LinkedHashMap<Integer, CaptureTask> tasks = CAPTURE_TASKS.computeIfAbsent(server, ignored -> new LinkedHashMap<>());
        if (tasks.containsKey(mapId) || tasks.size() >= MAX_QUEUED_MAPS) {
            return;
        }
        int nextRetry = NEXT_RETRY_TICKS.computeIfAbsent(server, ignored -> new HashMap<>())
                .getOrDefault(mapId, Integer.MIN_VALUE);
        // This holds back maps whose last pass failed to start or ended without capturing its
        // targets.
        if (server.getTickCount() < nextRetry) {
            return;
        }
        boolean missingColumns = volume.hasUncapturedColumns(vanillaColors);
        if (volume.isReady() && !missingColumns && !allowRefresh) {
            return;
        }
        int nextRefresh = NEXT_REFRESH_TICKS.computeIfAbsent(server, ignored -> new HashMap<>())
                .getOrDefault(mapId, Integer.MIN_VALUE);
        if (volume.isReady() && !missingColumns && server.getTickCount() < nextRefresh) {
            return;
        }
        // The flag asks for a pass over missing columns when the volume isn't ready or has gaps. A
        // false return means no pass began, so the map is retried after 20 ticks.
        if (volume.beginCapturePass(vanillaColors, !volume.isReady() || missingColumns)) {
            tasks.put(mapId, new CaptureTask(level, volume));
        } else {
            NEXT_RETRY_TICKS.computeIfAbsent(server, ignored -> new HashMap<>())
                    .put(mapId, server.getTickCount() + INCOMPLETE_RETRY_INTERVAL_TICKS);
        }
    }

    /**
     * Only the oldest entry is handled per call: it is removed first and then re-put if
     * unfinished, which moves it to the back of the queue.
     */
    private static void tickCaptureTasks(MinecraftServer server) {
        LinkedHashMap<Integer, CaptureTask> tasks = CAPTURE_TASKS.get(server);
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<Integer, CaptureTask>> iterator = tasks.entrySet().iterator();
        Map.Entry<Integer, CaptureTask> entry = iterator.next();
        int mapId = entry.getKey();
        CaptureTask task = entry.getValue();
        iterator.remove();

        long started = System.nanoTime();
        Map3DVolume.CaptureBatchResult result = task.volume.captureBatch(task.level, started + CAPTURE_BUDGET_NANOS);
        if (result.changed()) {
            getSavedData(server).setDirty();
        }
        if (result.complete()) {
            // On full success the retry delay is cleared and the next refresh is set 1200 ticks
            // ahead. Otherwise the retry comes 100 ticks later for a ready volume, or 20 ticks
            // later for one that isn't ready yet.
            if (result.targetsCaptured()) {
                NEXT_RETRY_TICKS.computeIfAbsent(server, ignored -> new HashMap<>()).remove(mapId);
                NEXT_REFRESH_TICKS.computeIfAbsent(server, ignored -> new HashMap<>())
                        .put(mapId, server.getTickCount() + REFRESH_INTERVAL_TICKS);
            } else {
                NEXT_RETRY_TICKS.computeIfAbsent(server, ignored -> new HashMap<>())
                        .put(mapId, server.getTickCount() + (task.volume.isReady() ? READY_MISSING_RETRY_INTERVAL_TICKS : INCOMPLETE_RETRY_INTERVAL_TICKS));
            }
            Maps3D.LOGGER.debug(
                    "Completed 3D capture pass for map {}: {}/{} columns available",
                    mapId,
                    result.totalCapturedColumns(),
                    Map3DVolume.COLUMNS
            );
        } else {
            // Because the entry was removed above, this re-insertion puts the task behind any
            // others in the queue.
            tasks.put(mapId, task);
        }
    }

    /**
     * The map may be viewed if any inventory stack carries this map id, or if an item frame within
     * range shows it.
     */
    private static boolean mayView(ServerPlayer player, MapId mapId) {
        for (ItemStack stack : player.getInventory()) {
            if (mapId.equals(stack.get(DataComponents.MAP_ID))) {
                return true;
            }
        }
        return !player.level().getEntitiesOfClass(
                ItemFrame.class,
                player.getBoundingBox().inflate(REQUEST_RANGE),
                itemFrame -> mapId.equals(itemFrame.getFramedMapId(itemFrame.getItem()))
        ).isEmpty();
    }

    private static Map3DSavedData getSavedData(MinecraftServer server) {
        // The same data-storage entry is used on every call, so all per-map volumes for a server
        // are saved together when marked dirty.
        return server.getDataStorage().computeIfAbsent(Map3DSavedData.TYPE);
    }

    private record CaptureTask(ServerLevel level, Map3DVolume volume) {
    }
}
