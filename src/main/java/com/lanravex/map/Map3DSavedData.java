/*
 * Stores one 3D map volume per map id as level saved data, held in a single binary blob under the
 * codec field payload. The blob holds a magic number, a format version and an entry count. Each
 * entry then gives the map id, a byte length and that many compressed bytes. Loading and saving
 * mirror each other, and getOrCreate marks the data dirty whenever it stores a new volume.
 */
package com.lanravex.map;

import com.lanravex.Maps3D;
import com.lanravex.network.Map3DDataPayload;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class Map3DSavedData extends SavedData {
    private static final int MAGIC = 0x33445344;
    private static final int FORMAT_VERSION = 1;
    /**
     * Upper bound on the entry count read back, checked before any entry is read.
     */
    private static final int MAX_MAPS = 65_536;

    public static final Codec<Map3DSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BYTE_BUFFER.fieldOf("payload").forGetter(Map3DSavedData::encode)
    ).apply(instance, Map3DSavedData::new));

    /**
     * The no-argument constructor makes the empty store used when nothing is saved yet; loading
     * from disk goes through the codec and the decoding constructor.
     */
    public static final SavedDataType<Map3DSavedData> TYPE = new SavedDataType<>(
        Maps3D.id("map_volumes"),
        Map3DSavedData::new,
        CODEC,
        DataFixTypes.SAVED_DATA_MAP_DATA
    );

    private final Map<Integer, Map3DVolume> volumes = new HashMap<>();

    public Map3DSavedData() {
    }

    private Map3DSavedData(ByteBuffer encoded) {
        // Reading from a duplicate leaves the codec's buffer position untouched.
        ByteBuffer copy = encoded.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes))) {
            // A wrong header, a bad count, a bad length or a truncated entry abandons the whole
            // load through the outer catch, which then clears any volumes already read.
            if (input.readInt() != MAGIC || input.readInt() != FORMAT_VERSION) {
                throw new IOException("Unsupported 3D map saved-data format");
            }
            int count = input.readInt();
            if (count < 0 || count > MAX_MAPS) {
                throw new IOException("Invalid 3D map count: " + count);
            }
            for (int index = 0; index < count; index++) {
                int mapId = input.readInt();
                int length = input.readInt();
                // Entry lengths are capped at the same limit as the network payload.
                if (length < 0 || length > Map3DDataPayload.MAX_COMPRESSED_BYTES) {
                    throw new IOException("Invalid compressed 3D map length: " + length);
                }
                byte[] compressed = input.readNBytes(length);
                if (compressed.length != length) {
                    throw new IOException("Truncated 3D map saved data");
                }
                // A single entry that fails to decompress is logged and skipped while the rest
                // still load; with three entries and a corrupt second one, two remain.
                try {
                    volumes.put(mapId, Map3DVolume.fromCompressed(compressed));
                } catch (IOException exception) {
                    Maps3D.LOGGER.warn("Ignoring corrupt 3D data for map {}", mapId, exception);
                }
            }
        } catch (IOException exception) {
            Maps3D.LOGGER.error("Could not load 3D map saved data; starting with an empty cache", exception);
            volumes.clear();
        }
    }

    private ByteBuffer encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream output = new DataOutputStream(bytes)) {
                output.writeInt(MAGIC);
                output.writeInt(FORMAT_VERSION);
                // Empty data encodes to 12 bytes, the three header ints; each entry adds 8 bytes
                // plus its compressed size.
                output.writeInt(volumes.size());
                for (Map.Entry<Integer, Map3DVolume> entry : volumes.entrySet()) {
                    byte[] compressed = entry.getValue().compressedSnapshot();
                    output.writeInt(entry.getKey());
                    output.writeInt(compressed.length);
                    output.write(compressed);
                }
            }
            return ByteBuffer.wrap(bytes.toByteArray());
        } catch (IOException exception) {
            // The checked exception is rethrown unchecked because the codec getter cannot declare
            // it.
            throw new IllegalStateException("Could not encode 3D map saved data", exception);
        }
    }

    /**
     * Returns null for a map with no stored volume.
     */
    public Map3DVolume get(int mapId) {
        return volumes.get(mapId);
    }

    /**
     * An existing volume is kept only if it matches the given center, scale, minimum Y and height;
     * otherwise a newly created one replaces it and the data is marked dirty so the change is
     * saved.
     */
    public Map3DVolume getOrCreate(int mapId, int centerX, int centerZ, byte scale, int minY, int height) {
        Map3DVolume current = volumes.get(mapId);
        if (current != null && current.matches(centerX, centerZ, scale, minY, height)) {
            return current;
        }

        Map3DVolume replacement = Map3DVolume.create(centerX, centerZ, scale, minY, height);
        volumes.put(mapId, replacement);
        setDirty();
        return replacement;
    }
}
