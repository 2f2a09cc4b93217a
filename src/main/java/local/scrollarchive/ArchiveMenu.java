/*
 * Runs a storage menu for a scroll archive block. A 36-slot window pages through the stored
 * scrolls, grouped by spell, and sits beside the player inventory, a six-slot workspace and 36
 * hidden preview slots. On the server, where archive is non-null, every click and workshop request
 * arrives as a payload carrying the client's view revision. A request whose revision no longer
 * matches is dropped and the full state is resent. refreshView rebuilds the page mapping from the
 * archive, the filter, the chosen levels and the optional book view, and publishes counts and
 * status through ContainerData. The client, built with a null archive, reads everything back from
 * that data, and workshop actions inscribe, copy, upgrade and extract scrolls by driving station
 * menus from WorkshopRecipes.
 */
package local.scrollarchive;

import io.redspace.ironsspellbooks.api.item.ISpellbook;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableMenu;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ArchiveMenu extends AbstractContainerMenu implements ArchiveContext {
    /**
     * Menu slot layout follows from the addSlot order: 0-35 is the visible page, 36-71 the player
     * inventory, 72-77 the workspace and 78-113 the hidden ghost slots.
     */
    public static final int PAGE_SIZE = 36;
    public static final int WORK_FIRST = 72;
    public static final int WORK_COUNT = 6;
    /**
     * First ghost slot index; click and quick-move handlers reject anything at or past it.
     */
    public static final int VISIBLE_END = 78;

    private final ArchiveBlockEntity archive;
    private final Container visible;
    /**
     * For each visible slot, the entry slot it shows: an archive storage slot, or a catalog or
     * book id from CatalogMerger; -1 means empty.
     */
    private final int[] mapping = new int[PAGE_SIZE];
    private final ContainerData data;
    private final Player owner;
    private boolean linkedBook;
    /**
     * Lets refreshBook link the equipped spellbook into an empty book slot; toggleBook clears it
     * when the player unlinks, so the book is not relinked at once.
     */
    private boolean autoBook = true;
    /**
     * Keyed by spell id; holds the level the player cycled to for a group that has several levels,
     * and is passed to Group.selected when the page is built.
     */
    private final Map<String, Integer> levelChoices = new HashMap<>();
    private final SpellGroups.Group[] groups = new SpellGroups.Group[PAGE_SIZE];
    /**
     * Preview stacks for entries with no real stored stack (catalog ghosts or book spells), read
     * through previewItem with the same index as the visible slot.
     */
    private final SimpleContainer ghosts = new SimpleContainer(PAGE_SIZE);
    private final SimpleContainer workspace = new SimpleContainer(WORK_COUNT);
    /**
     * One-count copy of the scroll chosen for the workshop; chosenSlot is the menu slot it was
     * picked from and chosenBookSlot the book spell index in book view, or -1.
     */
    private ItemStack chosen = ItemStack.EMPTY;
    private int chosenSlot = -1;
    private int chosenBookSlot = -1;
    /**
     * Archive page saved when book view opens and restored when it closes.
     */
    private int archivePage;
    private boolean bookView;
    private ItemStack bookSnapshot = ItemStack.EMPTY;
    private List<BookViewModel.Spell> bookSpells = List.of();
    /**
     * Keyed by CatalogMerger.ghost of the book's spell index and filled by readBookSpells.
     */
    private final Map<Integer, ItemStack> bookPreviews = new HashMap<>();
    private FilterState filter = FilterState.DEFAULT;
    /**
     * Spell ids the client matched by display name; ArchiveQuery.select uses them alongside the
     * filter.
     */
    private Set<String> localizedMatches = Set.of();
    /**
     * Together with filterDirty, this lets refreshView skip rebuilds until the archive revision
     * changes or something marks the view dirty.
     */
    private long observedRevision = Long.MIN_VALUE;
    private boolean filterDirty = true;
    /**
     * While a quick-craft drag is active, refreshView and refreshBook return early, so mapping
     * stays fixed for the slots the drag already touched.
     */
    private final DragSession drag = new DragSession();

    /**
     * Client-side constructor; a null archive makes every getter read synced ContainerData instead
     * of server fields.
     */
    public ArchiveMenu(int id, Inventory inventory) { this(id, inventory, null); }

    public ArchiveMenu(int id, Inventory inventory, ArchiveBlockEntity archive) {
        super(ArchiveMod.ARCHIVE_MENU.get(), id);
        this.archive = archive;
        owner = inventory.player;
        Arrays.fill(mapping, -1);
        // The client gets a plain container that vanilla slot sync fills; the server's
        // ViewContainer reads and writes archive storage through mapping.
        visible = archive == null ? new SimpleContainer(PAGE_SIZE) : new ViewContainer();
        // 0 page, 1 pages, 2 matches, 3 stacks, 4-5 item total, 6 revision, 7 creative,
        // 8 status, 9 linked book, 10-45 level counts per visible slot, 46 book view
        data = new SimpleContainerData(47);
        // Visible grid, 4 rows of 9; slot index y * 9 + x matches the mapping index.
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 9; x++) {
                addSlot(new Slot(visible, y * 9 + x, 140 + x * 18, 62 + y * 18) {
                    @Override public boolean mayPlace(ItemStack stack) {
                        // On the server a placement needs the slot already mapped or a free
                        // archive slot to claim; the client, with no archive, only checks the item
                        // and mode.
                        return !bookView() && !isCreativeArchive() && ScrollInfo.accepts(stack)
                               && (archive == null || mapping[index] >= 0 || archive.firstEmpty() >= 0);
                    }
                });
            }
        }
        for (int y = 0; y < 3; y++) {
            // Main inventory rows become menu slots 36-62, and the hotbar loop below adds 63-71.
            for (int x = 0; x < 9; x++) addSlot(new Slot(inventory, 9 + y * 9 + x, 140 + x * 18, 174 + y * 18));
        }
        for (int x = 0; x < 9; x++) addSlot(new Slot(inventory, x, 140 + x * 18, 232));
        // Workspace slots 72-77. Index 0 is the book slot (size 1, spellbooks only, fixed while
        // linked) and index 5 is output only. Performing actions reads 1-3 as the forge's ink,
        // blank scroll and focus, 1 as the anvil's second input and 4 as a scroll source.
        for (int i = 0; i < WORK_COUNT; i++) {
            final int workIndex = i;
            addSlot(new Slot(workspace, i, 322 + i * 18, 213) {
                @Override public boolean mayPlace(ItemStack stack) {
                    return workIndex != 5 && (workIndex != 0 || (!linkedBook() && stack.getItem() instanceof ISpellbook));
                }
                @Override public boolean mayPickup(Player player) { return workIndex != 0 || !linkedBook(); }
                @Override public int getMaxStackSize() { return workIndex == 0 ? 1 : super.getMaxStackSize(); }
            });
        }
        for (int i = 0; i < PAGE_SIZE; i++) {
            // Ghost slots are inactive, off screen and refuse all transfers; they exist only so
            // vanilla sync carries preview stacks to the client.
            addSlot(new Slot(ghosts, i, -10000, -10000) {
                @Override public boolean isActive() { return false; }
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override public boolean mayPickup(Player player) { return false; }
            });
        }
        // Must follow the slots, and the data must be registered before the refresh calls write
        // values into it.
        addDataSlots(data);
        if (archive != null) {
            // Book first, so a book view rebuilt by refreshView reads the current book.
            refreshBook();
            refreshView();
        }
    }

    public FilterState filter() { return filter; }
    @Override public ArchiveBlockEntity archive() { return archive; }
    public int page() { return data.get(0); }
    public int pages() { return Math.max(1, data.get(1)); }
    public int matchingStacks() { return data.get(2); }
    public int totalStacks() { return data.get(3); }
    /**
     * Container data travels as 16-bit values, so the total comes in two halves; 70000 arrives as
     * 4464 and 1, and 4464 | (1 << 16) gives 70000.
     */
    public int totalItems() { return (data.get(4) & 0xFFFF) | ((data.get(5) & 0xFFFF) << 16); }
    public int revision() { return data.get(6); }
    public boolean isCreativeArchive() { return archive == null ? data.get(7) == 1 : archive.isCreative(); }
    public int status() { return data.get(8); }
    public boolean linkedBook() { return archive == null ? data.get(9) == 1 : linkedBook; }
    /**
     * Book view stores -1 for locked spells; clamping keeps the displayed count at 0 or more, and
     * bookLocked reads the sign.
     */
    public int levelCount(int slot) { return Math.max(0, data.get(10 + slot)); }
    public boolean bookView() { return archive == null ? data.get(46) == 1 : bookView; }
    public boolean bookLocked(int slot) { return bookView() && data.get(10 + slot) < 0; }
    /**
     * Shows the real stack when present and otherwise the ghost preview for the same index.
     */
    public ItemStack previewItem(int slot) {
        ItemStack stack = slots.get(slot).getItem();
        return stack.isEmpty() ? ghosts.getItem(slot) : stack;
    }
    /**
     * True for a catalog entry shown as a preview with no stored stack; book previews never count
     * as missing.
     */
    public boolean missing(int slot) { return !bookView() && slots.get(slot).getItem().isEmpty() && !ghosts.getItem(slot).isEmpty(); }
    public ItemStack workItem(int slot) { return workspace.getItem(slot); }

    public void requestWorkshop(int action, int index) {
        // The current revision lets the server drop the request if the client's view is out of
        // date.
        PacketDistributor.sendToServer(new WorkshopPayload(containerId, action, index, revision()));
    }

    /**
     * Runs on the client: it matches the query against display names and ids of every registered
     * spell and sends the matching ids with the filter.
     */
    public void requestFilter(FilterState next, int page) {
        filter = next;
        List<String> matches = new ArrayList<>();
        if (!next.query().isBlank()) {
            String query = next.normalizedQuery();
            int bytes = 0;
            for (AbstractSpell spell : SpellRegistry.REGISTRY) {
                // A spell whose name or resource throws is skipped instead of aborting the whole
                // search.
                try {
                    String id = spell.getSpellResource().toString();
                    if (!spell.getDisplayName(null).getString().toLowerCase(Locale.ROOT).contains(query)
                            && !id.contains(query)) continue;
                    // The caps skip an entry instead of stopping the loop. At 23990 bytes used, a
                    // 12-character id needs 23990 + 15 > 24000 and is skipped, but a later
                    // 5-character id still fits at 23998; ids over 128 characters are always
                    // skipped.
                    if (matches.size() >= FilterPayload.MAX_MATCHES
                            || bytes + id.length() + 3 > FilterPayload.MAX_MATCH_BYTES || id.length() > 128) continue;
                    matches.add(id);
                    bytes += id.length() + 3;
                } catch (RuntimeException ignored) {
                }
            }
        }
        PacketDistributor.sendToServer(new FilterPayload(containerId, next, page, matches));
    }

    public void requestArchiveClick(int slot, int button, ClickType click) {
        PacketDistributor.sendToServer(new ArchiveClickPayload(containerId, slot, button, click.ordinal(), revision()));
    }

    /**
     * Server side of requestFilter. Any drag is cancelled because the mapping is about to change;
     * refreshView later clamps the stored page to the new page count.
     */
    public void acceptFilter(FilterState next, int page, List<String> matches) {
        if (archive == null) return;
        cancelDrag();
        filter = next;
        localizedMatches = new HashSet<>(matches);
        data.set(0, Math.max(0, page));
        filterDirty = true;
        refreshView();
        broadcastChanges();
    }

    public void acceptArchiveClick(int slot, int button, int clickOrdinal, int expectedRevision, Player player) {
        // Accepts -999 (click outside), -1, or a non-ghost slot, and a known ClickType ordinal;
        // buttons above 10 are rejected just after.
        if (archive == null || slot < -999 || slot >= VISIBLE_END || slot < 0 && slot != -999 && slot != -1
                || clickOrdinal < 0 || clickOrdinal >= ClickType.values().length || !stillValid(player)) return;
        ClickType click = ClickType.values()[clickOrdinal];
        if (button < 0 || button > 10) return;
        // A drag made stale by an archive change or timeout is dropped and the client gets the
        // full state.
        if (!drag.valid(archive.revision(), System.currentTimeMillis())) {
            cancelDrag();
            refreshView();
            broadcastFullState();
            return;
        }
        // Rebuild first so the revision compared below reflects the current archive; during a drag
        // the mapping is left as it is.
        if (!drag.active()) refreshView();
        // A different revision means the client clicked against an older mapping, so nothing is
        // applied.
        if (expectedRevision != revision()) {
            cancelDrag();
            broadcastFullState();
            return;
        }
        // In book view the page only answers an empty-handed right-click, which selects and
        // extracts that spell (workshop action 9).
        if (bookView && slot >= 0 && slot < PAGE_SIZE) {
            if (click == ClickType.PICKUP && button == 1 && getCarried().isEmpty()) workshop(9, slot, expectedRevision, player);
            return;
        }
        // Right-clicking the book slot with an empty hand unlinks a linked book, or turns
        // auto-linking back on when the slot is empty.
        if (slot == WORK_FIRST && click == ClickType.PICKUP && button == 1
                && getCarried().isEmpty() && (linkedBook || workspace.getItem(0).isEmpty())) {
            toggleBook();
            broadcastChanges();
            return;
        }
        // A linked book slot holds a copy of the equipped book, so every other click on it except
        // drag phases is ignored.
        if (slot == WORK_FIRST && linkedBook && click != ClickType.QUICK_CRAFT) return;
        if (click == ClickType.QUICK_CRAFT) {
            // Phase 0 starts a drag and tracks it in drag; any later phase with no active drag
            // means the client is out of step, so the state is resent.
            int phase = getQuickcraftHeader(button);
            if (phase == 0) {
                cancelDrag();
                drag.begin(archive.revision(), System.currentTimeMillis());
            } else if (!drag.active()) {
                broadcastFullState();
                return;
            }
            super.clicked(slot, button, click, player);
            if (phase == 2 || phase == 3) {
                drag.end();
                broadcastChanges();
            }
            return;
        }
        if (drag.active()) cancelDrag();
        // A scroll dropped on any visible slot goes into archive storage wherever insert places
        // it, not into that slot.
        if (!archive.isCreative() && slot >= 0 && slot < PAGE_SIZE && click == ClickType.PICKUP && !getCarried().isEmpty()
                && ScrollInfo.accepts(getCarried())) {
            ItemStack carried = getCarried();
            // Right-click offers one. With 16 carried, a left click offers 16; if insert hands
            // back a 4-count stack, carried shrinks by 12 and 4 stay on the cursor.
            int offered = button == 1 ? 1 : carried.getCount();
            int inserted = archive.insert(carried.copyWithCount(offered)).getCount();
            carried.shrink(offered - inserted);
            filterDirty = true;
            broadcastChanges();
            return;
        } else if (archive.isCreative() && slot >= 0 && slot < PAGE_SIZE) {
            if (click == ClickType.QUICK_MOVE) {
                quickMoveStack(player, slot);
            } else if (click == ClickType.PICKUP) {
                if (mapping[slot] >= 0) {
                    ItemStack stored = archive.displayStack(mapping[slot]);
                    if (!stored.isEmpty()) {
                        ItemStack carried = getCarried();
                        // A left click gives up to a full stack. Growing a matching carried stack
                        // is capped by its free space, so 60 of 64 grows by 4.
                        int amount = button == 1 ? 1 : stored.getMaxStackSize();
                        if (carried.isEmpty()) setCarried(stored.copyWithCount(amount));
                        else if (ItemStack.isSameItemSameComponents(carried, stored))
                            carried.grow(Math.min(amount, Math.max(0, carried.getMaxStackSize() - carried.getCount())));
                    }
                }
            } else {
                return;
            }
        } else {
            // Every other click follows the vanilla rules; writes to visible slots reach storage
            // through ViewContainer.
            super.clicked(slot, button, click, player);
        }
        broadcastChanges();
    }

    private void cancelDrag() {
        drag.end();
        resetQuickCraft();
    }

    /**
     * Clicks from the standard path do nothing; only acceptArchiveClick reaches super.clicked,
     * after its revision and drag checks.
     */
    @Override public void clicked(int slot, int button, ClickType click, Player player) {}

    /**
     * Rebuilds the page: it picks the entries, filters and groups them, pages the groups, then
     * fills mapping, the level counts, the ghosts and the summary data.
     */
    private void refreshView() {
        if (archive == null || drag.active() || !filterDirty && observedRevision == archive.revision()) return;
        List<ArchiveQuery.Entry> real = archive.entries();
        List<ArchiveQuery.Entry> entries = real;
        if (bookView) {
            readBookSpells();
            entries = BookViewModel.entries(bookSpells);
        } else if (!archive.isCreative() && filter.availability() != 0) {
            entries = CatalogMerger.merge(real, archive.catalog().entries(), filter.availability());
        }
        // Book view lists every spell in the book and skips the filter.
        List<Integer> matches = bookView
                ? entries.stream().map(ArchiveQuery.Entry::slot).toList()
                : ArchiveQuery.select(entries, filter, localizedMatches);
        Map<Integer, ArchiveQuery.Entry> bySlot = new HashMap<>();
        for (ArchiveQuery.Entry entry : entries) bySlot.put(entry.slot(), entry);
        // In book view each spell is its own group; otherwise matching entries are grouped by
        // spell.
        List<SpellGroups.Group> grouped = bookView
                ? entries.stream().map(entry -> new SpellGroups.Group(entry.spellId(), List.of(entry))).toList()
                : SpellGroups.collect(matches.stream().map(bySlot::get).toList());
        // Keeps the requested page within range, so a page left over from a larger result falls
        // back to the last page.
        int page = Math.clamp(data.get(0), 0, ArchiveQuery.pages(grouped.size(), PAGE_SIZE) - 1);
        Arrays.fill(mapping, -1);
        Arrays.fill(groups, null);
        for (int i = 0; i < PAGE_SIZE; i++) {
            int position = page * PAGE_SIZE + i;
            if (position < grouped.size()) {
                groups[i] = grouped.get(position);
                // The group's entry for the chosen level (or the default when there is no choice)
                // decides which slot this page position shows.
                mapping[i] = groups[i].selected(levelChoices.get(groups[i].spellId())).slot();
                boolean locked = bookView
                        && !BookViewModel.target(bookSpells, mapping[i]).orElseThrow().removable();
                data.set(10 + i, locked ? -1 : groups[i].levels().size());
            } else {
                data.set(10 + i, 0);
            }
        }
        for (int i = 0; i < PAGE_SIZE; i++) {
            // Ghosts hold book previews in book view, catalog display stacks for catalog entries,
            // and empty otherwise.
            ghosts.setItem(i, bookView ? bookPreviews.getOrDefault(mapping[i], ItemStack.EMPTY)
                    : CatalogMerger.isGhost(mapping[i])
                    ? archive.catalog().displayStack(CatalogMerger.catalogSlot(mapping[i])) : ItemStack.EMPTY);
        }
        int totalItems = 0;
        // Counts every stored item, not only the ones on this page.
        for (int slot = 0; slot < archive.items.getSlots(); slot++) totalItems += archive.items.getStackInSlot(slot).getCount();
        data.set(0, page);
        data.set(1, ArchiveQuery.pages(grouped.size(), PAGE_SIZE));
        data.set(2, grouped.size());
        data.set(3, real.size());
        data.set(4, totalItems & 0xFFFF);
        data.set(5, (totalItems >>> 16) & 0xFFFF);
        data.set(7, archive.isCreative() ? 1 : 0);
        data.set(46, bookView ? 1 : 0);
        // The view revision goes up on every rebuild and stays within 15 bits, so after 32767 it
        // wraps to 0 and never turns negative when sent.
        data.set(6, (data.get(6) + 1) & 0x7FFF);
        // Stores what this rebuild was based on, so the next call can skip when nothing has
        // changed.
        filterDirty = false;
        observedRevision = archive.revision();
    }

    @Override
    public void broadcastChanges() {
        // Order matters: book link first, then an expired drag is dropped, then the view is
        // rebuilt, and only then is the state synced.
        if (archive != null) refreshBook();
        if (archive != null && !drag.valid(archive.revision(), System.currentTimeMillis())) cancelDrag();
        refreshView();
        super.broadcastChanges();
    }

    /**
     * Double-click collecting skips the page in book view or creative mode, a linked book slot and
     * the ghost slots.
     */
    @Override public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return (!bookView() || slot.index >= PAGE_SIZE) && (slot.index != WORK_FIRST || !linkedBook()) && slot.index < VISIBLE_END && (!isCreativeArchive() || slot.index >= PAGE_SIZE); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Server only; ghost slots and invalid sessions yield nothing.
        if (archive == null || index < 0 || index >= VISIBLE_END || !stillValid(player)) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!slot.mayPickup(player)) return ItemStack.EMPTY;
        // Workspace items move to the inventory, filled from the hotbar end first.
        if (index >= WORK_FIRST) {
            ItemStack original = stack.copy();
            if (!moveItemStackTo(stack, PAGE_SIZE, WORK_FIRST, true)) return ItemStack.EMPTY;
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            return original;
        }
        // Creative page slots copy a full stack into the inventory, and only when it fits.
        if (archive.isCreative() && index < PAGE_SIZE) {
            return moveItemStackTo(stack.copyWithCount(stack.getMaxStackSize()), PAGE_SIZE, WORK_FIRST, true)
                    ? stack.copy() : ItemStack.EMPTY;
        }
        ItemStack original = stack.copy();
        // A stored stack moves to the inventory; any remainder stays in archive storage, and the
        // view is marked dirty.
        if (index < PAGE_SIZE) {
            if (!moveItemStackTo(stack, PAGE_SIZE, WORK_FIRST, true)) return ItemStack.EMPTY;
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            archive.changed();
            filterDirty = true;
            slot.onTake(player, stack);
            return original;
        }
        // Inventory scrolls go into the archive. Returning EMPTY when none fit ends the caller's
        // repeated quick-move.
        if (ScrollInfo.accepts(stack)) {
            ItemStack remaining = archive.insert(stack.copy());
            if (remaining.getCount() == original.getCount()) return ItemStack.EMPTY;
            slot.setByPlayer(remaining);
            slot.onTake(player, original);
            return original;
        }
        // Other items go to one workspace slot by kind: spellbook 72, ink 73, paper 74, anything
        // else 75.
        int type = stack.getItem() instanceof ISpellbook ? 0
                : stack.getItem() instanceof InkItem ? 1
                : stack.is(Items.PAPER) ? 2 : 3;
        if (!moveItemStackTo(stack, WORK_FIRST + type, WORK_FIRST + type + 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button 0 deposits every scroll from the inventory and the output slot; button 1 only
        // forces a refresh. Both are refused for creative archives.
        if (archive == null || archive.isCreative() || !stillValid(player)) return false;
        if (id == 0) {
            for (int i = PAGE_SIZE; i < WORK_FIRST; i++) {
                if (ScrollInfo.accepts(slots.get(i).getItem())) quickMoveStack(player, i);
            }
            if (ScrollInfo.accepts(workspace.getItem(5))) {
                workspace.setItem(5, archive.insert(workspace.getItem(5).copy()));
            }
        } else if (id != 1) {
            return false;
        }
        filterDirty = true;
        broadcastChanges();
        return true;
    }

    @Override public boolean stillValid(Player player) {
        return archive == null || ArchiveContext.valid(archive, player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) {
            // A linked book slot holds a copy of the equipped book, so it is emptied before
            // clearContainer returns the other workspace items to the player.
            if (linkedBook) workspace.setItem(0, ItemStack.EMPTY);
            clearContainer(player, workspace);
        }
    }

    /**
     * Keeps workspace slot 0 in step with the equipped spellbook while linked, and marks book view
     * dirty when the book changes.
     */
    private void refreshBook() {
        if (drag.active()) return;
        ItemStack equipped = Utils.getPlayerSpellbookStack(owner);
        if (equipped == null) equipped = ItemStack.EMPTY;
        // An equipped item that is not a spellbook counts as no book.
        if (!equipped.isEmpty() && !(equipped.getItem() instanceof ISpellbook)) equipped = ItemStack.EMPTY;
        if (linkedBook) {
            if (equipped.isEmpty()) {
                workspace.setItem(0, ItemStack.EMPTY);
                linkedBook = false;
            } else if (!ItemStack.matches(workspace.getItem(0), equipped)) workspace.setItem(0, equipped.copy());
        } else if (autoBook && workspace.getItem(0).isEmpty() && !equipped.isEmpty()) {
            linkedBook = true;
            workspace.setItem(0, equipped.copy());
        }
        data.set(9, linkedBook ? 1 : 0);
        // Comparing against a snapshot catches changes made by commitBook or by the player, not
        // only by linking.
        if (!ItemStack.matches(bookSnapshot, workspace.getItem(0))) {
            bookSnapshot = workspace.getItem(0).copy();
            if (bookView) filterDirty = true;
        }
    }

    /**
     * Turns each non-empty spell of the book into a BookViewModel.Spell plus a scroll preview
     * built at the same spell and level.
     */
    private void readBookSpells() {
        List<BookViewModel.Spell> spells = new ArrayList<>();
        bookPreviews.clear();
        ISpellContainer container = ISpellContainer.get(workspace.getItem(0));
        if (container != null) {
            for (SpellSlot slot : container.getAllSpells()) {
                if (slot == null) continue;
                SpellData data = slot.spellData();
                if (data == null || data == SpellData.EMPTY || data.getSpell() == SpellRegistry.none()) continue;
                AbstractSpell spell = data.getSpell();
                ItemStack preview = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(spell, data.getLevel(), preview);
                ScrollInfo info = ScrollInfo.of(preview);
                spells.add(new BookViewModel.Spell(
                        slot.index(), info.spellId(), info.name(), info.school(), info.addon(),
                        data.getLevel(), info.rarity(), data.canRemove()));
                bookPreviews.put(CatalogMerger.ghost(slot.index()), preview);
            }
        }
        bookSpells = List.copyOf(spells);
    }

    /**
     * Unlinking also turns off auto-linking, or refreshBook would relink at once; with an empty
     * slot it turns auto-linking back on and lets refreshBook link.
     */
    private void toggleBook() {
        if (linkedBook) {
            workspace.setItem(0, ItemStack.EMPTY);
            linkedBook = false;
            autoBook = false;
        } else if (workspace.getItem(0).isEmpty()) {
            autoBook = true;
        }
        refreshBook();
    }

    /**
     * For a linked book the equipped book must still equal expected before it is replaced;
     * otherwise it returns false and leaves both untouched (status 11).
     */
    private boolean commitBook(ItemStack expected, ItemStack replacement) {
        if (linkedBook) {
            ItemStack current = Utils.getPlayerSpellbookStack(owner);
            if (current == null || !ItemStack.matches(expected, current)) return false;
            Utils.setPlayerSpellbookStack(owner, replacement.copy());
        }
        workspace.setItem(0, replacement.copy());
        return true;
    }

    /**
     * One unit of input plus the action that removes it; fromOutput marks removal from the output
     * slot so outputFits can count the space it frees.
     */
    private record Source(ItemStack stack, Runnable consume, boolean fromOutput) {
        Source(ItemStack stack, Runnable consume) { this(stack, consume, false); }
    }

    /**
     * Search order: input slot 4 (when asked), the chosen inventory or workspace 4/5 slot, a
     * creative copy, archive storage, workspace 4 and 5, then any inventory slot; null when none
     * hold the chosen scroll.
     */
    private Source source(Player player, boolean includeInput) {
        if (includeInput && !workspace.getItem(4).isEmpty()) {
            return new Source(workspace.getItem(4).copyWithCount(1), () -> workspace.removeItem(4, 1));
        }
        if (chosen.isEmpty()) return null;
        // Book, ink, paper and focus slots (72-75) are never sources; slot 77 is the output slot,
        // hence fromOutput.
        if (chosenSlot >= PAGE_SIZE && chosenSlot < VISIBLE_END && (chosenSlot < WORK_FIRST || chosenSlot >= WORK_FIRST + 4)
                && ItemStack.isSameItemSameComponents(chosen, slots.get(chosenSlot).getItem())) {
            Slot slot = slots.get(chosenSlot);
            return new Source(chosen.copyWithCount(1), () -> {
                slot.remove(1);
                slot.setChanged();
            }, chosenSlot == VISIBLE_END - 1);
        }
        // Creative sources cost nothing.
        if (archive.isCreative()) return new Source(chosen.copyWithCount(1), () -> {});
        for (int slot = 0; slot < archive.items.getSlots(); slot++) {
            if (ItemStack.isSameItemSameComponents(chosen, archive.items.getStackInSlot(slot))) {
                int current = slot;
                return new Source(chosen.copyWithCount(1), () -> archive.items.extractItem(current, 1, false));
            }
        }
        if (ItemStack.isSameItemSameComponents(chosen, workspace.getItem(4))) {
            return new Source(chosen.copyWithCount(1), () -> workspace.removeItem(4, 1));
        }
        if (ItemStack.isSameItemSameComponents(chosen, workspace.getItem(5))) {
            return new Source(chosen.copyWithCount(1), () -> workspace.removeItem(5, 1), true);
        }
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (ItemStack.isSameItemSameComponents(chosen, player.getInventory().getItem(slot))) {
                int current = slot;
                return new Source(chosen.copyWithCount(1), () -> player.getInventory().removeItem(current, 1));
            }
        }
        return null;
    }

    private boolean outputFits(ItemStack result) { return WorkshopRecipes.canOutput(workspace.getItem(5), result); }
    /**
     * With an output slot holding 1 of the source scroll, the shrink leaves it empty, so any
     * result fits.
     */
    private boolean outputFits(ItemStack result, Source source) {
        ItemStack current = workspace.getItem(5).copy();
        if (source.fromOutput()) current.shrink(1);
        return WorkshopRecipes.canOutput(current, result);
    }
    /**
     * Callers check outputFits before this, so growing the stack stays within its limit.
     */
    private void output(ItemStack result) {
        if (workspace.getItem(5).isEmpty()) workspace.setItem(5, result.copy());
        else {
            workspace.getItem(5).grow(result.getCount());
            workspace.setChanged();
        }
    }

    /**
     * Server entry for workshop payloads. Actions: 0 select, 1 inscribe, 2 copy, 3 upgrade, 4
     * extract, 5/6 cycle level, 7 toggle link, 8 toggle book view, 9 select a book spell and
     * extract it.
     */
    public void workshop(int action, int index, int expectedRevision, Player player) {
        if (archive == null || !stillValid(player) || action < 0 || action > 9) return;
        if (drag.active()) cancelDrag();
        refreshBook();
        refreshView();
        if (expectedRevision != revision()) {
            broadcastFullState();
            return;
        }
        // Switching view is refused while carrying an item (status 10) and clears the selection,
        // since slots change meaning.
        if (action == 8) {
            if (!getCarried().isEmpty()) {
                data.set(8, 10);
                broadcastChanges();
                return;
            }
            if (!bookView) {
                archivePage = data.get(0);
                data.set(0, 0);
            } else {
                data.set(0, archivePage);
            }
            bookView = !bookView;
            chosen = ItemStack.EMPTY;
            chosenSlot = -1;
            chosenBookSlot = -1;
            // Status 4 tells the client book view opened with no book.
            data.set(8, bookView && workspace.getItem(0).isEmpty() ? 4 : 0);
            filterDirty = true;
            broadcastChanges();
            return;
        }
        // Picks the spell under the cursor, then falls through to extraction as action 4; locked
        // spells stop with status 12.
        if (action == 9) {
            if (!bookView || index < 0 || index >= PAGE_SIZE || !getCarried().isEmpty()) return;
            Optional<BookViewModel.Spell> target = BookViewModel.target(bookSpells, mapping[index]);
            if (target.isEmpty()) return;
            chosen = previewItem(index).copyWithCount(1);
            chosenSlot = index;
            chosenBookSlot = target.get().slot();
            if (!target.get().removable()) {
                data.set(8, 12);
                broadcastChanges();
                return;
            }
            action = 4;
        }
        // Cycles the level from the one currently shown, up for 5 and down for 6, then selects the
        // newly shown scroll.
        if (action == 5 || action == 6) {
            if (bookView) return;
            if (index < 0 || index >= PAGE_SIZE || groups[index] == null || !getCarried().isEmpty()) return;
            int level = ScrollInfo.of(previewItem(index)).level();
            levelChoices.put(groups[index].spellId(), groups[index].cycle(level, action == 5 ? 1 : -1));
            filterDirty = true;
            refreshView();
            chosen = previewItem(index).copyWithCount(1);
            chosenSlot = index;
            data.set(8, 1);
            broadcastChanges();
            return;
        }
        if (action == 7) {
            if (getCarried().isEmpty()) toggleBook();
            broadcastChanges();
            return;
        }
        // Selecting reads previews for page slots, so ghost entries can be chosen too.
        if (action == 0) {
            if (index < 0 || index >= VISIBLE_END) return;
            ItemStack stack = index < PAGE_SIZE ? previewItem(index) : slots.get(index).getItem();
            if (!ScrollInfo.accepts(stack)) return;
            chosen = stack.copyWithCount(1);
            chosenSlot = index;
            chosenBookSlot = bookView && index < PAGE_SIZE
                    ? BookViewModel.target(bookSpells, mapping[index]).map(BookViewModel.Spell::slot).orElse(-1) : -1;
            data.set(8, chosen.isEmpty() ? 2 : 1);
            broadcastChanges();
            return;
        }
        // Book view only allows extraction beyond this point.
        if (bookView && action != 4) return;
        if (!getCarried().isEmpty()) {
            data.set(8, 10);
            broadcastChanges();
            return;
        }
        // Status defaults to 2; the finally block publishes status and resyncs even if the action
        // throws.
        int result = 2;
        try { result = performWorkshop(action, player); }
        finally {
            data.set(8, result);
            filterDirty = true;
            broadcastChanges();
        }
    }

    /**
     * Returns the status shown to the client: 6 on success, and otherwise the code of the check
     * that failed.
     */
    private int performWorkshop(int action, Player player) {
        // Inscribes the chosen scroll into the first free book index through an inscription menu;
        // a scroll still in its slot afterwards means it was not taken.
        if (action == 1) {
            Source source = source(player, false);
            if (source == null) return 7;
            ItemStack book = workspace.getItem(0);
            ISpellContainer bookContainer = ISpellContainer.get(book);
            if (book.isEmpty() || bookContainer == null) return 4;
            int index = bookContainer.getNextAvailableIndex();
            if (index < 0 || index >= bookContainer.getMaxSpellCount()) return 9;
            InscriptionTableMenu inscription = WorkshopRecipes.inscription(player, book, source.stack());
            inscription.clickMenuButton(player, index);
            inscription.clickMenuButton(player, -1);
            if (!inscription.getScrollSlot().getItem().isEmpty()) return 9;
            if (!commitBook(book, inscription.getSpellBookSlot().getItem())) return 11;
            // The source is consumed only after the book was committed.
            source.consume().run();
            return 6;
        }
        // Copies the chosen scroll's spell through the forge using workspace ink, blank scroll and
        // focus; leftovers from the forge slots are written back.
        if (action == 2) {
            ISpellContainer container = ISpellContainer.get(chosen);
            if (container == null || container.isEmpty()) return 2;
            AbstractSpell spell = container.getActiveSpells().getFirst().getSpell();
            if (!spell.isEnabled() || !spell.allowCrafting() || !spell.canBeCraftedBy(player)) return 8;
            ArchiveStations.Forge forge = WorkshopRecipes.forge(player, archive, spell, workspace.getItem(1), workspace.getItem(2), workspace.getItem(3));
            ItemStack result = forge.getResultSlot().getItem().copy();
            if (result.isEmpty() || !forge.getResultSlot().mayPickup(player)) return 3;
            if (!outputFits(result)) return 5;
            forge.getResultSlot().remove(result.getCount());
            forge.getResultSlot().onTake(player, result);
            workspace.setItem(1, forge.getInkSlot().getItem().copy());
            workspace.setItem(2, forge.getBlankScrollSlot().getItem().copy());
            workspace.setItem(3, forge.getFocusSlot().getItem().copy());
            output(result);
            return 6;
        }
        // Combines the item in input slot 4, or else the chosen scroll, with workspace slot 1
        // through the anvil; the result replaces what was consumed.
        if (action == 3) {
            Source source = source(player, true);
            if (source == null) return 7;
            ArchiveStations.Anvil anvil = WorkshopRecipes.anvil(player, archive, source.stack(), workspace.getItem(1));
            ItemStack result = anvil.getSlot(2).getItem().copy();
            if (result.isEmpty() || !anvil.getSlot(2).mayPickup(player)) return 3;
            if (!outputFits(result, source)) return 5;
            anvil.getSlot(2).remove(result.getCount());
            anvil.getSlot(2).onTake(player, result);
            source.consume().run();
            workspace.setItem(1, anvil.getSlot(1).getItem().copy());
            output(result);
            return 6;
        }
        // Removes the chosen spell from the book into a scroll through the inscription menu's
        // result slot.
        if (action == 4) {
            ItemStack book = workspace.getItem(0);
            ISpellContainer bookContainer = ISpellContainer.get(book);
            ISpellContainer scrollContainer = ISpellContainer.get(chosen);
            if (bookContainer == null) return 4;
            if (scrollContainer == null || scrollContainer.isEmpty()) return 2;
            SpellData scrollData = scrollContainer.getActiveSpells().getFirst().spellData();
            // Uses the index chosen in book view, otherwise the book's index for that spell.
            int spellIndex = chosenBookSlot >= 0 ? chosenBookSlot : bookContainer.getIndexForSpell(scrollData.getSpell());
            if (spellIndex < 0 || spellIndex >= bookContainer.getMaxSpellCount()) return 9;
            var bookData = bookContainer.getSpellAtIndex(spellIndex);
            if (bookData == SpellData.EMPTY || bookData.getSpell() != scrollData.getSpell()) return 11;
            if (chosenBookSlot >= 0 && !BookViewModel.matches(
                    chosenBookSlot, scrollData.getSpell().getSpellId(), scrollData.getLevel(),
                    spellIndex, bookData.getSpell().getSpellId(), bookData.getLevel())) return 11;
            if (!bookData.canRemove()) return 12;
            InscriptionTableMenu inscription = WorkshopRecipes.inscription(player, book, ItemStack.EMPTY);
            inscription.setSelectedSpell(spellIndex);
            ItemStack result = inscription.getResultSlot().getItem().copy();
            if (result.isEmpty() || !inscription.getResultSlot().mayPickup(player)) return 9;
            if (!outputFits(result)) return 5;
            inscription.getResultSlot().remove(result.getCount());
            inscription.getResultSlot().onTake(player, result);
            // A book that comes back unchanged means nothing was removed, so it is treated as
            // failure.
            if (ItemStack.isSameItemSameComponents(book, inscription.getSpellBookSlot().getItem())) return 9;
            if (!commitBook(book, inscription.getSpellBookSlot().getItem())) return 11;
            output(result);
            return 6;
        }
        return 2;
    }

    /**
     * Exposes the current page of archive storage as a 36-slot container by going through mapping;
     * creative archives and book view ignore writes.
     */
    private final class ViewContainer implements Container {
        @Override public int getContainerSize() { return PAGE_SIZE; }
        @Override public boolean isEmpty() {
            for (int i = 0; i < PAGE_SIZE; i++) if (!getItem(i).isEmpty()) return false;
            return true;
        }
        @Override public ItemStack getItem(int slot) {
            // Unmapped or out-of-range slots read as empty.
            return slot >= 0 && slot < PAGE_SIZE && mapping[slot] >= 0 ? archive.displayStack(mapping[slot]) : ItemStack.EMPTY;
        }
        @Override public ItemStack removeItem(int slot, int amount) {
            return archive.isCreative() || mapping[slot] < 0 ? ItemStack.EMPTY : archive.items.extractItem(mapping[slot], amount, false);
        }
        @Override public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, Integer.MAX_VALUE); }
        @Override public void setItem(int slot, ItemStack stack) {
            if (bookView || archive.isCreative()) return;
            // Placing into an empty visible slot claims the archive's first empty slot; if none is
            // free, mapping stays -1 and nothing is stored.
            if (mapping[slot] < 0 && !stack.isEmpty()) mapping[slot] = archive.firstEmpty();
            if (mapping[slot] >= 0) archive.items.setStackInSlot(mapping[slot], stack);
        }
        /**
         * Marks the view dirty so the next broadcast rebuilds it.
         */
        @Override public void setChanged() {
            if (!archive.isCreative()) {
                archive.changed();
                filterDirty = true;
            }
        }
        @Override public boolean stillValid(Player player) { return ArchiveMenu.this.stillValid(player); }
        @Override public boolean canPlaceItem(int slot, ItemStack stack) { return !bookView && !archive.isCreative() && ScrollInfo.accepts(stack); }
        /**
         * Empties only the archive slots shown on the current page.
         */
        @Override public void clearContent() {
            if (archive.isCreative()) return;
            for (int i = 0; i < PAGE_SIZE; i++) {
                if (mapping[i] >= 0) archive.items.setStackInSlot(mapping[i], ItemStack.EMPTY);
            }
        }
    }
}
