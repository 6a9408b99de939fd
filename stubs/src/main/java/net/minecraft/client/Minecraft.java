// Stand-in for Minecraft's client.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ItemFrameRenderer itemFrameRenderer = new ItemFrameRenderer();
    /** The player the client plays as, null when not connected; client and integrated server share one world. */
    public ServerPlayer player;
    public Screen screen;
    public Vec3 cameraPosition = new Vec3(0, 0, 0);

    public static Minecraft getInstance() { return INSTANCE; }
    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // Always lays screens out at 320 by 240, unlike the game, which uses the scaled window
        // size.
        if (screen != null) screen.init(this, 320, 240);
    }

    /**
     * Unlike the game, one call runs every queued task and then submits only framed maps, with no
     * world or entity drawing.
     */
    public SubmitNodeCollector renderFrame() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        for (Entity entity : player.level().entitiesForRendering()) {
            if (!(entity instanceof ItemFrame frame)) continue;
            ItemFrameRenderState state = new ItemFrameRenderState();
            itemFrameRenderer.extractRenderState(frame, state, 0);
            itemFrameRenderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        }
        return collector;
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(new ClientPacketListener(), this));
        player = null;
        screen = null;
    }
}
