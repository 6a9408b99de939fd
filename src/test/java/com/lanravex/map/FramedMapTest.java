/*
 * Checks the 3D settings that an item frame holding a map keeps through FramedMapSettings. It
 * covers the defaults, save and load, the reset when the frame gets a new item, the settings
 * screen opened by using the frame, and how the server handles UpdateFramedMapSettingsPayload.
 * Each test hangs a fresh map at 0, 65, 1 in a new TestWorld and closes the world afterwards.
 */
package com.lanravex.map;

import static org.junit.jupiter.api.Assertions.*;

import com.lanravex.TestWorld;
import com.lanravex.client.screen.FramedMapSettingsScreen;
import com.lanravex.network.UpdateFramedMapSettingsPayload;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FramedMapTest {
    private TestWorld world;
    private ItemFrame frame;
    private FramedMapSettings settings;

    @BeforeEach
    void hangMap(@TempDir Path directory) throws Exception {
        world = new TestWorld(directory);
        frame = world.hang(world.map(), new BlockPos(0, 65, 1));
        settings = (FramedMapSettings) frame;
    }

    @AfterEach
    void close() {
        world.close();
    }

    @Test
    void settingsResetWithTheMapClampAndSurviveSaveAndLoad() {
        long nonce = settings.maps3d$getPlacementNonce();
        assertTrue(settings.maps3d$isRendering3D() && settings.maps3d$getStartY() == 48 && nonce != 0L);
        // -100 lies below the world bottom and reads back as -64 after saving and loading.
        settings.maps3d$setStartY(-100);
        settings.maps3d$setRendering3D(false);
        ValueOutput saved = new ValueOutput();
        frame.saveWithoutId(saved);
        ItemFrame loaded = new ItemFrame(world.level, frame.getPos(), frame.getDirection());
        loaded.load(new ValueInput(saved.values()));
        FramedMapSettings loadedSettings = (FramedMapSettings) loaded;
        assertTrue(!loadedSettings.maps3d$isRendering3D() && loadedSettings.maps3d$getPlacementNonce() == nonce);
        assertEquals(-64, loadedSettings.maps3d$getStartY());

        // A new map resets the settings to their defaults and gets a fresh nonce.
        frame.setItem(world.map());
        assertTrue(settings.maps3d$isRendering3D() && settings.maps3d$getStartY() == 48 && settings.maps3d$getPlacementNonce() != nonce);
        // A non-map item leaves no placement, which shows as nonce 0.
        frame.setItem(new ItemStack(Items.STONE));
        assertEquals(0L, settings.maps3d$getPlacementNonce());
    }

    @Test
    void usingAnUnfixedFrameOpensItsSettings() {
        settings.maps3d$setStartY(70);
        FramedMapSettingsScreen screen = open();
        assertEquals("maps3d.settings.rendering_3d.on", widget(screen, 0, Button.class).getMessage().key());
        assertEquals("70", widget(screen, 1, EditBox.class).getValue());
        // The screen is closed first, so a null after the next use means that nothing opened.
        world.client.setScreen(null);
        frame.fixed = true;
        assertNull(open());
        frame.fixed = false;
        world.player.spectator = true;
        assertNull(open());
    }

    @Test
    void doneAppliesValidSettingsForTheCurrentPlacementOnly() {
        FramedMapSettingsScreen screen = open();
        widget(screen, 1, EditBox.class).setValue("257");
        // The screen refuses 257 by greying out Done.
        assertFalse(widget(screen, 3, Button.class).active);
        // The toggle turns 3D off before the valid value 100 is entered and applied.
        widget(screen, 0, Button.class).onPress();
        widget(screen, 1, EditBox.class).setValue("100");
        widget(screen, 3, Button.class).onPress();
        assertNull(world.client.screen);
        assertTrue(!settings.maps3d$isRendering3D() && settings.maps3d$getStartY() == 100);

        long nonce = settings.maps3d$getPlacementNonce();
        // The server refuses 257 even with the right nonce, and refuses 90 with a stale nonce, so
        // the settings stay as Done left them.
        ClientPlayNetworking.send(new UpdateFramedMapSettingsPayload(frame.getId(), nonce, true, 257));
        ClientPlayNetworking.send(new UpdateFramedMapSettingsPayload(frame.getId(), nonce + 1, true, 90));
        assertTrue(!settings.maps3d$isRendering3D() && settings.maps3d$getStartY() == 100);
    }

    @Test
    void rotateButtonTurnsTheFramedMap() {
        widget(open(), 2, Button.class).onPress();
        // One press turns the map one step, from 0 to 1.
        assertEquals(1, frame.getRotation());
    }

    private FramedMapSettingsScreen open() {
        // The screen is read after one rendered frame; casting null gives null when nothing
        // opened.
        world.player.interactOn(frame, InteractionHand.MAIN_HAND);
        world.client.renderFrame();
        return (FramedMapSettingsScreen) world.client.screen;
    }

    // Widgets in order: 3D toggle, start Y box, rotate, done.
    private static <T> T widget(FramedMapSettingsScreen screen, int index, Class<T> type) {
        // The index follows the children order, and a widget of another type at that index throws
        // ClassCastException.
        return type.cast(screen.children().get(index));
    }
}
