/*
 * Handles the server side of the framed map settings screen and of rotation. Using a configurable
 * item frame that holds a map sends the client the frame's entity id, placement nonce and current
 * settings instead of running the vanilla interaction. Later update and rotate payloads carry that
 * id and nonce back. They are applied only after both are checked against the live frame and the
 * player's reach.
 */
package com.lanravex.map;

import com.lanravex.network.OpenFramedMapSettingsPayload;
import com.lanravex.network.RotateFramedMapPayload;
import com.lanravex.network.UpdateFramedMapSettingsPayload;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.EntityHitResult;

public final class FramedMapServer {
    private FramedMapServer() {
    }

    public static void initialize() {
        UseEntityCallback.EVENT.register(FramedMapServer::interact);
    }

    private static InteractionResult interact(
        Player player,
        Level level,
        InteractionHand hand,
        Entity entity,
        EntityHitResult hitResult
    ) {
        if (!(entity instanceof ItemFrame frame) || !(frame instanceof FramedMapSettings settings)) {
            return InteractionResult.PASS;
        }
        // Returning PASS lets the normal item frame interaction, such as rotating the map, go
        // ahead.
        if (!frame.hasFramedMap() || player.isSpectator() || !settings.maps3d$isConfigurable()) {
            return InteractionResult.PASS;
        }
        // On the client the interaction is claimed without sending anything, so the client skips
        // the vanilla handling and leaves the work to the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Players whose client cannot receive the open payload fall back to the vanilla
        // interaction.
        if (!(player instanceof ServerPlayer serverPlayer)
            || !ServerPlayNetworking.canSend(serverPlayer, OpenFramedMapSettingsPayload.TYPE)
        ) {
            return InteractionResult.PASS;
        }

        ServerPlayNetworking.send(
            serverPlayer,
            new OpenFramedMapSettingsPayload(
                frame.getId(),
                settings.maps3d$getPlacementNonce(),
                settings.maps3d$isRendering3D(),
                settings.maps3d$getStartY()
            )
        );
        return InteractionResult.SUCCESS;
    }

    public static void handleUpdate(UpdateFramedMapSettingsPayload payload, ServerPlayNetworking.Context context) {
        // Bounds are inclusive: -64 and 256 pass, while 257 is dropped before any entity lookup.
        if (payload.startY() < FramedMapSettings.MIN_START_Y || payload.startY() > FramedMapSettings.MAX_START_Y) {
            return;
        }

        ItemFrame frame = validatedFrame(context.player(), payload.entityId(), payload.placementNonce());
        if (frame == null) {
            return;
        }
        FramedMapSettings settings = (FramedMapSettings) frame;
        settings.maps3d$setRendering3D(payload.rendering3D());
        settings.maps3d$setStartY(payload.startY());
    }

    public static void handleRotate(RotateFramedMapPayload payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        ItemFrame frame = validatedFrame(player, payload.entityId(), payload.placementNonce());
        if (frame == null) {
            return;
        }

        // Rotation goes through the same steps as a vanilla rotate: the sound, a one-step increase
        // and a block change game event credited to the player.
        frame.playSound(frame.getRotateItemSound(), 1.0F, 1.0F);
        frame.setRotation(frame.getRotation() + 1);
        frame.gameEvent(GameEvent.BLOCK_CHANGE, player);
    }

    private static ItemFrame validatedFrame(ServerPlayer player, int entityId, long placementNonce) {
        // A nonce of zero never passes, whatever the frame holds, and spectators are refused here
        // too.
        if (player.isSpectator() || placementNonce == 0L) {
            return null;
        }
        Entity entity = player.level().getEntity(entityId);
        // The frame must still be configurable, carry the nonce that was sent in the open payload,
        // and be within the player's normal interaction range with no extra margin.
        if (!(entity instanceof ItemFrame frame) || !(frame instanceof FramedMapSettings settings)
            || !settings.maps3d$isConfigurable()
            || settings.maps3d$getPlacementNonce() != placementNonce
            || !player.isWithinEntityInteractionRange(frame, 0.0D)
        ) {
            return null;
        }
        return frame;
    }
}
