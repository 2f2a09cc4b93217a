/*
 * Stand-in for Minecraft's Language: English strings read from assets/NAMESPACE/lang/en_us.json on
 * the class path, for the minecraft namespace and every mod that ModList knows.
 */
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.ModList;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        load("minecraft");
        ModList.get().modIds().forEach(this::load);
    }

    /**
     * Built once on first call and kept; the game swaps the instance each time language resources
     * load.
     */
    public static synchronized Language getInstance() {
        return instance == null ? instance = new Language() : instance;
    }

    private void load(String namespace) {
        try {
            final var loader = Language.class.getClassLoader();
            for (final var url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public String getOrDefault(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    /**
     * The game reorders bidirectional text here; the stub passes the plain string through.
     */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return FormattedCharSequence.forward(text.getString());
    }
}
