// Stand-in for Minecraft's synched entity data.
package net.minecraft.network.syncher;

import java.util.*;
import net.minecraft.world.entity.Entity;

public record SynchedEntityData(Map<Integer, Object> values) {
    private static int nextId;

    /**
     * Numbers ids from one counter for all classes, where the game counts per entity class.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, Class<T> type) { return new EntityDataAccessor<>(nextId++, type); }
    @SuppressWarnings("unchecked") public <T> T get(EntityDataAccessor<T> accessor) { return (T) values.get(accessor.id()); }
    public <T> void set(EntityDataAccessor<T> accessor, T value) { values.put(accessor.id(), value); }

    public record Builder(Map<Integer, Object> values) {
        public Builder() { this(new HashMap<>()); }
        public <T> Builder define(EntityDataAccessor<T> accessor, T value) { values.put(accessor.id(), value); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
