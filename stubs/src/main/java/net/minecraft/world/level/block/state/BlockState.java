// Stand-in for Minecraft's block state: its map colour and whether it is a full solid block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;

public record BlockState(MapColor mapColor, boolean isSolidRender) {
    public MapColor getMapColor(Level level, BlockPos pos) { return mapColor; }
}
