/*
 * Adds three per-frame values to item frames: a 3D rendering flag, a start Y kept within
 * MIN_START_Y..MAX_START_Y, and a placement nonce. The values live in synced entity data, so the
 * client reads the same values the server sets, and they are written to the entity save only while
 * the frame holds a map. Every setItem call resets them, giving a map a fresh random non-zero
 * nonce and anything else zero. Because zero means "no map placement", a zero nonce makes
 * maps3d$isConfigurable false.
 */
package com.lanravex.mixin;

import com.lanravex.map.FramedMapSettings;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemFrame.class)
public abstract class ItemFrameMixin implements FramedMapSettings {
	/**
	 * Save keys carry a "maps3d:" prefix; they are written only for frames holding a map, and
	 * loading falls back to defaults when a key is absent.
	 */
	@Unique private static final String MAPS3D_RENDERING_3D_KEY = "maps3d:Rendering3D";
	@Unique private static final String MAPS3D_START_Y_KEY = "maps3d:StartY";
	@Unique private static final String MAPS3D_PLACEMENT_NONCE_KEY = "maps3d:PlacementNonce";

	/**
	 * Each defineId call takes the next synced data slot on ItemFrame; the slot must be defined in
	 * maps3d$defineSettingsData before any get or set touches it.
	 */
	@Unique
	private static final EntityDataAccessor<Boolean> MAPS3D_RENDERING_3D =
			SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.BOOLEAN);
	@Unique
	private static final EntityDataAccessor<Integer> MAPS3D_START_Y =
			SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.INT);
	@Unique
	private static final EntityDataAccessor<Long> MAPS3D_PLACEMENT_NONCE =
			SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.LONG);

	/**
	 * The vanilla fixed flag; fixed frames are refused in maps3d$isConfigurable.
	 */
	@Shadow private boolean fixed;

	/**
	 * Injected at TAIL so these entries are added after vanilla's own; the nonce starts at 0,
	 * meaning no map placement yet.
	 */
	@Inject(method = "defineSynchedData", at = @At("TAIL"))
	private void maps3d$defineSettingsData(SynchedEntityData.Builder builder, CallbackInfo callbackInfo) {
		builder.define(MAPS3D_RENDERING_3D, DEFAULT_RENDERING_3D);
		builder.define(MAPS3D_START_Y, DEFAULT_START_Y);
		builder.define(MAPS3D_PLACEMENT_NONCE, 0L);
	}

	/**
	 * Runs at HEAD, before vanilla stores the new item, on every setItem call, including one that
	 * puts back the same map.
	 */
	@Inject(method = "setItem(Lnet/minecraft/world/item/ItemStack;Z)V", at = @At("HEAD"))
	private void maps3d$resetSettingsForChangedItem(ItemStack stack, boolean updateNeighbors, CallbackInfo callbackInfo) {
		ItemFrame frame = (ItemFrame) (Object) this;
		// A one-count copy, or EMPTY, is used only to ask getFramedMapId whether the incoming item
		// is a map.
		ItemStack normalized = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);

		// Every newly mounted map starts with the default 3D rendering settings.
		this.maps3d$setRendering3D(DEFAULT_RENDERING_3D);
		this.maps3d$setStartY(DEFAULT_START_Y);
		// A map gets a fresh non-zero nonce; an empty or non-map item gets 0, so taking a map out
		// makes the frame non-configurable.
		frame.getEntityData().set(
				MAPS3D_PLACEMENT_NONCE,
				frame.getFramedMapId(normalized) == null ? 0L : maps3d$newPlacementNonce()
		);
	}

	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void maps3d$saveSettings(ValueOutput output, CallbackInfo callbackInfo) {
		ItemFrame frame = (ItemFrame) (Object) this;
		// Frames without a map write none of the three keys.
		if (!frame.hasFramedMap()) return;

		output.putBoolean(MAPS3D_RENDERING_3D_KEY, this.maps3d$isRendering3D());
		output.putInt(MAPS3D_START_Y_KEY, this.maps3d$getStartY());
		output.putLong(MAPS3D_PLACEMENT_NONCE_KEY, this.maps3d$getPlacementNonce());
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void maps3d$loadSettings(ValueInput input, CallbackInfo callbackInfo) {
		ItemFrame frame = (ItemFrame) (Object) this;
		// A frame loaded without a map gets the defaults and a zero nonce.
		if (!frame.hasFramedMap()) {
			this.maps3d$setRendering3D(DEFAULT_RENDERING_3D);
			this.maps3d$setStartY(DEFAULT_START_Y);
			frame.getEntityData().set(MAPS3D_PLACEMENT_NONCE, 0L);
			return;
		}

		// Start Y goes through the setter, so an out-of-range saved value is clamped on load.
		this.maps3d$setRendering3D(input.getBooleanOr(MAPS3D_RENDERING_3D_KEY, DEFAULT_RENDERING_3D));
		this.maps3d$setStartY(input.getIntOr(MAPS3D_START_Y_KEY, DEFAULT_START_Y));

		// A missing key falls back to the current nonce, and a zero result is replaced by a new
		// nonce, so a framed map always ends up with a non-zero nonce after loading.
		long savedNonce = input.getLongOr(MAPS3D_PLACEMENT_NONCE_KEY, this.maps3d$getPlacementNonce());
		frame.getEntityData().set(
				MAPS3D_PLACEMENT_NONCE,
				savedNonce == 0L ? maps3d$newPlacementNonce() : savedNonce
		);
	}

	@Override
	public boolean maps3d$isRendering3D() {
		return ((ItemFrame) (Object) this).getEntityData().get(MAPS3D_RENDERING_3D);
	}

	@Override
	public int maps3d$getStartY() {
		return ((ItemFrame) (Object) this).getEntityData().get(MAPS3D_START_Y);
	}

	@Override
	public long maps3d$getPlacementNonce() {
		return ((ItemFrame) (Object) this).getEntityData().get(MAPS3D_PLACEMENT_NONCE);
	}

	/**
	 * All four checks must pass; for example, a frame holding a map that has been made fixed
	 * returns false.
	 */
	@Override
	public boolean maps3d$isConfigurable() {
		ItemFrame frame = (ItemFrame) (Object) this;
		return !this.fixed
				&& !frame.isRemoved()
				&& frame.hasFramedMap()
				&& this.maps3d$getPlacementNonce() != 0L;
	}

	@Override
	public void maps3d$setRendering3D(boolean rendering3D) {
		((ItemFrame) (Object) this).getEntityData().set(MAPS3D_RENDERING_3D, rendering3D);
	}

	/**
	 * Clamps before storing, so a value above MAX_START_Y is stored as MAX_START_Y and one below
	 * MIN_START_Y as MIN_START_Y.
	 */
	@Override
	public void maps3d$setStartY(int startY) {
		((ItemFrame) (Object) this).getEntityData().set(MAPS3D_START_Y, Mth.clamp(startY, MIN_START_Y, MAX_START_Y));
	}

	@Unique
	private static long maps3d$newPlacementNonce() {
		long nonce;
		// Repeats until the value is non-zero, because zero is reserved for "no map"; a zero draw
		// has a 1 in 2^64 chance, so this nearly always runs once.
		do {
			nonce = ThreadLocalRandom.current().nextLong();
		} while (nonce == 0L);
		return nonce;
	}
}
