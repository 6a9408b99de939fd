package com.lanravex.client.map;

import com.lanravex.map.Map3DVolume;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.material.MapColor;

/**
 * Quads of a volume at four levels: 0 full, 1 half- and 2 third-volume (cells of 2 and 3 voxels
 * taking their topmost non-air voxel), 3 surface. Corners keep map pixels and block heights.
 */
final class Map3DMesh {
    private static final int SIZE = Map3DVolume.SIZE;
    private static final int WATER = MapColor.WATER.id;
    // Face directions: 0 = -x, 1 = +x, 2 = -z, 3 = +z (edge bit 1 << direction), 4 = down, 5 = up.
    private static final int UP = 5;
    private static final int[] STEP_X = {-1, 1, 0, 0, 0, 0};
    private static final int[] STEP_Z = {0, 0, -1, 1, 0, 0};
    private static final int[] STEP_Y = {0, 0, 0, 0, -1, 1};

    private final float depthPerBlock;
    private final List<List<Quad>> opaque = new ArrayList<>();
    private final List<List<Quad>> water = new ArrayList<>();
    // Quads of levels 0 to 2 reaching above countedStartY, counted again only when startY changes.
    private final long[] quadsAbove = new long[3];
    private int countedStartY = Integer.MIN_VALUE;

    private Map3DMesh(float depthPerBlock) {
        this.depthPerBlock = depthPerBlock;
    }

    static Map3DMesh build(Map3DVolume volume) {
        Map3DMesh mesh = new Map3DMesh(1.0F / (1 << volume.scale()));
        for (int cellSize = 1; cellSize <= 3; cellSize++) {
            mesh.addCellFaces(volume, cellSize);
        }
        mesh.addSurface(volume);
        return mesh;
    }

    // d = sqrt(distanceSq) + offset: level 0 below 8 blocks, 1 below 16, 2 below 32, else 3.
    static int detailLevel(double distanceSq, double offset) {
        double distance = Math.sqrt(distanceSq) + offset;
        return distance < 8.0D ? 0 : distance < 16.0D ? 1 : distance < 32.0D ? 2 : 3;
    }

    // Finer while the finer level's quads reaching above startY are no more than this level's.
    int detailLevelForStartY(int detailLevel, int startY) {
        int level = detailLevel;
        while (level > 0 && quadsAbove(level - 1, startY) <= quadCount(detailLevel)) {
            level--;
        }
        return level;
    }

    int opaqueQuadCount(int detailLevel) {
        return opaque.get(detailLevel).size();
    }

    int waterQuadCount(int detailLevel) {
        return water.get(detailLevel).size();
    }

    int fullQuadCount() {
        return quadCount(0);
    }

    int halfVolumeQuadCount() {
        return quadCount(1);
    }

    int thirdVolumeQuadCount() {
        return quadCount(2);
    }

    int surfaceQuadCount() {
        return quadCount(3);
    }

    void emitOpaque(PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int detailLevel, int startY) {
        emit(opaque.get(detailLevel), pose, buffer, lightCoords, 0, startY);
    }

    // Border walls whose edge bit is set in hiddenWaterEdges are left out.
    void emitWater(PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int hiddenWaterEdges, int detailLevel, int startY) {
        emit(water.get(detailLevel), pose, buffer, lightCoords, hiddenWaterEdges, startY);
    }

    private int quadCount(int detailLevel) {
        return opaque.get(detailLevel).size() + water.get(detailLevel).size();
    }

    private long quadsAbove(int detailLevel, int startY) {
        if (startY != countedStartY) {
            countedStartY = startY;
            for (int level = 0; level < quadsAbove.length; level++) {
                quadsAbove[level] = opaque.get(level).stream().filter(quad -> quad.top() > startY).count()
                    + water.get(level).stream().filter(quad -> quad.top() > startY).count();
            }
        }
        return quadsAbove[detailLevel];
    }

    // Clips to blockY >= startY: lower corners are raised to startY, and a quad with nothing left
    // is dropped. The relief rises toward the viewer: z = -(blockY - startY) / 2^scale.
    private void emit(List<Quad> quads, PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int hiddenEdges, int startY) {
        for (Quad quad : quads) {
            if ((quad.edge() & hiddenEdges) != 0 || quad.top() <= startY && quad.bottom() < startY) {
                continue;
            }
            float[] corners = quad.corners();
            for (int index = 0; index < 12; index += 3) {
                float depth = -(Math.max(corners[index + 2], startY) - startY) * depthPerBlock;
                buffer.addVertex(pose, corners[index], corners[index + 1], depth).setColor(quad.color()).setLight(lightCoords);
            }
        }
    }

