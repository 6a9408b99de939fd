// Stand-in for Minecraft's data fixer types; no data is upgraded here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_MAP_DATA
}
