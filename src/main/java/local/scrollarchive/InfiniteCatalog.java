/*
 * Keeps its own copies of the templates, made once with the given copy function and held in an
 * unmodifiable list. copyAt copies again on every call, so callers never get the stored template.
 * A slot out of range throws from List.get.
 */
package local.scrollarchive;

import java.util.List;
import java.util.function.UnaryOperator;

/** Hands out fresh copies of fixed templates without ever being exhausted. */
public final class InfiniteCatalog<T> {
    private final List<T> templates;
    private final UnaryOperator<T> copy;

    public InfiniteCatalog(List<T> templates, UnaryOperator<T> copy) {
        this.copy = copy;
        this.templates = templates.stream().map(copy).toList();
    }

    public int size() { return templates.size(); }
    public T copyAt(int slot) { return copy.apply(templates.get(slot)); }
}
