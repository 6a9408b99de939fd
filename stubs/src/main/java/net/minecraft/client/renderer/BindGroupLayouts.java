// Stand-in for Minecraft's bind group layouts.
package net.minecraft.client.renderer;

public enum BindGroupLayouts {
    SAMPLER2
}
