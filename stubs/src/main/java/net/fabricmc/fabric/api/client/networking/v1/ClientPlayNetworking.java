// Stand-in for Fabric API's client networking.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.*;
import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    public static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    public interface Context {
        Minecraft client();
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) { return HANDLERS.putIfAbsent(type, handler) == null; }
    public static boolean canReceive(CustomPacketPayload.Type<?> type) { return HANDLERS.containsKey(type); }
    public static boolean canSend(CustomPacketPayload.Type<?> type) { return Minecraft.getInstance().player != null && ServerPlayNetworking.canReceive(type); }
    /**
     * Goes straight to the server handler on this thread after a codec round trip, with no
     * connection in between.
     */
    public static void send(CustomPacketPayload payload) { ServerPlayNetworking.receive(Minecraft.getInstance().player, PayloadTypeRegistry.serverboundPlay().transfer(payload)); }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        Minecraft client = Minecraft.getInstance();
        client.execute(() -> {
            // RECEIVED, which Fabric does not have, logs every delivered payload for tests.
            RECEIVED.add(payload);
            ((PlayPayloadHandler<T>) HANDLERS.get(payload.type())).receive(payload, () -> client);
        });
    }
}
