// Stand-in for Minecraft's saved data storage.
package net.minecraft.world.level.storage;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.world.level.saveddata.*;

public class DimensionDataStorage {
    private final Path directory;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Path directory) { this.directory = directory; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, ignored -> {
            if (Files.notExists(file(type))) return type.constructor().get();
            try (ObjectInputStream input = new ObjectInputStream(Files.newInputStream(file(type)))) {
                // The file is read with Java object serialization rather than Minecraft's
                // compressed NBT, so no data fixing runs.
                return type.codec().decode(input.readObject());
            } catch (IOException | ClassNotFoundException exception) {
                throw new IllegalStateException(exception);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void saveAll() {
        loaded.forEach((type, data) -> {
            if (!data.isDirty()) return;
            try {
                Files.createDirectories(directory);
                try (ObjectOutputStream output = new ObjectOutputStream(Files.newOutputStream(file(type)))) { output.writeObject(((SavedDataType<SavedData>) type).codec().encode(data)); }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        });
    }

    private Path file(SavedDataType<?> type) { return directory.resolve(type.id().namespace() + "_" + type.id().path() + ".dat"); }
}
