// Stand-in for Minecraft's text: a translation key; nothing is shown here.
package net.minecraft.network.chat;

public record Component(String key) {
    public static Component translatable(String key) { return new Component(key); }
}
