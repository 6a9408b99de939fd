/*
 * Checks the server side of 3D maps. Held maps get a Map3DVolume captured from loaded columns and
 * kept in Map3DSavedData under their map id. RequestMap3DPayload is answered according to the
 * revision the client already knows, volumes persist across a restart, and saved bytes with a bad
 * entry or header still load. capture() sets up the shared terrain, plays until the held map's
 * volume is ready, then empties the hand; volume() and request() read the stored volume and the
 * client's reply.
 */
package com.lanravex.map;

import static org.junit.jupiter.api.Assertions.*;

import com.lanravex.TestWorld;
import com.lanravex.network.Map3DDataPayload;
import com.lanravex.network.RequestMap3DPayload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Map3DServerTest {
    @TempDir
    Path directory;
    private TestWorld world;

    @BeforeEach
    void startWorld() throws Exception {
        world = new TestWorld(directory);
    }

    @AfterEach
    void close() {
        world.close();
    }

    @Test
    void heldMapCapturesItsLoadedColumns() throws Exception {
        ItemStack map = capture();
        Map3DVolume volume = volume(map);
        // Grass at block 3, 70, 5 is cell 67, 69, 134: map pixels are block x and z plus 64, and
        // the y index is y plus 64.
        assertEquals(MapColor.GRASS.id, volume.cell(67, 69, 70 + 64));
        assertEquals(MapColor.STONE.id, volume.cell(64, 64, 62 + 64));
        // Explored pixels over unloaded chunks (block x >= 8) stay missing.
        assertTrue(volume.hasUncapturedColumns(MapItem.getSavedData(map, world.level).colors));
    }

    @Test
    void lockedOtherDimensionAndNonHandMapsAreNotCaptured() throws Exception {
        // This is the same stone as in capture(), so there is terrain to capture and an empty
        // result comes from the checks, not from the world.
        world.fill(-8, -8, 7, 7, 62, Blocks.STONE);
        ItemStack[] maps = {world.map(), world.map(), world.map(), world.map()};
        // Slot 0 is held but its map is locked, 40 is the offhand holding a Nether map, and 5 and
        // 39 are not hands.
        int[] slots = {0, 40, 5, 39};
        for (int index = 0; index < 4; index++) {
            world.player.getInventory().setItem(slots[index], maps[index]);
        }
        MapItem.getSavedData(maps[0], world.level).locked = true;
        MapItem.getSavedData(maps[1], world.level).dimension = Level.NETHER;
        for (int tick = 0; tick < 5; tick++) {
            world.server.tick();
        }
        assertTrue(Arrays.stream(maps).allMatch(map -> volume(map) == null));
    }

    @Test
    void requestGetsNothingNotReadyTheSnapshotOrUnchanged() throws Exception {
        ItemStack map = capture();
        // capture() emptied the hand, so the map is not in the inventory and gets no reply.
        assertNull(request(map, -1L));
        ItemStack fresh = world.map();
        world.player.getInventory().setItem(6, fresh);
        // A fresh map in a non-hand slot is never captured, so it gets revision -1 for not ready.
        assertEquals(-1L, request(fresh, -1L).revision());

        // Carried in slot 5 but not held, the captured map still gets its full snapshot.
        world.player.getInventory().setItem(5, map);
        Map3DDataPayload snapshot = request(map, -1L);
        assertEquals(volume(map).revision(), snapshot.revision());
        assertEquals(MapColor.GRASS.id, Map3DVolume.fromCompressed(snapshot.compressedData()).cell(67, 69, 70 + 64));
        Map3DDataPayload unchanged = request(map, snapshot.revision());
        assertTrue(unchanged.revision() == snapshot.revision() && unchanged.compressedData().length == 0);
    }

    @Test
    void volumesAreSavedWithTheWorldAndLoadedBack() throws Exception {
        ItemStack map = capture();
        world.close();
        world = new TestWorld(directory);
        assertEquals(MapColor.GRASS.id, volume(map).cell(67, 69, 70 + 64));
    }

    @Test
    void loadingSkipsCorruptEntriesAndABadHeaderStartsEmpty() throws IOException {
        byte[] snapshot = Map3DVolume.create(0, 0, (byte) 0, -64, 384).compressedSnapshot();
        assertThrows(IOException.class, () -> Map3DVolume.fromCompressed(Arrays.copyOf(snapshot, snapshot.length - 4)));
        // With the accepted header, entry 1 loads and the corrupt entry 2 is skipped; a different
        // header gives no entries.
        Map3DSavedData loaded = decode(0x33445344, snapshot);
        assertTrue(loaded.get(1) != null && loaded.get(2) == null);
        assertNull(decode(0x12345678, snapshot).get(1));
    }

    @Test
    void revisionRisesOnlyAfterACompletedPassThatChangedSomething() {
        ServerLevel level = world.level;
        level.setBlockAndUpdate(new BlockPos(0, 0, 0), Blocks.STONE);
        byte[] colors = new byte[128 * 128];
        Map3DVolume volume = Map3DVolume.create(0, 0, (byte) 0, -64, 384);
        assertFalse(volume.beginCapturePass(colors, true));
        colors[64 * 128 + 64] = 1;
        colors[64 * 128 + 65] = 1;
        assertFalse(volume.beginCapturePass(colors, false));
        assertTrue(volume.beginCapturePass(colors, true));
        // A Long.MIN_VALUE limit stops the first batch before the pass ends: a change is recorded,
        // but the volume is not ready and the revision stays 0.
        assertTrue(volume.captureBatch(level, Long.MIN_VALUE).changed() && !volume.isReady() && volume.revision() == 0L);
        assertTrue(volume.captureBatch(level, Long.MAX_VALUE).targetsCaptured() && volume.isReady());
        // The pass above gives revision 1. The first loop pass runs before any grass is placed and
        // keeps 1. The second sees the grass at 1, 0, 0, under the explored pixel 65 of row 64,
        // and gives 2.
        for (long expected : new long[] {1L, 1L, 2L}) {
            assertEquals(expected, volume.revision());
            volume.beginCapturePass(colors, false);
            volume.captureBatch(level, Long.MAX_VALUE);
            level.setBlockAndUpdate(new BlockPos(1, 0, 0), Blocks.GRASS_BLOCK);
        }
    }

    // Stone to y 62 in the four chunks around 0, 0, grass at 3, 70, 5, and a map of them held
    // until its volume is ready.
    private ItemStack capture() throws InterruptedException {
        world.fill(-8, -8, 7, 7, 62, Blocks.STONE);
        world.level.setBlockAndUpdate(new BlockPos(3, 70, 5), Blocks.GRASS_BLOCK);
        ItemStack map = world.map();
        world.player.getInventory().setItem(0, map);
        assertTrue(world.playUntil(() -> volume(map) != null && volume(map).isReady()));
        // Emptying slot 0 stops further capture and leaves the map out of the inventory, which the
        // request test relies on.
        world.player.getInventory().setItem(0, ItemStack.EMPTY);
        return map;
    }

    private Map3DVolume volume(ItemStack map) {
        // Gives null while no volume has been stored for the map id, which the test of maps that
        // are not captured checks.
        return world.server.getDataStorage().computeIfAbsent(Map3DSavedData.TYPE).get(map.get(DataComponents.MAP_ID).id());
    }

    private Map3DDataPayload request(ItemStack map, long knownRevision) {
        // Cleared so that get(0) is this request's reply; the reply reaches RECEIVED only once the
        // client runs its queued work, inside renderFrame.
        ClientPlayNetworking.RECEIVED.clear();
        ClientPlayNetworking.send(new RequestMap3DPayload(map.get(DataComponents.MAP_ID).id(), knownRevision));
        world.client.renderFrame();
        return ClientPlayNetworking.RECEIVED.isEmpty() ? null : (Map3DDataPayload) ClientPlayNetworking.RECEIVED.get(0);
    }

    // Saved bytes: header, two entries, map 1 with the snapshot and map 2 with three corrupt bytes.
    private static Map3DSavedData decode(int magic, byte[] snapshot) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        for (int value : new int[] {magic, 1, 2, 1, snapshot.length}) {
            output.writeInt(value);
        }
        output.write(snapshot);
        output.write(new byte[] {0, 0, 0, 2, 0, 0, 0, 3, 1, 2, 3});
        // The codec reads a map keyed by field name, which is the form RecordCodecBuilder here
        // builds.
        return Map3DSavedData.CODEC.decode(Map.of("payload", bytes.toByteArray()));
    }
}
