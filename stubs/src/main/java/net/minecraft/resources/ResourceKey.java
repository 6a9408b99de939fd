// Stand-in for Minecraft's registry key, here only naming dimensions.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
