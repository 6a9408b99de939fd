package com.lanravex.map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The blocks under a map: per pixel (px, pz) the column at centerX + (px - 64) * 2^scale (z
 * likewise) from minY up, each cell a MapColor id (0 = air), filled by capture passes in batches.
 */
public final class Map3DVolume {
    public static final int SIZE = 128;
    static final int COLUMNS = SIZE * SIZE;

    private final int centerX;
    private final int centerZ;
    private final byte scale;
    private final int minY;
    private final int height;
    // Cells of column (pz * SIZE + px) start at column * height, bottom first.
    private final byte[] cells;
    private final boolean[] captured = new boolean[COLUMNS];
    private int capturedColumns;
    private boolean ready;
    private long revision;
    private int[] passTargets = new int[0];
    private int nextTarget;
    private boolean passChanged;
    private boolean passMissedTarget;

    private Map3DVolume(int centerX, int centerZ, byte scale, int minY, int height) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.minY = minY;
        this.height = height;
        this.cells = new byte[COLUMNS * height];
    }

    public static Map3DVolume create(int centerX, int centerZ, byte scale, int minY, int height) {
        return new Map3DVolume(centerX, centerZ, scale, minY, height);
    }

    public boolean matches(int centerX, int centerZ, byte scale, int minY, int height) {
        return this.centerX == centerX && this.centerZ == centerZ && this.scale == scale && this.minY == minY && this.height == height;
    }

    // Ready once a pass has completed with a captured column; the revision rises with every
    // completed pass that changed something.
    public boolean isReady() {
        return ready;
    }

    public long revision() {
        return revision;
    }

    public byte scale() {
        return scale;
    }

    public int minY() {
        return minY;
    }

    public int height() {
        return height;
    }

    // The MapColor id at pixel (px, pz), yIndex blocks above minY.
    public int cell(int px, int pz, int yIndex) {
        return cells[(pz * SIZE + px) * height + yIndex] & 0xFF;
    }

    // True when a pixel the map has explored (colour != 0) has no captured column yet.
    public boolean hasUncapturedColumns(byte[] colors) {
        for (int column = 0; column < COLUMNS; column++) {
            if (colors[column] != 0 && !captured[column]) {
                return true;
            }
        }
        return false;
    }

    // A full pass targets every explored column, a refresh every captured one; false if none.
    public boolean beginCapturePass(byte[] colors, boolean fullPass) {
        int[] targets = new int[COLUMNS];
        int count = 0;
        for (int column = 0; column < COLUMNS; column++) {
            if (fullPass ? colors[column] != 0 : captured[column]) {
                targets[count++] = column;
            }
        }
        if (count == 0) {
            return false;
        }
        passTargets = Arrays.copyOf(targets, count);
        nextTarget = 0;
        passChanged = false;
        passMissedTarget = false;
        return true;
    }

    // Goes on from the last batch, at least one column, until the deadline (System.nanoTime) or
    // the last target. Columns in unloaded chunks are skipped and stay missing.
    public CaptureBatchResult captureBatch(ServerLevel level, long deadline) {
        boolean changed = false;
        while (nextTarget < passTargets.length) {
            changed |= captureColumn(level, passTargets[nextTarget++]);
            if (System.nanoTime() >= deadline) {
                break;
            }
        }
        passChanged |= changed;
        boolean complete = nextTarget >= passTargets.length;
        if (complete) {
            ready |= capturedColumns > 0;
            revision += passChanged ? 1 : 0;
            passChanged = false;
        }
        return new CaptureBatchResult(changed, complete, complete && !passMissedTarget, capturedColumns);
    }

    private boolean captureColumn(ServerLevel level, int column) {
        int blockX = centerX + (column % SIZE - SIZE / 2) * (1 << scale);
        int blockZ = centerZ + (column / SIZE - SIZE / 2) * (1 << scale);
        if (!level.hasChunk(blockX >> 4, blockZ >> 4)) {
            passMissedTarget = true;
            return false;
        }
        boolean changed = !captured[column];
        if (changed) {
            captured[column] = true;
            capturedColumns++;
        }
        int start = column * height;
        for (int yIndex = 0; yIndex < height; yIndex++) {
            BlockPos pos = new BlockPos(blockX, minY + yIndex, blockZ);
            byte color = (byte) level.getBlockState(pos).getMapColor(level, pos).id;
            if (cells[start + yIndex] != color) {
                cells[start + yIndex] = color;
                changed = true;
            }
        }
        return changed;
    }

    // Deflated bounds, ready flag, revision, then per column its captured flag and its cells.
    public byte[] compressedSnapshot() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream output = new DataOutputStream(new DeflaterOutputStream(bytes))) {
            output.writeInt(centerX);
            output.writeInt(centerZ);
            output.writeByte(scale);
            output.writeInt(minY);
            output.writeInt(height);
            output.writeBoolean(ready);
            output.writeLong(revision);
            for (int column = 0; column < COLUMNS; column++) {
                output.writeBoolean(captured[column]);
                if (captured[column]) {
                    output.write(cells, column * height, height);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return bytes.toByteArray();
    }

    // Anything malformed, truncated or followed by extra bytes throws.
    public static Map3DVolume fromCompressed(byte[] compressed) throws IOException {
        try (DataInputStream input = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(compressed)))) {
            int centerX = input.readInt();
            int centerZ = input.readInt();
            byte scale = input.readByte();
            int minY = input.readInt();
            int height = input.readInt();
            // The server accepts heights 1..1024; vanilla scales are 0..4.
            if (scale < 0 || scale > 4 || height <= 0 || height > 1024) {
                throw new IOException("Invalid 3D map bounds: scale " + scale + ", height " + height);
            }
            Map3DVolume volume = new Map3DVolume(centerX, centerZ, scale, minY, height);
            volume.ready = readFlag(input);
            volume.revision = input.readLong();
            for (int column = 0; column < COLUMNS; column++) {
                if (readFlag(input)) {
                    volume.captured[column] = true;
                    volume.capturedColumns++;
                    input.readFully(volume.cells, column * height, height);
                }
            }
            if (input.read() != -1) {
                throw new IOException("Unexpected data after the 3D map snapshot");
            }
            return volume;
        }
    }

    private static boolean readFlag(DataInputStream input) throws IOException {
        int flag = input.readUnsignedByte();
        if (flag > 1) {
            throw new IOException("Invalid flag in 3D map snapshot: " + flag);
        }
        return flag == 1;
    }

    public record CaptureBatchResult(boolean changed, boolean complete, boolean targetsCaptured, int totalCapturedColumns) {
    }
}
