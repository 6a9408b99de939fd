// Stand-in for Minecraft's level: a chunk is loaded once a block is set in it.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.*;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new Identifier("minecraft", "overworld")), NETHER = new ResourceKey<>(new Identifier("minecraft", "the_nether"));
    private final ResourceKey<Level> dimension;
    private final int minY, height;
    private final Map<Long, BlockState[]> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, int minY, int height) {
        this.dimension = dimension;
        this.minY = minY;
        this.height = height;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public int getMinY() { return minY; }
    public int getHeight() { return height; }
    /**
     * This is fixed false, unlike Minecraft, whose client levels return true.
     */
    public boolean isClientSide() { return false; }
    public abstract MapItemSavedData getMapData(MapId mapId);
    public boolean hasChunk(int chunkX, int chunkZ) { return chunks.containsKey(key(chunkX, chunkZ)); }
    /**
     * This only stores the state, with no neighbour updates, no height check and no result, while
     * Minecraft's version updates neighbours and returns false outside the build height.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { chunks.computeIfAbsent(key(pos.x() >> 4, pos.z() >> 4), key -> new BlockState[256 * height])[index(pos)] = state; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState[] chunk = chunks.get(key(pos.x() >> 4, pos.z() >> 4));
        return chunk == null || pos.y() < minY || pos.y() >= minY + height || chunk[index(pos)] == null ? Blocks.AIR : chunk[index(pos)];
    }

    public void addFreshEntity(Entity entity) { entities.add(entity); }
    public List<Entity> entitiesForRendering() { return entities; }
    public Entity getEntity(int id) { return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast).filter(entity -> !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    private static long key(int chunkX, int chunkZ) { return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL; }
    private int index(BlockPos pos) { return (pos.y() - minY) * 256 + (pos.z() & 15) * 16 + (pos.x() & 15); }
}
