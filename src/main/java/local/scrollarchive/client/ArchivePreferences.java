/*
 * Keeps one cached filter state for the Archive screen and mirrors it to a JSON file in the config
 * directory through FilterStore. load fills the cache lazily on first use, and save updates both
 * the cache and the file.
 */
package local.scrollarchive.client;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import local.scrollarchive.FilterState;
import local.scrollarchive.FilterStore;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Remembers the Archive screen's filter between reopenings, stored in a
 * client-side JSON file in the config directory.
 */
public final class ArchivePreferences {
    private static FilterState saved;

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve("scrollarchive-ui.json");
    }

    public static FilterState load() {
        if (saved == null) {
            // DEFAULT is set before the read so a failed read still leaves a usable value, and
            // because the cache is then non-null the file is not read again for the rest of the
            // session.
            saved = FilterState.DEFAULT;
            try {
                saved = FilterStore.load(path());
            } catch (Exception exception) {
                LogUtils.getLogger().warn("Could not read Scroll Archive preferences", exception);
            }
        }
        return saved;
    }

    public static void save(FilterState state) {
        if (state == null) {
            return;
        }
        // Skip writing when nothing changed and the file already exists.
        if (state.equals(saved) && Files.isRegularFile(path())) {
            return;
        }
        // The cache is updated before writing, so it holds the new state even if the write fails;
        // a later save of an equal state writes again only when the file is still absent.
        saved = state;
        try {
            FilterStore.save(path(), state);
        } catch (Exception exception) {
            LogUtils.getLogger().warn("Could not save Scroll Archive preferences", exception);
        }
    }

}
