/*
 * Checks that a map hung in an item frame is drawn as 3D terrain on the client. framedMapWithMesh
 * builds stone with a pond, frames a held map and plays until the client has its mesh. The render
 * tests then compare quad counts per layer from the collector that renderFrame returns. The mesh
 * test instead builds a volume and mesh from a bare server level. Teardown deletes the shared
 * config file and reloads it, so each test starts on defaults.
 */
package com.lanravex.client.map;

import static org.junit.jupiter.api.Assertions.*;

import com.lanravex.TestWorld;
import com.lanravex.client.config.Map3DClientConfig;
import com.lanravex.map.FramedMapSettings;
import com.lanravex.map.Map3DVolume;
import com.lanravex.network.Map3DDataPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Map3DRenderTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("maps3d-client.properties");
    private static final BlockPos FRAME_POS = new BlockPos(-40, 65, 1);

    @TempDir
    Path directory;

    /**
     * Set only by framedMapWithMesh, so it is null in the mesh test, and teardown checks for that.
     */
    private TestWorld world;

    @AfterEach
    void closeAndRestoreConfig() throws Exception {
        if (world != null) {
            world.close();
        }
        Files.deleteIfExists(CONFIG);
        Map3DClientConfig.load();
    }

    @Test
    void framedMapIsRequestedThenDrawnIn3DUnlessTurnedOffOrInIrisShadowPass() throws Exception {
        ItemFrame frame = framedMapWithMesh();
        // The first reply carries revision -1, which Map3DServerTest shows is what a volume that
        // is not yet ready gives.
        assertEquals(-1L, ((Map3DDataPayload) ClientPlayNetworking.RECEIVED.get(0)).revision());
        SubmitNodeCollector drawn = world.client.renderFrame();
        assertTrue(drawn.quadCount("maps3d_map") > 0 && drawn.quadCount("maps3d_map_water") > 0);
        assertTrue(drawn.quadCount("map_texture") == 0 && drawn.drawn.containsKey("map_decorations"));
        // The flag lives on the shared IrisApi instance, so it is cleared at once to keep it out
        // of later frames and tests.
        IrisApi.getInstance().renderingShadowPass = true;
        assertFalse(world.client.renderFrame().drawn.containsKey("maps3d_map"));
        IrisApi.getInstance().renderingShadowPass = false;

        ((FramedMapSettings) frame).maps3d$setRendering3D(false);
        assertFlat(world.client.renderFrame());
        ((FramedMapSettings) frame).maps3d$setRendering3D(true);
        Files.writeString(CONFIG, "renderingEnabled=false");
        Map3DClientConfig.load();
        assertFlat(world.client.renderFrame());
    }

    @Test
    void solidBlockOrMatching3DFrameBesideHidesThatWaterWall() throws Exception {
        framedMapWithMesh();
        int open = world.client.renderFrame().quadCount("maps3d_map_water");
        // A north-facing frame has the map's -x edge to its east.
        world.level.setBlockAndUpdate(FRAME_POS.relative(Direction.EAST), Blocks.STONE);
        int hidden = world.client.renderFrame().quadCount("maps3d_map_water");
        // Stone hides only the wall on that edge, so some water quads remain.
        assertTrue(hidden > 0 && hidden < open);
        // Clearing the stone leaves the second frame as the only thing that can hide the wall.
        world.level.setBlockAndUpdate(FRAME_POS.relative(Direction.EAST), Blocks.AIR);
        world.hang(world.map(), FRAME_POS.relative(Direction.EAST));
        assertEquals(hidden, world.client.renderFrame().quadCount("maps3d_map_water"));
    }

    @Test
    void configIsReadAndBadValuesKeepTheDefaults() throws Exception {
        Files.writeString(CONFIG, "lodAggressiveness=high");
        Map3DClientConfig.load();
        assertEquals(Map3DClientConfig.LodAggressiveness.HIGH, Map3DClientConfig.lodAggressiveness());
        Files.writeString(CONFIG, "renderingEnabled=maybe\nlodAggressiveness=extreme");
        Map3DClientConfig.load();
        // Each load starts from defaults: LOD goes to MEDIUM, not to the HIGH loaded just before.
        assertTrue(Map3DClientConfig.isRenderingEnabled() && Map3DClientConfig.lodAggressiveness() == Map3DClientConfig.LodAggressiveness.MEDIUM);
    }

    @Test
    void meshLevelFollowsDistanceAndStartYAndIsClippedAtStartY() {
        // Squared distances go in: 7.9 blocks gives level 0, while 8, 16 and 32 blocks give levels
        // 1, 2 and 3.
        double[] distances = {7.9, 8, 16, 32};
        for (int level = 0; level < 4; level++) {
            assertEquals(level, Map3DMesh.detailLevel(distances[level] * distances[level], 0));
        }
        // At 10 blocks (level 1 with a second argument of 0), -8 lowers the level to 0 and 8
        // raises it to 2.
        assertEquals(0, Map3DMesh.detailLevel(100, -8));
        assertEquals(2, Map3DMesh.detailLevel(100, 8));

        // One stone column from y 40 to 59 under the map's centre pixel.
        ServerLevel level = new MinecraftServer(directory).overworld();
        for (int y = 40; y < 60; y++) {
            level.setBlockAndUpdate(new BlockPos(0, y, 0), Blocks.STONE);
        }
        byte[] colors = new byte[128 * 128];
        colors[64 * 128 + 64] = 1;
        Map3DVolume volume = Map3DVolume.create(0, 0, (byte) 0, -64, 384);
        volume.beginCapturePass(colors, true);
        volume.captureBatch(level, Long.MAX_VALUE);
        Map3DMesh mesh = Map3DMesh.build(volume);
        // The top face and ten side faces a side from y 50 up, at depths 0 to -(60 - 50).
        VertexConsumer buffer = emit(mesh, 50);
        // One top face plus 10 faces on each of 4 sides makes 41 quads of 4 vertices each.
        assertEquals(41 * 4, buffer.positions.size());
        // With an identity pose, z is the raw depth: 0 at the column top (y 60) and -10 at start Y
        // 50.
        assertEquals(-10.0, buffer.positions.stream().mapToDouble(Vector3f::z).min().orElseThrow(), 1e-6);
        assertEquals(0.0, buffer.positions.stream().mapToDouble(Vector3f::z).max().orElseThrow(), 1e-6);
        // At start Y 60 only the top quad is left; at 61, which is above the column, nothing is
        // emitted.
        assertTrue(emit(mesh, 60).positions.size() == 4 && emit(mesh, 61).positions.isEmpty());
        assertTrue(mesh.detailLevelForStartY(3, -64) == 3 && mesh.detailLevelForStartY(3, 61) == 0);
    }

    /**
     * A fresh buffer per call keeps counts from adding up, and the identity pose with origin 0, 0
     * leaves the mesh's own coordinates.
     */
    private static VertexConsumer emit(Map3DMesh mesh, int startY) {
        VertexConsumer buffer = new VertexConsumer();
        mesh.emitOpaque(new PoseStack().last(), buffer, 0, 0, startY);
        return buffer;
    }

    private static void assertFlat(SubmitNodeCollector drawn) {
        assertTrue(drawn.quadCount("map_texture") == 1 && !drawn.drawn.containsKey("maps3d_map"));
    }

    // Stone to y 60 at the map's west border with a pond on it, and the held map hung in a
    // frame and rendered until its mesh is built.
    private ItemFrame framedMapWithMesh() throws Exception {
        world = new TestWorld(directory);
        world.fill(-64, -16, -49, 15, 60, Blocks.STONE);
        for (int column = 0; column < 12; column++) {
            // column % 3 walks x from -64 to -62 and column / 3 walks z from -2 to 1, giving a 3
            // by 4 pond at y 61.
            world.level.setBlockAndUpdate(new BlockPos(-64 + column % 3, 61, -2 + column / 3), Blocks.WATER);
        }
        world.player.setPos(-40, 64, 0);
        ItemStack map = world.map();
        // Only held maps are captured on the server (see Map3DServerTest), so placing the map in
        // slot 0 is what gets it a volume.
        world.player.getInventory().setItem(0, map);
        ItemFrame frame = world.hang(map, FRAME_POS);
        world.client.renderFrame();
        assertTrue(world.playUntil(() -> Map3DClientCache.hasMesh(map.get(DataComponents.MAP_ID))));
        return frame;
    }
}
