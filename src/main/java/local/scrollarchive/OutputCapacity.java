/*
 * Checks whether incoming items fit a slot. The stored count must lie in 0..limit, the incoming
 * count must be positive, a non-empty slot needs compatible items, and the incoming count must fit
 * the space left. For example, 10 stored with a limit of 16 accepts up to 6.
 */
package local.scrollarchive;

public final class OutputCapacity {
    private OutputCapacity() {}
    public static boolean fits(int stored, int slotLimit, int incoming, boolean compatible) {
        return stored >= 0 && stored <= slotLimit && incoming > 0 && (stored == 0 || compatible)
                && incoming <= slotLimit - stored;
    }
}
