// Stand-in for Minecraft's item frame.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.AABB;

public class ItemFrame extends Entity {
    private final BlockPos pos;
    private final Direction direction;
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;
    public boolean fixed;

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(level);
        this.pos = pos;
        this.direction = direction;
        setPos(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }
    public AABB getBoundingBox() { return new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1); }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { setItem(stack, true); }
    /**
     * Drops updateNeighbours, unlike the game.
     */
    public void setItem(ItemStack stack, boolean updateNeighbours) { item = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1); }
    public MapId getFramedMapId(ItemStack stack) { return stack.get(DataComponents.MAP_ID); }
    public boolean hasFramedMap() { return getFramedMapId(item) != null; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation % 8; }
    public SoundEvent getRotateItemSound() { return new SoundEvent("entity.item_frame.rotate_item"); }

    public InteractionResult interact(Player player, InteractionHand hand) {
        // Only turns a filled frame; the game also puts the held item into an empty frame and
        // plays a sound.
        if (fixed || item.isEmpty()) return InteractionResult.PASS;
        setRotation(rotation + 1);
        return InteractionResult.SUCCESS;
    }

    protected void addAdditionalSaveData(ValueOutput output) {
        // Saves just a map id under Map; the game saves the whole item stack.
        if (hasFramedMap()) output.putInt("Map", getFramedMapId(item).id());
        output.putInt("ItemRotation", rotation);
        output.putBoolean("Fixed", fixed);
    }

    protected void readAdditionalSaveData(ValueInput input) {
        int mapId = input.getIntOr("Map", -1);
        setItem(mapId < 0 ? ItemStack.EMPTY : MapItem.filledMap(new MapId(mapId)), false);
        rotation = input.getIntOr("ItemRotation", 0);
        fixed = input.getBooleanOr("Fixed", false);
    }
}
