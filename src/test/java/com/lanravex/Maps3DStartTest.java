/*
 * One smoke test starts the game in a temporary world and checks three things at once. A hung
 * frame must be a FramedMapSettings, a fresh MapRenderState must implement the extension, and each
 * side must accept the five payload types.
 */
package com.lanravex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanravex.client.state.MapRenderStateExtension;
import com.lanravex.map.FramedMapSettings;
import com.lanravex.network.*;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Maps3DStartTest {
    @Test
    void startAppliesMixinsAndRegistersReceiversOnBothSides(@TempDir Path directory) throws Exception {
        try (TestWorld world = new TestWorld(directory)) {
            // These instanceof checks pass only if the frame and render state classes were made to
            // implement these interfaces at startup.
            assertTrue(world.hang(ItemStack.EMPTY, new BlockPos(0, 65, 1)) instanceof FramedMapSettings);
            assertTrue(new MapRenderState() instanceof MapRenderStateExtension);
            // Server-bound types are checked on the server side, client-bound ones on the client.
            assertTrue(ServerPlayNetworking.canReceive(RequestMap3DPayload.TYPE) && ServerPlayNetworking.canReceive(UpdateFramedMapSettingsPayload.TYPE)
                && ServerPlayNetworking.canReceive(RotateFramedMapPayload.TYPE) && ClientPlayNetworking.canReceive(Map3DDataPayload.TYPE)
                && ClientPlayNetworking.canReceive(OpenFramedMapSettingsPayload.TYPE));
        }
    }
}
