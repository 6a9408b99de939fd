// Stand-in for Minecraft's synched entity data serializer; values stay in memory here.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
