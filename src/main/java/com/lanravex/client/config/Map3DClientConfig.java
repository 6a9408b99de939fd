/*
 * Reads two client settings into static fields that rendering code queries through the getters.
 * load must run before they are read; until then the field initialisers (rendering on, MEDIUM)
 * stand.
 */
package com.lanravex.client.config;

import com.lanravex.Maps3D;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client settings from maps3d-client.properties in the config folder, read at client start. A
 * missing file is written with the defaults; a bad value is logged and its default kept.
 */
public final class Map3DClientConfig {
    private static final String FILE_NAME = "maps3d-client.properties";
    private static boolean renderingEnabled = true;
    private static LodAggressiveness lodAggressiveness = LodAggressiveness.MEDIUM;

    private Map3DClientConfig() {
    }

    // Blocks added to the camera distance before choosing a detail level.
    public enum LodAggressiveness {
        /**
         * LOW subtracts 8 blocks, so a map 20 blocks away is treated as 12 and gets a finer level
         * (1 instead of 2); HIGH adds 8 and coarsens it.
         */
        LOW(-8.0D),
        MEDIUM(0.0D),
        HIGH(8.0D);

        private final double distanceOffset;

        LodAggressiveness(double distanceOffset) {
            this.distanceOffset = distanceOffset;
        }

        public double distanceOffset() {
            return distanceOffset;
        }
    }

    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        Properties properties = new Properties();
        try {
            // Only a missing file is written; an existing one is never overwritten, even when its
            // values are invalid.
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, "# lodAggressiveness: LOW, MEDIUM or HIGH\nrenderingEnabled=true\nlodAggressiveness=MEDIUM\n");
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            }
        } catch (IOException exception) {
            // After a failure the properties may be empty or partly loaded, so the getProperty
            // defaults below fill the gaps.
            Maps3D.LOGGER.warn("Could not read or write {}; using the defaults", file, exception);
        }

        String rendering = properties.getProperty("renderingEnabled", "true").trim();
        // Any value other than false (case-insensitive) counts as true, so a typo such as 'flase'
        // leaves rendering on and is only logged.
        renderingEnabled = !rendering.equalsIgnoreCase("false");
        if (renderingEnabled && !rendering.equalsIgnoreCase("true")) {
            Maps3D.LOGGER.warn("Invalid renderingEnabled '{}' in {}; keeping true", rendering, FILE_NAME);
        }
        String lod = properties.getProperty("lodAggressiveness", "MEDIUM").trim();
        try {
            // Trim and upper-casing let ' high ' resolve to HIGH, while a value like 'medium-high'
            // throws and falls back.
            lodAggressiveness = LodAggressiveness.valueOf(lod.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            lodAggressiveness = LodAggressiveness.MEDIUM;
            Maps3D.LOGGER.warn("Invalid lodAggressiveness '{}' in {}; keeping MEDIUM", lod, FILE_NAME);
        }
    }

    public static boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public static LodAggressiveness lodAggressiveness() {
        return lodAggressiveness;
    }
}
