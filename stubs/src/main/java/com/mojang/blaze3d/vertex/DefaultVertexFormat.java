// Stand-in for Minecraft's vertex formats.
package com.mojang.blaze3d.vertex;

public enum DefaultVertexFormat {
    POSITION_COLOR_LIGHTMAP
}
