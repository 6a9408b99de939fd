// Stand-in for Minecraft's data fixer types.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_MAP_DATA
}
