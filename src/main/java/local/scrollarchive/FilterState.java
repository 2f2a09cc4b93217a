/*
 * Normalizes a filter in its compact constructor. Strings are cut to their limits and stripped,
 * and null becomes empty. Levels are clamped to 0..1000 with the maximum never below the minimum.
 * sort is clamped to 0..4 and availability to 0..2, and the six-argument constructor sets
 * availability to 0.
 */
package local.scrollarchive;

import java.util.Locale;

public record FilterState(String query, String school, String addon, int minLevel,
                          int maxLevel, int sort, int availability) {
    public FilterState(String query, String school, String addon, int minLevel, int maxLevel, int sort) {
        this(query, school, addon, minLevel, maxLevel, sort, 0);
    }
    public static final FilterState DEFAULT = new FilterState("", "", "", 0, 1000, 0);
    public FilterState {
        query = trim(query, 96);
        school = trim(school, 128);
        addon = trim(addon, 64);
        minLevel = Math.clamp(minLevel, 0, 1000);
        // The maximum is clamped against the already clamped minimum. For example, a minimum of 50
        // and a maximum of 10 give 50 and 50.
        maxLevel = Math.clamp(maxLevel, minLevel, 1000);
        sort = Math.clamp(sort, 0, 4);
        availability = Math.clamp(availability, 0, 2);
    }
    private static String trim(String value, int max) {
        // Cutting happens before stripping, so the result can be shorter than max once the
        // surrounding spaces are removed.
        return value == null ? "" : value.substring(0, Math.min(value.length(), max)).strip();
    }
    public String normalizedQuery() { return query.toLowerCase(Locale.ROOT); }
}