    // Every face between a solid cell and air, water or the volume's border; water gives its top
    // faces under air and its walls at the map border.
    private void addCellFaces(Map3DVolume volume, int cellSize) {
        int columns = (SIZE + cellSize - 1) / cellSize;
        int layers = (volume.height() + cellSize - 1) / cellSize;
        byte[] grid = new byte[columns * columns * layers];
        for (int cell = 0; cell < grid.length; cell++) {
            grid[cell] = (byte) topmostVoxel(volume, cell / layers % columns * cellSize, cell / layers / columns * cellSize, cell % layers * cellSize, cellSize);
        }
        List<Quad> solid = new ArrayList<>();
        List<Quad> liquid = new ArrayList<>();
        for (int cell = 0; cell < grid.length; cell++) {
            int value = grid[cell];
            int cx = cell / layers % columns;
            int cz = cell / layers / columns;
            int cy = cell % layers;
            float x0 = cx * cellSize;
            float z0 = cz * cellSize;
            float b0 = volume.minY() + cy * cellSize;
            for (int direction = 0; value != 0 && direction < 6; direction++) {
                int nx = cx + STEP_X[direction];
                int nz = cz + STEP_Z[direction];
                int ny = cy + STEP_Y[direction];
                boolean outside = nx < 0 || nx >= columns || nz < 0 || nz >= columns || ny < 0 || ny >= layers;
                int neighbour = outside ? 0 : grid[(nz * columns + nx) * layers + ny];
                int edge = direction < 4 && outside ? 1 << direction : 0;
                if (value != WATER ? neighbour == 0 || neighbour == WATER : direction == UP ? neighbour == 0 : edge != 0) {
                    (value == WATER ? liquid : solid).add(new Quad(corners(direction, x0, Math.min(x0 + cellSize, SIZE), z0, Math.min(z0 + cellSize, SIZE),
                        b0, Math.min(b0 + cellSize, volume.minY() + volume.height())), color(value, direction), edge));
                }
            }
        }
        opaque.add(solid);
        water.add(liquid);
    }

    // Each column's top face and its side faces down to the lower neighbour's top, or to the
    // volume's bottom at the map border; water keeps only its top and its border walls.
    private void addSurface(Map3DVolume volume) {
        int[] tops = new int[SIZE * SIZE];
        int[] kinds = new int[SIZE * SIZE];
        for (int column = 0; column < SIZE * SIZE; column++) {
            for (int yIndex = volume.height() - 1; yIndex >= 0 && kinds[column] == 0; yIndex--) {
                kinds[column] = volume.cell(column % SIZE, column / SIZE, yIndex);
                tops[column] = kinds[column] == 0 ? volume.minY() : volume.minY() + yIndex + 1;
            }
        }
        List<Quad> solid = new ArrayList<>();
        List<Quad> liquid = new ArrayList<>();
        for (int column = 0; column < SIZE * SIZE; column++) {
            int kind = kinds[column];
            int px = column % SIZE;
            int pz = column / SIZE;
            float top = tops[column];
            List<Quad> quads = kind == WATER ? liquid : solid;
            if (kind != 0) {
                quads.add(new Quad(corners(UP, px, px + 1, pz, pz + 1, top, top), color(kind, UP), 0));
            }
            for (int direction = 0; kind != 0 && direction < 4; direction++) {
                int nx = px + STEP_X[direction];
                int nz = pz + STEP_Z[direction];
                boolean border = nx < 0 || nx >= SIZE || nz < 0 || nz >= SIZE;
                float bottom = border ? volume.minY() : tops[nz * SIZE + nx];
                if (bottom < top && (kind != WATER || border)) {
                    quads.add(new Quad(corners(direction, px, px + 1, pz, pz + 1, bottom, top), color(kind, direction), border ? 1 << direction : 0));
                }
            }
        }
        opaque.add(solid);
        water.add(liquid);
    }

    private static int topmostVoxel(Map3DVolume volume, int px0, int pz0, int yIndex0, int cellSize) {
        for (int yIndex = Math.min(yIndex0 + cellSize, volume.height()) - 1; yIndex >= yIndex0; yIndex--) {
            for (int pz = pz0; pz < Math.min(pz0 + cellSize, SIZE); pz++) {
                for (int px = px0; px < Math.min(px0 + cellSize, SIZE); px++) {
                    if (volume.cell(px, pz, yIndex) != 0) {
                        return volume.cell(px, pz, yIndex);
                    }
                }
            }
        }
        return 0;
    }

    private static float[] corners(int direction, float x0, float x1, float z0, float z1, float b0, float b1) {
        return switch (direction) {
            case 0 -> new float[] {x0, z0, b0, x0, z0, b1, x0, z1, b1, x0, z1, b0};
            case 1 -> new float[] {x1, z0, b0, x1, z1, b0, x1, z1, b1, x1, z0, b1};
            case 2 -> new float[] {x0, z0, b0, x1, z0, b0, x1, z0, b1, x0, z0, b1};
            case 3 -> new float[] {x0, z1, b0, x0, z1, b1, x1, z1, b1, x1, z1, b0};
            case 4 -> new float[] {x0, z0, b0, x1, z0, b0, x1, z1, b0, x0, z1, b0};
            default -> new float[] {x0, z0, b1, x0, z1, b1, x1, z1, b1, x1, z0, b1};
        };
    }

    // ARGB: the map colour, at 4/5 brightness on all faces but the top; water is translucent.
    private static int color(int mapColorId, int direction) {
        int rgb = MapColor.byId(mapColorId).col;
        int shade = direction == UP ? 5 : 4;
        rgb = (rgb >> 16 & 0xFF) * shade / 5 << 16 | (rgb >> 8 & 0xFF) * shade / 5 << 8 | (rgb & 0xFF) * shade / 5;
        return (mapColorId == WATER ? 0xB0 : 0xFF) << 24 | rgb;
    }

    // Corners are (x, y, blockY) triples; top and bottom are the highest and lowest blockY.
    private record Quad(float[] corners, int color, int edge) {
        float top() {
            return Math.max(Math.max(corners[2], corners[5]), Math.max(corners[8], corners[11]));
        }

        float bottom() {
            return Math.min(Math.min(corners[2], corners[5]), Math.min(corners[8], corners[11]));
        }
    }
}
