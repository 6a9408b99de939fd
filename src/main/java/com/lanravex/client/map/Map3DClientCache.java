/*
 * Keeps a client-side cache of 3D map meshes keyed by map id, fetching data from the server and
 * building meshes off the render thread. The render method finds or creates a map's entry and
 * rate-limits requests to the server. It then submits opaque and water geometry at a detail level
 * chosen from the camera distance. The accept method decompresses and meshes incoming payloads on
 * one background daemon thread. Results return to the client thread through client.execute, so the
 * build callbacks change entries there. Each entry runs at most one build; a newer payload
 * arriving mid-build waits as pending, and clear() bumps a generation counter so in-flight results
 * are discarded.
 */
package com.lanravex.client.map;

import com.lanravex.Maps3D;
import com.lanravex.client.config.Map3DClientConfig;
import com.lanravex.map.Map3DVolume;
import com.lanravex.network.Map3DDataPayload;
import com.lanravex.network.RequestMap3DPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.saveddata.maps.MapId;

public final class Map3DClientCache {
    /**
     * Poll interval while an entry still has no mesh; once a mesh is installed, requests slow to
     * the five-second interval below.
     */
    private static final long LOADING_REQUEST_INTERVAL_MILLIS = 500L;
    private static final long READY_REQUEST_INTERVAL_MILLIS = 5_000L;
    /**
     * A single worker means builds for all maps run one at a time in submission order; the daemon
     * flag lets the JVM exit with builds still queued.
     */
    private static final ExecutorService MESH_EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "3d-maps-mesh-builder");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Plain HashMap keyed by the map's integer id; worker results are applied through
     * client.execute so the worker thread never touches it.
     */
    private static final Map<Integer, Entry> ENTRIES = new HashMap<>();
    /**
     * Each build captures this value when it starts, and its result is dropped if clear() has
     * incremented it since.
     */
    private static long generation;
    private static boolean suppressingVanillaTexture;

    private Map3DClientCache() {
    }

    public static void render(
        MapId mapId,
        PoseStack pose,
        SubmitNodeCollector collector,
        int lightCoords,
        int hiddenWaterEdges,
        double distanceToCameraSq,
        int startY
    ) {
        // During a shadow pass nothing is drawn and no request is sent.
        if (mapId == null || Map3DShaderCompat.isRenderingShadowPass()) {
            return;
        }
        // The request runs before the config check, so data keeps being fetched while rendering is
        // disabled and a mesh is ready when it is re-enabled.
        Entry entry = ENTRIES.computeIfAbsent(mapId.id(), ignored -> new Entry());
        requestIfNeeded(mapId.id(), entry);
        if (!Map3DClientConfig.isRenderingEnabled()) {
            return;
        }

        if (entry.mesh == null) {
            return;
        }

        Map3DMesh mesh = entry.mesh;
        int baseDetailLevel = Map3DMesh.detailLevel(
            distanceToCameraSq,
            Map3DClientConfig.lodAggressiveness().distanceOffset()
        );
        // The base level comes from squared camera distance plus the configured offset and is then
        // adjusted by the mesh for startY.
        int detailLevel = mesh.detailLevelForStartY(baseDetailLevel, startY);
        // Each layer is submitted only if it has quads at this level; water goes through its own
        // translucent render type.
        if (mesh.opaqueQuadCount(detailLevel) > 0) {
            collector.submitCustomGeometry(pose, Map3DRenderTypes.map(), (poseEntry, buffer) ->
                mesh.emitOpaque(poseEntry, buffer, lightCoords, detailLevel, startY));
        }
        if (mesh.waterQuadCount(detailLevel) > 0) {
            collector.submitCustomGeometry(pose, Map3DRenderTypes.water(), (poseEntry, buffer) ->
                mesh.emitWater(poseEntry, buffer, lightCoords, hiddenWaterEdges, detailLevel, startY));
        }
    }

    public static boolean hasMesh(MapId mapId) {
        if (mapId == null) {
            return false;
        }
        Entry entry = ENTRIES.get(mapId.id());
        return entry != null && entry.mesh != null;
    }

    public static void setSuppressingVanillaTexture(boolean suppressingVanillaTexture) {
        Map3DClientCache.suppressingVanillaTexture = suppressingVanillaTexture;
    }

    public static boolean isSuppressingVanillaTexture() {
        return suppressingVanillaTexture;
    }

    /**
     * With lastRequest starting at 0, the first call sends at once; with a mesh installed and a
     * last request at 1000 ms, the next goes out at 6000 ms or later.
     */
    private static void requestIfNeeded(int mapId, Entry entry) {
        long now = System.currentTimeMillis();
        long interval = entry.mesh == null
            ? LOADING_REQUEST_INTERVAL_MILLIS
            : READY_REQUEST_INTERVAL_MILLIS;
        if (now - entry.lastRequest < interval) {
            return;
        }
        // lastRequest is left unchanged when the channel cannot send, so the request is retried on
        // the next render.
        if (!ClientPlayNetworking.canSend(RequestMap3DPayload.TYPE)) {
            return;
        }
        entry.lastRequest = now;
        // Sends the highest revision held, being built or queued.
        ClientPlayNetworking.send(new RequestMap3DPayload(mapId, entry.latestKnownRevision()));
    }

    public static void accept(Map3DDataPayload payload, Minecraft client) {
        Entry entry = ENTRIES.computeIfAbsent(payload.mapId(), ignored -> new Entry());
        // Drops empty data and any revision not newer than all held ones; for example, while
        // revision 6 is building, a second revision 6 is ignored.
        if (payload.compressedData().length == 0 || payload.revision() <= entry.latestKnownRevision()) {
            return;
        }
        // The worker thread reads this copy, not the payload's array.
        byte[] compressed = payload.compressedData().clone();
        // Because the revision passed the check above, it is always newer than any pending one, so
        // only the latest queued payload is kept.
        if (entry.building) {
            entry.pendingRevision = payload.revision();
            entry.pendingCompressed = compressed;
            return;
        }
        startBuild(payload.mapId(), payload.revision(), compressed, client, entry, generation);
    }

    private static void startBuild(
        int mapId,
        long revision,
        byte[] compressed,
        Minecraft client,
        Entry entry,
        long acceptedGeneration
    ) {
        // Set on the client thread before queuing, so an accept call arriving next sees the build
        // and queues instead.
        entry.building = true;
        entry.buildingRevision = revision;
        long startedNanos = System.nanoTime();
        MESH_EXECUTOR.execute(() -> {
            try {
                Map3DVolume volume = Map3DVolume.fromCompressed(compressed);
                if (!volume.isReady()) {
                    throw new IOException("Server sent an incomplete 3D map capture");
                }
                Map3DMesh mesh = Map3DMesh.build(volume);
                // The finished mesh is installed on the client thread, and only if no clear()
                // happened in between.
                client.execute(() -> {
                    if (generation != acceptedGeneration) {
                        return;
                    }
                    Entry current = ENTRIES.computeIfAbsent(mapId, ignored -> new Entry());
                    // An older result never replaces a newer installed mesh.
                    if (revision > current.revision) {
                        current.mesh = mesh;
                        current.revision = revision;
                    }
                    current.building = false;
                    current.buildingRevision = -1L;
                    Maps3D.LOGGER.debug(
                        "Built 3D mesh for map {} with {} full, {} half-volume, {} third-volume, and {} surface quads in {} ms",
                        mapId,
                        mesh.fullQuadCount(),
                        mesh.halfVolumeQuadCount(),
                        mesh.thirdVolumeQuadCount(),
                        mesh.surfaceQuadCount(),
                        (System.nanoTime() - startedNanos) / 1_000_000L
                    );
                    buildPending(mapId, client, current, acceptedGeneration);
                });
            } catch (IOException | RuntimeException exception) {
                // On failure the building flag is still reset so later payloads can start builds,
                // and any queued payload is tried next.
                client.execute(() -> {
                    if (generation != acceptedGeneration) {
                        return;
                    }
                    // Uses get rather than computeIfAbsent, so a failed build does not recreate an
                    // entry.
                    Entry current = ENTRIES.get(mapId);
                    if (current != null) {
                        current.building = false;
                        current.buildingRevision = -1L;
                        buildPending(mapId, client, current, acceptedGeneration);
                    }
                    Maps3D.LOGGER.warn("Could not build 3D mesh for map {}", mapId, exception);
                });
            }
        });
    }

    /**
     * Starts the queued build only if it is newer than the installed mesh; otherwise the queue is
     * just emptied.
     */
    private static void buildPending(int mapId, Minecraft client, Entry entry, long acceptedGeneration) {
        if (entry.pendingCompressed != null && entry.pendingRevision > entry.revision) {
            byte[] compressed = entry.pendingCompressed;
            long revision = entry.pendingRevision;
            entry.pendingCompressed = null;
            entry.pendingRevision = -1L;
            startBuild(mapId, revision, compressed, client, entry, acceptedGeneration);
            return;
        }
        entry.pendingCompressed = null;
        entry.pendingRevision = -1L;
    }

    /**
     * The worker may still finish an earlier build, but its callback sees the changed generation
     * and returns.
     */
    public static void clear() {
        generation++;
        suppressingVanillaTexture = false;
        ENTRIES.clear();
    }

    /**
     * The revision fields hold -1 when unset: revision for the installed mesh, buildingRevision
     * for the running build, pendingRevision for the queued payload.
     */
    private static final class Entry {
        private long revision = -1L;
        private long buildingRevision = -1L;
        private long pendingRevision = -1L;
        private long lastRequest;
        private boolean building;
        private byte[] pendingCompressed;
        private Map3DMesh mesh;

        /**
         * For example, installed 4, building 6, nothing pending gives 6.
         */
        private long latestKnownRevision() {
            return Math.max(revision, Math.max(buildingRevision, pendingRevision));
        }
    }
}
