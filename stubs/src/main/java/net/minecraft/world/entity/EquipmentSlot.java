// Stand-in for Minecraft's equipment slots.
package net.minecraft.world.entity;

/**
 * Three slots only; Minecraft has more.
 */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, HEAD;

    public Type getType() { return this == HEAD ? Type.HUMANOID_ARMOR : Type.HAND; }

    public enum Type {
        HAND, HUMANOID_ARMOR
    }
}
