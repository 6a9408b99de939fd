// Stand-in for Minecraft's text: a translation key, shown through the loaded mods' en_us language files.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.*;
import java.util.*;
import net.fabricmc.loader.api.FabricLoader;

public record Component(String key) {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    static {
        FabricLoader.getInstance().mods().forEach(mod -> {
            InputStream input = ClassLoader.getSystemResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (input != null) JsonParser.parseReader(new InputStreamReader(input)).getAsJsonObject().entrySet().forEach(entry -> LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        });
    }

    public static Component translatable(String key) { return new Component(key); }
    public String getString() { return LANGUAGE.getOrDefault(key, key); }
}
