/*
 * On the server, each inventory tick of a map held in a hand passes its map id and vanilla map
 * data to Map3DServer.capture.
 */
package com.lanravex.mixin;

import com.lanravex.map.Map3DServer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MapItem.class)
public abstract class MapItemMixin {
	@Inject(method = "inventoryTick", at = @At("TAIL"))
	private void maps3d$captureVolume(
			ItemStack stack,
			ServerLevel level,
			Entity entity,
			EquipmentSlot slot,
			CallbackInfo callbackInfo
	) {
		// Skips stacks with no equipment slot (null) and those in armor or body slots, so only
		// main hand and off hand proceed.
		if (slot == null || slot.getType() != EquipmentSlot.Type.HAND) return;

		MapId mapId = stack.get(DataComponents.MAP_ID);
		MapItemSavedData vanillaData = MapItem.getSavedData(stack, level);
		// Both the id component and existing saved data are needed before capturing.
		if (mapId != null && vanillaData != null) {
			Map3DServer.capture(level, mapId, vanillaData);
		}
	}
}
