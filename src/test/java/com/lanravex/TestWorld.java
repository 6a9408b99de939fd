package com.lanravex;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.state.BlockState;

import standin.Agent;

/**
 * A started game with a fresh world and the client connected as its player. The test resources
 * also install the Iris stand-in, whose shadow pass stays off unless a test turns it on.
 */
public final class TestWorld implements AutoCloseable {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    public TestWorld(Path directory) throws ReflectiveOperationException {
        Agent.startGame();
        server = new MinecraftServer(directory);
        level = server.overworld();
        player = new ServerPlayer(level);
        client.player = player;
        ClientPlayNetworking.RECEIVED.clear();
    }

    /** Fills x0..x1, z0..z1 from y -64 up to groundY. */
    public void fill(int x0, int z0, int x1, int z1, int groundY, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = -64; y <= groundY; y++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), state);
                }
            }
        }
    }

    /** A scale-0 map centred on 0, 0 in the player's main hand. */
    public ItemStack holdMap() {
        ItemStack map = MapItem.create(level, 0, 0, (byte) 0);
        player.getInventory().setItem(0, map);
        return map;
    }

    public ItemFrame hang(ItemStack map, BlockPos pos) {
        ItemFrame frame = new ItemFrame(level, pos, Direction.NORTH);
        frame.setItem(map);
        level.addFreshEntity(frame);
        return frame;
    }

    /** Ticks the server until the condition holds, at most 2000 ticks. */
    public boolean tickUntil(BooleanSupplier condition) {
        for (int tick = 0; tick < 2000 && !condition.getAsBoolean(); tick++) {
            server.tick();
        }
        return condition.getAsBoolean();
    }

    /** Ticks the server and renders client frames until the condition holds, at most 10 seconds. */
    public boolean playUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            server.tick();
            client.renderFrame();
            Thread.sleep(5L);
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        client.disconnect();
        server.stopServer();
    }
}
