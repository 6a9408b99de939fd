// Stand-in for Minecraft's map id.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
