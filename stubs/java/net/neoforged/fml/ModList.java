/*
 * Stand-in for NeoForge's ModList: the loaded mods, read from every META-INF/neoforge.mods.toml on
 * the class path (the modId and displayName of each [[mods]] entry).
 */
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    /**
     * Only a double-quoted value alone on its line matches, and escapes stay raw; lines with
     * single quotes or a trailing comment are skipped, though TOML allows them.
     */
    private static final Pattern ENTRY = Pattern.compile("^\\s*(modId|displayName)\\s*=\\s*\"(.*)\"\\s*$");
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            for (final var url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (var reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    String id = null;
                    String name = null;
                    var inMods = false;
                    for (final var line : (Iterable<String>) reader.lines()::iterator) {
                        if (line.strip().startsWith("[")) {
                            add(id, name);
                            id = null;
                            name = null;
                            // A header followed by a comment does not count as [[mods]], though
                            // TOML allows it.
                            inMods = line.strip().equals("[[mods]]");
                        }
                        final var matcher = ENTRY.matcher(line);
                        if (!inMods || !matcher.matches()) {
                            continue;
                        }
                        if (matcher.group(1).equals("modId")) {
                            id = matcher.group(2);
                        } else {
                            name = matcher.group(2);
                        }
                    }
                    add(id, name);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private void add(String id, String name) {
        if (id != null) {
            final var displayName = name == null ? id : name;
            mods.put(id, new ModContainer(new IModInfo() {
                @Override
                public String getModId() {
                    return id;
                }

                @Override
                public String getDisplayName() {
                    return displayName;
                }
            }));
        }
    }

    public static synchronized ModList get() {
        return instance == null ? instance = new ModList() : instance;
    }

    public Optional<ModContainer> getModContainerById(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Set<String> modIds() {
        return mods.keySet();
    }
}
