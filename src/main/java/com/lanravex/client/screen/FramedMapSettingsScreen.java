/*
 * A form for one item frame's map with a toggle, a text box and two buttons. The toggle and the
 * box change only local fields, Rotate sends its request at once, and Done sends the toggled flag
 * and the parsed start Y together. The entity id and nonce come from the opening payload and are
 * echoed unchanged in every request.
 */
package com.lanravex.client.screen;

import com.lanravex.map.FramedMapSettings;
import com.lanravex.network.OpenFramedMapSettingsPayload;
import com.lanravex.network.RotateFramedMapPayload;
import com.lanravex.network.UpdateFramedMapSettingsPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Settings for one framed map: 3D on/off, start Y and rotation. Done sends the settings with the
 * placement nonce the server gave; closing any other way sends nothing.
 */
public final class FramedMapSettingsScreen extends Screen {
    private final int entityId;
    private final long placementNonce;
    private boolean rendering3D;
    /**
     * Holds the last in-range value typed; an invalid entry leaves the previous value here.
     */
    private int startY;
    private Button doneButton;

    public FramedMapSettingsScreen(OpenFramedMapSettingsPayload payload) {
        super(Component.translatable("maps3d.settings.title"));
        this.entityId = payload.entityId();
        this.placementNonce = payload.placementNonce();
        this.rendering3D = payload.rendering3D();
        this.startY = payload.startY();
    }

    @Override
    protected void init() {
        // The four 200x20 widgets are centred horizontally and stacked 24 pixels apart, starting
        // 48 above the middle.
        int x = this.width / 2 - 100;
        int y = this.height / 2 - 48;
        addRenderableWidget(Button.builder(rendering3DLabel(), button -> {
            rendering3D = !rendering3D;
            button.setMessage(rendering3DLabel());
        }).bounds(x, y, 200, 20).build());
        EditBox startYBox = addRenderableWidget(
            new EditBox(this.font, x, y + 24, 200, 20, Component.translatable("maps3d.settings.start_y"))
        );
        // setValue is called before setResponder, so the initial value never passes through
        // onStartYChanged, which would run while doneButton is still null.
        startYBox.setValue(Integer.toString(startY));
        startYBox.setResponder(this::onStartYChanged);
        // Rotate does not depend on Done: the rotation request goes out even if the screen is
        // later closed without Done.
        addRenderableWidget(Button.builder(Component.translatable("maps3d.settings.rotate"), button ->
            ClientPlayNetworking.send(new RotateFramedMapPayload(entityId, placementNonce))
        ).bounds(x, y + 48, 200, 20).build());
        doneButton = addRenderableWidget(Button.builder(Component.translatable("maps3d.settings.done"), button -> {
            ClientPlayNetworking.send(new UpdateFramedMapSettingsPayload(entityId, placementNonce, rendering3D, startY));
            onClose();
        }).bounds(x, y + 72, 200, 20).build());
    }

    private Component rendering3DLabel() {
        return Component.translatable(rendering3D ? "maps3d.settings.rendering_3d.on" : "maps3d.settings.rendering_3d.off");
    }

    // Done stays inactive until the box holds a whole number within the allowed range.
    private void onStartYChanged(String value) {
        boolean valid;
        try {
            int parsed = Integer.parseInt(value);
            valid = parsed >= FramedMapSettings.MIN_START_Y && parsed <= FramedMapSettings.MAX_START_Y;
            if (valid) {
                startY = parsed;
            }
        } catch (NumberFormatException exception) {
            valid = false;
        }
        // Only Done is gated; the screen can still be closed while the box is invalid.
        doneButton.active = valid;
    }
}
