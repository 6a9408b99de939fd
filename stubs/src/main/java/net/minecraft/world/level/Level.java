// Stand-in for Minecraft's level: blocks in chunks, loaded once a block is set in them, and the entities.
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
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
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
    public boolean isClientSide() { return false; }
    public abstract MapItemSavedData getMapData(MapId mapId);
    public boolean hasChunk(int chunkX, int chunkZ) { return chunks.containsKey((long) chunkX << 32 | chunkZ & 0xFFFFFFFFL); }
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { chunks.computeIfAbsent((long) (pos.x() >> 4) << 32 | pos.z() >> 4 & 0xFFFFFFFFL, key -> new BlockState[256 * height])[index(pos)] = state; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState[] chunk = chunks.get((long) (pos.x() >> 4) << 32 | pos.z() >> 4 & 0xFFFFFFFFL);
        BlockState state = chunk == null || pos.y() < minY || pos.y() >= minY + height ? null : chunk[index(pos)];
        return state == null ? Blocks.AIR : state;
    }

    public void addFreshEntity(Entity entity) { entities.add(entity); }
    public List<Entity> entitiesForRendering() { return entities; }
    public Entity getEntity(int id) { return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast).filter(entity -> !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    private int index(BlockPos pos) { return (pos.y() - minY) * 256 + (pos.z() & 15) * 16 + (pos.x() & 15); }
}
