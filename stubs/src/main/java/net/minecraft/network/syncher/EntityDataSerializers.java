// Stand-in for Minecraft's synched entity data serializers: the value types.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final Class<Boolean> BOOLEAN = Boolean.class;
    public static final Class<Integer> INT = Integer.class;
    public static final Class<Long> LONG = Long.class;
}
