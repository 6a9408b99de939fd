// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    public boolean spectator;

    protected Player(Level level) { super(level); }
    public Inventory getInventory() { return inventory; }
    public boolean isSpectator() { return spectator; }
    public boolean isWithinEntityInteractionRange(Entity entity, double extraRange) { return entity.getBoundingBox().distanceToSqr(position().add(0, 1.62, 0)) < (3 + extraRange) * (3 + extraRange); }

    public void tick() {
        for (int slot = 0; slot < 41; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, (ServerLevel) level(), this, Inventory.equipmentSlot(slot));
        }
    }

    /**
     * Spectators still interact here; the game returns PASS for them.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        for (UseEntityCallback callback : UseEntityCallback.EVENT.listeners()) {
            InteractionResult result = callback.interact(this, level(), hand, entity, new EntityHitResult(entity));
            if (result != InteractionResult.PASS) return result;
        }
        return entity.interact(this, hand);
    }
}
