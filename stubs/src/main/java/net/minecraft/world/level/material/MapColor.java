// Stand-in for Minecraft's map colours.
package net.minecraft.world.level.material;

public final class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];
    /**
     * Only four colours exist, so other ids give NONE.
     */
    public static final MapColor NONE = new MapColor(0, 0), GRASS = new MapColor(1, 0x7FB238), STONE = new MapColor(11, 0x707070), WATER = new MapColor(12, 0x4040FF);
    public final int id, col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        BY_ID[id] = this;
    }

    public static MapColor byId(int id) { return BY_ID[id] == null ? NONE : BY_ID[id]; }
}
