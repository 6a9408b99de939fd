// The example: the stand-in game playing the mod, which must be on the class path.
package standin;

import java.nio.file.*;
import java.util.*;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.*;
import net.minecraft.core.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.*;

public class Example {
    private static final Minecraft CLIENT = Minecraft.getInstance();

    public static void main(String[] arguments) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.log.maps3d", "debug"); // the mod logs its capture passes and meshes
        Agent.startGame();
        Path worldDirectory = Files.createTempDirectory("maps3d-world");
        MinecraftServer server = new MinecraftServer(worldDirectory);
        // Ground at 56, 60 and 64 in 8-block steps, and a pond at 0..5, 0..5.
        for (int column = 0; column < 64 * 64; column++) {
            int x = column % 64 - 32, z = column / 64 - 32, ground = 56 + Math.floorMod(x / 8 + z / 8, 3) * 4;
            for (int y = -64; y <= ground; y++) {
                server.overworld().setBlockAndUpdate(new BlockPos(x, y, z), y < ground ? Blocks.STONE : x >= 0 && x < 6 && z >= 0 && z < 6 ? Blocks.WATER : Blocks.GRASS_BLOCK);
            }
        }
        ItemStack map = MapItem.create(server.overworld(), 0, 0, (byte) 0);
        ItemFrame frame = play(server, map, null);
        step("the player holds the map, hung in a frame too", frame);
        for (int[] buttons : new int[][] {{0, 3}, {0, 2, 3}}) {
            CLIENT.player.interactOn(frame, InteractionHand.MAIN_HAND);
            CLIENT.renderFrame();
            List<Object> widgets = CLIENT.screen.children(); // 3D toggle, start Y, rotate, done
            ((EditBox) widgets.get(1)).setValue("58");
            Arrays.stream(buttons).forEach(button -> ((Button) widgets.get(button)).onPress());
            step(buttons.length == 2 ? "screen: start Y 58, 3D off, done" : "screen: 3D on, rotate, done", frame);
        }

        ValueOutput savedFrame = new ValueOutput();
        frame.saveWithoutId(savedFrame);
        CLIENT.disconnect();
        server.stopServer();
        // A fresh game on the saved world holds no blocks: what it draws comes from the saved volume.
        MinecraftServer loaded = new MinecraftServer(worldDirectory);
        loaded.maps.putAll(server.maps); // the stand-in keeps map data in memory only
        step("the saved world and frame in a fresh game", play(loaded, ItemStack.EMPTY, new ValueInput(savedFrame.values())));
    }

    // Connects the client with the map in hand, hangs the map or the saved frame, and plays until a 3D map is drawn.
    private static ItemFrame play(MinecraftServer server, ItemStack map, ValueInput savedFrame) throws InterruptedException {
        CLIENT.player = new ServerPlayer(server.overworld());
        CLIENT.player.setPos(0, 64, 0);
        CLIENT.player.getInventory().setItem(0, map);
        ItemFrame frame = new ItemFrame(server.overworld(), new BlockPos(0, 65, 1), Direction.NORTH);
        frame.setItem(map);
        if (savedFrame != null) {
            frame.load(savedFrame);
        }
        server.overworld().addFreshEntity(frame);
        for (long end = System.currentTimeMillis() + 10_000; CLIENT.renderFrame().quadCount("maps3d_map") == 0 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            server.tick();
        }
        return frame;
    }

    private static void step(String step, ItemFrame frame) {
        ValueOutput saved = new ValueOutput();
        frame.saveWithoutId(saved);
        StringBuilder drawn = new StringBuilder();
        CLIENT.renderFrame().drawn.forEach((type, buffer) -> drawn.append(type).append(' ').append(buffer.positions.size() / 4).append(" quads, "));
        System.out.println(step + "\n  frame " + new TreeMap<>(saved.values()) + "\n  drawn: " + drawn + "\n  client last received " + ClientPlayNetworking.RECEIVED.get(ClientPlayNetworking.RECEIVED.size() - 1));
    }
}
