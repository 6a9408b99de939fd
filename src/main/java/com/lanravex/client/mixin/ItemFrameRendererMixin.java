/*
 * Carries per-frame 3D map settings from the item frame entity into the map render state, then
 * uses them when the frame is drawn. At state extraction, the frame's 3D flag, start Y and camera
 * distance are copied over. A bit mask of edges hidden by solid blocks or matching neighbouring
 * frames is copied with them. At submission, the vanilla map draw is wrapped so its texture can be
 * suppressed, and the cached 3D mesh is then drawn with the same pose stack and light.
 */
package com.lanravex.client.mixin;

import com.lanravex.client.config.Map3DClientConfig;
import com.lanravex.client.map.Map3DClientCache;
import com.lanravex.client.state.MapRenderStateExtension;
import com.lanravex.map.FramedMapSettings;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.saveddata.maps.MapId;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemFrameRenderer.class)
public abstract class ItemFrameRendererMixin {
    @Inject(
        method = "extractRenderState(Lnet/minecraft/world/entity/decoration/ItemFrame;Lnet/minecraft/client/renderer/entity/state/ItemFrameRenderState;F)V",
        at = @At("TAIL")
    )
    private void maps3d$findHiddenWaterEdges(
        ItemFrame frame,
        ItemFrameRenderState state,
        float partialTicks,
        CallbackInfo callbackInfo
    ) {
        // The submit pass sees only the render state, not the entity, so everything it needs is
        // copied here; the cast relies on MapRenderStateMixin adding the extension to
        // MapRenderState.
        MapRenderStateExtension mapState = (MapRenderStateExtension) state.mapRenderState;
        FramedMapSettings settings = (FramedMapSettings) frame;
        boolean rendering3D = settings.maps3d$isRendering3D();
        int startY = settings.maps3d$getStartY();
        mapState.maps3d$setRendering3D(rendering3D);
        mapState.maps3d$setStartY(startY);
        // Edge scanning queries blocks and entities, so it runs only for frames that hold a map
        // and render in 3D; all others get 0, meaning no edge is hidden.
        mapState.maps3d$setHiddenWaterEdges(
            state.mapId != null && rendering3D ? maps3d$hiddenWaterEdges(frame, startY) : 0
        );
        mapState.maps3d$setDistanceToCameraSq(state.distanceToCameraSq);
    }

