/*
 * Test harness: the constructor boots the game and a server in the given directory, places a
 * player and clears recorded client packets. Tests then build terrain with fill, create and hang
 * maps, and drive server ticks and client frames with playUntil, closing everything through
 * try-with-resources.
 */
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
 * The started game with a fresh world, the client connected as its player at 0, 64, 0. Maps are
 * centred on 0, 0; frames face north.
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
        player.setPos(0, 64, 0);
        client.player = player;
        // Cleared so packets recorded in an earlier test do not carry over into this one.
        ClientPlayNetworking.RECEIVED.clear();
    }

    /** Fills x0..x1, z0..z1 from the bottom up to topY. */
    public void fill(int x0, int z0, int x1, int z1, int topY, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // The bottom is fixed at -64, so each column is solid from there to topY
                // inclusive; a topY below -64 fills nothing.
                for (int y = -64; y <= topY; y++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), state);
                }
            }
        }
    }

    public ItemStack map() {
        // Scale 0 and centre 0, 0, so one map pixel covers one block.
        return MapItem.create(level, 0, 0, (byte) 0);
    }

    public ItemFrame hang(ItemStack stack, BlockPos pos) {
        ItemFrame frame = new ItemFrame(level, pos, Direction.NORTH);
        frame.setItem(stack);
        level.addFreshEntity(frame);
        return frame;
    }

    /** Ticks the server and renders client frames until the condition holds, for at most 20 seconds. */
    public boolean playUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each tick, so it may already hold with no tick at all; a
        // 2 ms sleep separates iterations.
        for (long end = System.currentTimeMillis() + 20_000L; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(2L)) {
            server.tick();
            client.renderFrame();
        }
        // Checked once more after the loop, so a timeout returns false instead of throwing.
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        client.disconnect();
        server.stopServer();
    }
}
