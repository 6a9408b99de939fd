// Stand-in for Fabric API's server networking; the client plays as Minecraft.player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    public interface Context {
        ServerPlayer player();
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) { return HANDLERS.putIfAbsent(type, handler) == null; }
    public static boolean canReceive(CustomPacketPayload.Type<?> type) { return HANDLERS.containsKey(type); }
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) { return player == Minecraft.getInstance().player && ClientPlayNetworking.canReceive(type); }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Only the local client's player receives the payload; any other player gets nothing,
        // unlike Fabric, which sends over that player's connection.
        if (player == Minecraft.getInstance().player) ClientPlayNetworking.receive(PayloadTypeRegistry.clientboundPlay().transfer(payload));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        ((PlayPayloadHandler<T>) HANDLERS.get(payload.type())).receive(payload, () -> player);
    }
}
