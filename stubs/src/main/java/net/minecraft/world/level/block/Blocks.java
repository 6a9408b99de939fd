// Stand-in for Minecraft's blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    /**
     * These are states, unlike Minecraft's Block constants.
     */
    public static final BlockState AIR = new BlockState(MapColor.NONE, false), STONE = new BlockState(MapColor.STONE, true), GRASS_BLOCK = new BlockState(MapColor.GRASS, true),
        WATER = new BlockState(MapColor.WATER, false);
}
