/*
 * Guards one client drag. begin records the revision and the start time. valid then fails once the
 * revision has changed or more than ten seconds have passed. An inactive session always counts as
 * valid.
 */
package local.scrollarchive;

/** Revision and expiry guard for a client drag. */
public final class DragSession {
    private static final long EXPIRES_MS = 10_000L;
    private boolean active;
    private long revision;
    private long started;

    public boolean active() { return active; }

    public void begin(long revision, long now) {
        active = true;
        this.revision = revision;
        started = now;
    }

    public boolean valid(long currentRevision, long now) {
        return !active || revision == currentRevision && now - started <= EXPIRES_MS;
    }

    public void end() { active = false; }
}
