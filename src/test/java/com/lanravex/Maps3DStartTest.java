package com.lanravex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanravex.client.state.MapRenderStateExtension;
import com.lanravex.map.FramedMapSettings;
import com.lanravex.network.Map3DDataPayload;
import com.lanravex.network.OpenFramedMapSettingsPayload;
import com.lanravex.network.RequestMap3DPayload;
import com.lanravex.network.RotateFramedMapPayload;
import com.lanravex.network.UpdateFramedMapSettingsPayload;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.decoration.ItemFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Maps3DStartTest {
    @Test
    void gameStartsWithMixinsAppliedAndReceiversOnBothSides(@TempDir Path directory) throws Exception {
        try (TestWorld world = new TestWorld(directory)) {
            assertTrue(new ItemFrame(world.level, new BlockPos(0, 64, 0), Direction.NORTH) instanceof FramedMapSettings);
            assertTrue(new MapRenderState() instanceof MapRenderStateExtension);
            assertTrue(ServerPlayNetworking.canReceive(RequestMap3DPayload.TYPE));
            assertTrue(ServerPlayNetworking.canReceive(UpdateFramedMapSettingsPayload.TYPE));
            assertTrue(ServerPlayNetworking.canReceive(RotateFramedMapPayload.TYPE));
            assertTrue(ClientPlayNetworking.canReceive(Map3DDataPayload.TYPE));
            assertTrue(ClientPlayNetworking.canReceive(OpenFramedMapSettingsPayload.TYPE));
        }
    }
}
