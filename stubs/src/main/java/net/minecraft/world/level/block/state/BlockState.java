// Stand-in for Minecraft's block state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;

public record BlockState(MapColor mapColor, boolean isSolidRender) {
    public MapColor getMapColor(Level level, BlockPos pos) { return mapColor; }
}