    @Redirect(
        method = "submit(Lnet/minecraft/client/renderer/entity/state/ItemFrameRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/MapRenderer;render(Lnet/minecraft/client/renderer/state/MapRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ZI)V"
        )
    )
    private void maps3d$renderFramedMap(
        MapRenderer mapRenderer,
        MapRenderState mapState,
        PoseStack poseStack,
        SubmitNodeCollector collector,
        boolean holdingPlayer,
        int lightCoords
    ) {
        MapRenderStateExtension extendedState = (MapRenderStateExtension) mapState;
        MapId mapId = extendedState.maps3d$getMapId();
        boolean rendering3D = Map3DClientConfig.isRenderingEnabled() && extendedState.maps3d$isRendering3D();
        // The vanilla texture is hidden only when the config allows 3D, the frame asks for it and
        // a mesh is already cached, so a map without a mesh still shows its flat texture.
        Map3DClientCache.setSuppressingVanillaTexture(rendering3D && Map3DClientCache.hasMesh(mapId));
        try {
            mapRenderer.render(mapState, poseStack, collector, holdingPlayer, lightCoords);
        } finally {
            // Resetting in finally keeps a thrown render from leaving the flag on for the next map
            // drawn.
            Map3DClientCache.setSuppressingVanillaTexture(false);
        }

        // This check uses only the frame's own flag, not the config setting, and the mesh is drawn
        // with the pose stack as vanilla left it for the map.
        if (mapId != null && extendedState.maps3d$isRendering3D()) {
            Map3DClientCache.render(
                mapId,
                poseStack,
                collector,
                lightCoords,
                extendedState.maps3d$getHiddenWaterEdges(),
                extendedState.maps3d$getDistanceToCameraSq(),
                extendedState.maps3d$getStartY()
            );
        }
    }

    // Bit mask of map edges covered by a solid block or a matching neighbouring 3D map:
    // 1 = -x, 2 = +x, 4 = -z, 8 = +z in map space.
    private static int maps3d$hiddenWaterEdges(ItemFrame frame, int startY) {
        Direction frameDirection = frame.getDirection();
        // The rotations follow the frame's orientation: wall frames turn about Y by their facing,
        // while an up-facing frame tilts -90 and a down-facing one 90 degrees about X.
        float xRotation = frameDirection.getAxis().isHorizontal() ? 0.0F : -90.0F * frameDirection.getAxisDirection().getStep();
        float yRotation = frameDirection.getAxis().isHorizontal() ? 180.0F - frameDirection.toYRot() : 180.0F;
        Matrix4f frameTransformation = new Matrix4f()
            .rotate(Axis.XP.rotationDegrees(xRotation))
            .rotate(Axis.YP.rotationDegrees(yRotation))
            .rotate(Axis.ZP.rotationDegrees(frame.getRotation() % 4 * 90.0F))
            .rotate(Axis.ZP.rotationDegrees(180.0F));
        // Rotating EAST and UP through that matrix gives the world directions of the map's right
        // and up edges, from which the four adjacent block positions are taken.
        Direction rightDirection = Direction.rotate(frameTransformation, Direction.EAST);
        Direction upDirection = Direction.rotate(frameTransformation, Direction.UP);
        BlockPos framePosition = frame.getPos();
        BlockPos leftPosition = framePosition.relative(rightDirection.getOpposite());
        BlockPos rightPosition = framePosition.relative(rightDirection);
        BlockPos bottomPosition = framePosition.relative(upDirection.getOpposite());
        BlockPos topPosition = framePosition.relative(upDirection);

        // Bits are ORed, so a side that is both solid and next to a matching frame still sets one
        // bit; a solid block on the left and a matching frame above give 0b1001, which is 9.
        int hiddenEdges = 0;
        if (frame.level().getBlockState(leftPosition).isSolidRender()) {
            hiddenEdges |= 0b0001;
        }
        if (frame.level().getBlockState(rightPosition).isSolidRender()) {
            hiddenEdges |= 0b0010;
        }
        if (frame.level().getBlockState(bottomPosition).isSolidRender()) {
            hiddenEdges |= 0b0100;
        }
        if (frame.level().getBlockState(topPosition).isSolidRender()) {
            hiddenEdges |= 0b1000;
        }

        // Inflating by 1.1 reaches frames in the adjacent block spaces; the filter keeps only
        // other frames with the same facing that hold a map, render in 3D and share this frame's
        // start Y.
        List<ItemFrame> neighbours = frame.level().getEntitiesOfClass(ItemFrame.class, frame.getBoundingBox().inflate(1.1D), neighbour ->
            neighbour != frame
                && neighbour.getDirection() == frame.getDirection()
                && neighbour.hasFramedMap()
                && neighbour instanceof FramedMapSettings neighbourSettings
                && neighbourSettings.maps3d$isRendering3D()
                && neighbourSettings.maps3d$getStartY() == startY
        );
        for (ItemFrame neighbour : neighbours) {
            // Frames found at diagonal or other positions match none of the four sides and add no
            // bit.
            BlockPos neighbourPosition = neighbour.getPos();
            if (neighbourPosition.equals(leftPosition)) {
                hiddenEdges |= 0b0001;
            } else if (neighbourPosition.equals(rightPosition)) {
                hiddenEdges |= 0b0010;
            } else if (neighbourPosition.equals(bottomPosition)) {
                hiddenEdges |= 0b0100;
            } else if (neighbourPosition.equals(topPosition)) {
                hiddenEdges |= 0b1000;
            }
        }
        return hiddenEdges;
    }
}
