// Stand-in for Minecraft's packet buffer.
package net.minecraft.network;

@SuppressWarnings("deprecation")
public class RegistryFriendlyByteBuf extends io.netty.buffer.DuplicatedByteBuf {
    public RegistryFriendlyByteBuf(io.netty.buffer.ByteBuf source) { super(source); }
}
