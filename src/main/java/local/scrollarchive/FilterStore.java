/*
 * Loads and saves a FilterState as pretty-printed JSON. A missing file, or JSON that yields null,
 * loads as DEFAULT. I/O and read errors are passed to the caller.
 */
package local.scrollarchive;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class FilterStore {
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private FilterStore() {}

    public static FilterState load(Path path) throws IOException {
        if (!Files.isRegularFile(path)) return FilterState.DEFAULT;
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            FilterState filter = JSON.fromJson(reader, FilterState.class);
            return filter == null ? FilterState.DEFAULT : filter;
        }
    }
    public static void save(Path path, FilterState filter) throws IOException {
        // Creates the parent folders first, so saving into a new directory works.
        Files.createDirectories(path.toAbsolutePath().getParent());
        // The text goes to a sibling file ending in ".tmp" first. The target is replaced only
        // after the whole JSON has been written, so an interrupted write leaves the old file in
        // place.
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(tmp, JSON.toJson(filter));
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
    }
}
