/*
 * Client screen for an archive container menu. It has a filter column (availability, search,
 * school, addon, level range, sort), a 4x9 result grid with paging, the player inventory, a
 * six-slot workbench row and a spell detail panel. Filter edits change a draft FilterState.
 * containerTick debounces them and then sends them through menu.requestFilter, and
 * ArchivePreferences stores them. The screen tracks the server's answer through menu.revision(),
 * page() and pages(). Clicks, hovers and wheel scrolls on slots choose a preview stack, which
 * feeds the detail panel, workshop requests and the WorkshopHints outlines and tooltips. When the
 * window is smaller than the panel, init builds only a Done button and the other handlers
 * short-circuit on compactNotice.
 */
package local.scrollarchive.client;

import com.mojang.blaze3d.systems.RenderSystem;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.util.TooltipsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import local.scrollarchive.ArchiveMenu;
import local.scrollarchive.FilterState;
import local.scrollarchive.ScrollInfo;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.lwjgl.glfw.GLFW;

/**
 * Keeps the whole filter, paging and preview state on the client side of the menu; the menu only
 * receives requestFilter, requestWorkshop, requestArchiveClick and inventory button calls from
 * here.
 */
public final class ArchiveScreen extends AbstractContainerScreen<ArchiveMenu> {
    /**
     * Fixed panel size in GUI pixels; init also uses these as the minimum screen size before it
     * falls back to the compact notice.
     */
    private static final int WIDTH = 456;
    private static final int HEIGHT = 270;
    private static final int INK = 0xFF0C101D;
    private static final int PANEL = 0xFF141A2B;
    private static final int EDGE = 0xFF343B54;
    private static final int GOLD = 0xFFD8BC79;
    private static final int AMETHYST = 0xFFB59BE8;
    private static final int TEXT = 0xFFE9E6F0;
    private static final int MUTED = 0xFF9EA8C0;
    private static final int ERROR = 0xFFF19C9C;
    /**
     * Quiet time after the last filter edit before containerTick sends it, so typing a word
     * produces one request rather than one per key.
     */
    private static final long DEBOUNCE_MS = 250L;

    /**
     * id is the value stored in FilterState, with the empty id meaning no restriction; label is
     * what the cycle button shows.
     */
    private record Choice(String id, Component label) {
    }

    /**
     * Rebuilt by collectChoices on every non-compact init; index 0 is always the empty-id "all"
     * entry, so choiceIndex can fall back to it.
     */
    private final List<Choice> schools = new ArrayList<>(), addons = new ArrayList<>();
    private EditBox query, minLevel, maxLevel;
    private ArchiveButton schoolButton, addonButton, sortButton, previousButton, nextButton, depositButton,
            availabilityButton, bindButton, craftButton, upgradeButton, bookButton;
    private boolean previewBookLocked;
    /**
     * cycleDirection is 1, or -1 only while a right-click onPress runs (set by ArchiveButton);
     * infoScroll is the first visible detail line and infoLines the wrapped line count from the
     * last render.
     */
    private int cycleDirection = 1, infoScroll, infoLines;
    /**
     * Remember which slot and menu revision the last selection request was sent for, so hovering
     * the same slot does not resend it every frame.
     */
    private int lastSelectedRevision = -1, lastSelectedSlot = -1;
    private boolean previewMissing, previewPinned;
    /**
     * Which workshop action's requirements are shown in hints; starts at 2, the action sent by the
     * Craft button.
     */
    private int hintAction = 2;
    /**
     * pendingLevel is the result slot whose level was changed with the mouse wheel, or -1 when no
     * such request is outstanding; pendingLevelRevision is the menu revision at request time.
     */
    private int pendingLevel = -1, pendingLevelRevision;
    private long pendingLevelTime;
    private String pendingLevelSpell = "";
    private ArchiveButton resetButton;
    private Component bindHelp, craftHelp, upgradeHelp;
    /**
     * draft holds the selections made on the screen; lastSent is the last filter passed to
     * requestFilter, used to skip resending an unchanged filter.
     */
    private FilterState draft, lastSent;
    /**
     * restoring stops edit box responders from queueing changes while code fills the boxes;
     * pending means an unsent edit is waiting for the debounce.
     */
    private boolean restoring, pending, compactNotice;
    private long changedAt;
    /**
     * requestedPage is the page asked for and not yet confirmed (-1 when none); rangeHelp caches
     * which level tooltip is installed (-1 unknown, 0 invalid range, 1 valid).
     */
    private int seenRevision = Integer.MIN_VALUE, requestedPage = -1, rangeHelp = -1;
    private long requestedAt;

    private ItemStack previewStack = ItemStack.EMPTY;
    private SpellData previewSpell = SpellData.EMPTY;
    private Component previewSchool = Component.empty(), previewAddon = Component.empty();

    /**
     * Setting imageWidth and imageHeight before init lets AbstractContainerScreen centre leftPos
     * and topPos on the 456x270 panel.
     */
    public ArchiveScreen(ArchiveMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = WIDTH;
        imageHeight = HEIGHT;
    }

    @Override
    protected void init() {
        // init runs again on every resize and rebuilds all widgets, so the text typed into the old
        // boxes is captured first and restored below instead of falling back to the saved draft.
        String oldQuery = query == null ? null : query.getValue();
        String oldMin = minLevel == null ? null : minLevel.getValue();
        String oldMax = maxLevel == null ? null : maxLevel.getValue();
        // super.init clears the old widgets and recomputes leftPos and topPos, which all widget
        // positions below depend on.
        super.init();
        // A window narrower than 456 or shorter than 270 gets only the notice and a Done button.
        compactNotice = width < WIDTH || height < HEIGHT;
        // Preferences load only once per screen instance; later inits keep the current draft.
        // lastSent starts equal to it, but the applyFilter(true) at the end of init still sends it
        // because persist skips the equality check.
        if (draft == null) {
            draft = ArchivePreferences.load();
            lastSent = draft;
        }
        if (compactNotice) {
            // Clearing the hovered slot keeps the normal tooltip path from drawing for a slot that
            // is no longer rendered.
            hoveredSlot = null;
            addRenderableWidget(new ArchiveButton((width - 120) / 2, height / 2 + 34, 120, 20,
                    Component.translatable("gui.done"), button -> onClose(), false));
            return;
        }
        collectChoices();
        // Every setValue below would fire the edit responder; restoring keeps those from marking
        // the filter as pending.
        restoring = true;
        query = edit(18, 62, 102, tr("search", "Search"));
        query.setMaxLength(96);
        query.setHint(tr("search_hint", "Spell name..."));
        query.setValue(oldQuery == null ? draft.query() : oldQuery);
        query.setTooltip(Tooltip.create(tr("search_help", "Search by spell name. Press Enter to apply.")));
        schoolButton = cycleButton(18, 100, 102, Component.empty(), button -> cycleSchool());
        addonButton = cycleButton(18, 138, 102, Component.empty(), button -> cycleAddon());
        minLevel = edit(18, 176, 46, tr("min_level", "Minimum level"));
        maxLevel = edit(74, 176, 46, tr("max_level", "Maximum level"));
        // A level equal to the default bound is shown as a blank box, so an untouched range
        // appears empty rather than as numbers.
        configureNumber(minLevel,
                oldMin == null ? levelText(draft.minLevel(), FilterState.DEFAULT.minLevel()) : oldMin);
        configureNumber(maxLevel,
                oldMax == null ? levelText(draft.maxLevel(), FilterState.DEFAULT.maxLevel()) : oldMax);
        minLevel.setHint(tr("min", "Min"));
        maxLevel.setHint(tr("max", "Max"));
        // Left click advances the sort index and right click goes back; floorMod keeps it in 0..4,
        // so going back from 0 yields 4.
        sortButton = cycleButton(18, 214, 102, Component.empty(), button -> {
            draft = new FilterState(draft.query(), draft.school(), draft.addon(), draft.minLevel(), draft.maxLevel(),
                    Math.floorMod(draft.sort() + direction(), 5), draft.availability());
            queueChange();
            refreshChoiceLabels();
        });
        resetButton = button(18, 244, 48, tr("reset_short", "Reset"), button -> resetFilters(), false);
        resetButton.setTooltip(Tooltip.create(tr("reset_help", "Show every school, addon and level.")));
        bookButton = button(68, 244, 52, tr("book_mode_short", "Book"),
                button -> toggleBookView(), true);
        bookButton.setTooltip(Tooltip.create(tr("book_mode_help",
                "Show spells from the inserted or equipped book. Right-click a spell icon to extract it.")));
        previousButton = button(140, 139, 24, Component.literal("<"), button -> changePage(-1), false);
        previousButton.setTooltip(Tooltip.create(tr("previous", "Previous page")));
        nextButton = button(276, 139, 24, Component.literal(">"), button -> changePage(1), false);
        nextButton.setTooltip(Tooltip.create(tr("next", "Next page")));
        // Sends inventory button 0 to the server only when nothing is held on the cursor and no
        // drag split is in progress.
        depositButton = button(322, 244, 114, tr("deposit", "Deposit scrolls"), button -> {
            if (minecraft != null && minecraft.gameMode != null && safeToChangeView())
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
        }, true);
        depositButton.setTooltip(
                Tooltip.create(tr("deposit_help", "Move scrolls from your inventory into the archive.")));
        restoring = false;
        // Forces refreshControls to install a level tooltip on the newly created edit boxes, since
        // the cached state described the old ones.
        rangeHelp = -1;
        refreshChoiceLabels();
        refreshControls();
        // Availability cycles over 0..2 with the same left/right direction rule as sort. It is
        // built after the first refreshChoiceLabels call, which skips it while it is still null,
        // hence the second call below.
        availabilityButton = cycleButton(18, 24, 102, Component.empty(), button -> {
            draft = new FilterState(draft.query(), draft.school(), draft.addon(), draft.minLevel(), draft.maxLevel(),
                    draft.sort(),
                    Math.floorMod(draft.availability() + direction(), 3));
            queueChange();
            refreshChoiceLabels();
        });
        availabilityButton.setHeight(16);
        refreshChoiceLabels();
        // In book view this always sends action 4. Otherwise a left click sends 1 and a right
        // click sends 4, which works only because acceptsRight lets right clicks reach onPress
        // with direction -1.
        bindButton = button(140, 24, 96, tr("bind_short", "Bind"),
                button -> runWorkshop(menu.bookView() ? 4 : direction() < 0 ? 4 : 1), true);
        bindButton.setHeight(16);
        bindButton.acceptsRight = true;
        bindHelp = tr("bind_help", "Left: inscribe the selected scroll. Right: extract its spell from the book.");
        craftButton = button(238, 24, 96, tr("craft_short", "Craft"), button -> runWorkshop(2), true);
        craftButton.setHeight(16);
        craftHelp = tr("craft_help",
                "Craft using ink, paper and a focus. The level follows the native forge recipe.");
        upgradeButton = button(336, 24, 100, tr("upgrade_short", "Upgrade"), button -> runWorkshop(3), true);
        upgradeButton.setHeight(16);
        upgradeHelp = tr("upgrade_help",
                "Upgrade the selected real scroll, or the item in the input slot, using the material beside the book.");
        // The station tab row, as the station screens add it, with the archive's own tab active.
        StationTabs.add(this::addRenderableWidget, menu.containerId, leftPos, Math.max(0, topPos - 20), imageWidth, 0);
        // Tooltips depend on the preview and menu state, so they are built after every widget
        // exists. The filter is then sent at once, so each (re)open or resize reloads page 0 of
        // the results.
        refreshHints();
        applyFilter(true);
    }

    /**
     * The box is inset 5 pixels inside the 20-pixel frame that renderBg draws with field(), and
     * has no border of its own. Every keystroke queues a debounced change.
     */
    private EditBox edit(int x, int y, int width, Component hint) {
        EditBox box = new EditBox(font, leftPos + x + 5, topPos + y + 5, width - 10, 12, hint);
        box.setBordered(false);
        box.setTextColor(TEXT);
        box.setTextColorUneditable(MUTED);
        box.setTextShadow(false);
        box.setResponder(value -> queueChange());
        return addRenderableWidget(box);
    }

    /**
     * Maps the default bound to an empty string; for example a maximum equal to
     * FilterState.DEFAULT.maxLevel() shows as blank.
     */
    private static String levelText(int value, int defaultValue) {
        return value == defaultValue ? "" : Integer.toString(value);
    }

    /**
     * The filter only lets through an empty string or up to four ASCII digits whose value is at
     * most the default maximum level. readLevel's parseInt therefore only sees such text: "0012"
     * passes, while "12a" or "-3" is rejected.
     */
    private static void configureNumber(EditBox box, String value) {
        box.setMaxLength(4);
        box.setFilter(candidate -> candidate.isEmpty()
                || candidate.length() <= 4 && candidate.chars().allMatch(
                        character -> character >= '0' && character <= '9')
                        && Integer.parseInt(candidate) <= FilterState.DEFAULT.maxLevel());
        box.setValue(value);
    }

    /**
     * Coordinates are relative to the panel; every button starts 20 pixels tall, and the workshop
     * buttons are shrunk to 16 afterwards.
     */
    private ArchiveButton button(int x, int y, int width, Component label, Button.OnPress action, boolean accent) {
        return addRenderableWidget(new ArchiveButton(leftPos + x, topPos + y, width, 20, label, action, accent));
    }

    /**
     * Cycle buttons also accept right clicks, which step backwards through their values.
     */
    private ArchiveButton cycleButton(int x, int y, int width, Component label, Button.OnPress action) {
        ArchiveButton button = button(x, y, width, label, action, false);
        button.acceptsRight = true;
        return button;
    }

    /**
     * Records the action so hints describe it, sends it without a slot (-1), then rebuilds the
     * button tooltips.
     */
    private void runWorkshop(int action) {
        hintAction = action;
        menu.requestWorkshop(action, -1);
        refreshHints();
    }

    /**
     * Switching is refused while an item is on the cursor or being drag-split. The pinned preview,
     * the level-wheel request and the selection cache are all cleared, so nothing from the old
     * view stays selected.
     */
    private void toggleBookView() {
        if (!safeToChangeView())
            return;
        previewStack = ItemStack.EMPTY;
        previewSpell = SpellData.EMPTY;
        previewPinned = false;
        previewBookLocked = false;
        pendingLevel = -1;
        lastSelectedSlot = lastSelectedRevision = -1;
        // bookView() still reports the view before the switch: leaving book view sets hint action
        // 2, entering it sets 4. Action 8 is then sent to the menu.
        hintAction = menu.bookView() ? 2 : 4;
        menu.requestWorkshop(8, -1);
    }

    /**
     * Returns false when nothing is previewed or the archive is a creative one. It also returns
     * false when an identical stack sits in work item 4 or 5, anywhere in the player inventory, or
     * in a result slot not marked missing. Only then does it report missing, when previewMissing
     * is set or the menu status is 7.
     */
    private boolean scrollMissing() {
        if (previewStack.isEmpty() || menu.isCreativeArchive())
            return false;
        if (ItemStack.isSameItemSameComponents(previewStack, menu.workItem(4))
                || ItemStack.isSameItemSameComponents(previewStack, menu.workItem(5)))
            return false;
        if (minecraft != null && minecraft.player != null) {
            for (int slot = 0; slot < minecraft.player.getInventory().getContainerSize(); slot++)
                if (ItemStack.isSameItemSameComponents(previewStack, minecraft.player.getInventory().getItem(slot)))
                    return false;
        }
        // The first 36 menu indices are the result grid, read through previewItem rather than the
        // slot contents.
        for (int slot = 0; slot < ArchiveMenu.PAGE_SIZE; slot++)
            if (!menu.missing(slot) && ItemStack.isSameItemSameComponents(previewStack, menu.previewItem(slot)))
                return false;
        return previewMissing || menu.status() == 7;
    }

    private void refreshHints() {
        // Guards screens built in compact mode, where the workshop buttons are never created.
        if (bindButton == null)
            return;
        // Outside book view the Bind tooltip lists requirements for action 1 (inscription)
        // followed by those for action 4 (extraction); in book view only the extraction part is
        // shown.
        Component bindTip = WorkshopHints.tooltip(bindHelp.copy().append("\n\n")
                .append(tr("bind_requirements", "For inscription:")),
                WorkshopHints.missing(menu, previewStack, scrollMissing(), 1));
        Component extractTip = WorkshopHints.tooltip(tr("extract_requirements", "For extraction:"),
                WorkshopHints.missing(menu, previewStack, scrollMissing(), 4));
        bindButton.setTooltip(Tooltip.create(menu.bookView() ? extractTip
                : bindTip.copy().append("\n\n").append(extractTip)));
        craftButton.setTooltip(Tooltip.create(WorkshopHints.tooltip(craftHelp,
                WorkshopHints.missing(menu, previewStack, scrollMissing(), 2))));
        upgradeButton.setTooltip(Tooltip.create(WorkshopHints.tooltip(upgradeHelp,
                WorkshopHints.missing(menu, previewStack, scrollMissing(), 3))));
    }

    /**
     * Walks every registered spell, keeping the first display name seen for each school id and
     * each spell namespace. A spell that throws while being read is skipped, so one faulty entry
     * does not empty the lists.
     */
    private void collectChoices() {
        Map<String, Component> schoolNames = new LinkedHashMap<>();
        Map<String, Component> addonNames = new LinkedHashMap<>();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            try {
                SchoolType school = spell.getSchoolType();
                if (school != null && school.getId() != null)
                    schoolNames.putIfAbsent(school.getId().toString(), school.getDisplayName());
                String addon = spell.getSpellResource().getNamespace();
                addonNames.putIfAbsent(addon, addonName(addon));
            } catch (RuntimeException ignored) {
            }
        }
        fillChoices(schools, schoolNames, draft.school(), tr("all_schools", "All schools"));
        fillChoices(addons, addonNames, draft.addon(), tr("all_addons", "All addons"));
    }

    /**
     * Builds the cycle list: the "all" entry first, then the entries ordered case-insensitively by
     * display text.
     */
    private static void fillChoices(List<Choice> values, Map<String, Component> source, String current,
            Component allLabel) {
        values.clear();
        values.add(new Choice("", allLabel));
        source.entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getValue().getString(), String.CASE_INSENSITIVE_ORDER))
                .forEach(entry -> values.add(new Choice(entry.getKey(), entry.getValue())));
        // A saved id that no registered spell provides is appended under its raw text. choiceIndex
        // can still find it, so the restored filter stays selected instead of jumping to "all".
        if (!current.isEmpty() && source.get(current) == null)
            values.add(new Choice(current, Component.literal(current)));
    }

    /**
     * Uses the loaded mod's display name for a namespace, or the namespace itself when no mod
     * container has that id.
     */
    private static Component addonName(String namespace) {
        return Component
                .literal(ModList.get().getModContainerById(namespace)
                        .map(container -> container.getModInfo().getDisplayName())
                        .orElse(namespace));
    }

    private int direction() {
        return cycleDirection;
    }

    /**
     * Linear search by id; an id not in the list maps to 0, the "all" entry.
     */
    private static int choiceIndex(List<Choice> values, String id) {
        for (int index = 0; index < values.size(); index++)
            if (values.get(index).id().equals(id))
                return index;
        return 0;
    }

    /**
     * Steps from the current school by the click direction with wraparound. For example, with four
     * entries a right click at index 0 gives floorMod(-1, 4) = 3, the last entry.
     */
    private void cycleSchool() {
        String next = schools.get(Math.floorMod(choiceIndex(schools, draft.school()) + direction(), schools.size()))
                .id();
        draft = new FilterState(draft.query(), next, draft.addon(), draft.minLevel(), draft.maxLevel(), draft.sort(),
                draft.availability());
        queueChange();
        refreshChoiceLabels();
    }

    private void cycleAddon() {
        String next = addons.get(Math.floorMod(choiceIndex(addons, draft.addon()) + direction(), addons.size()))
                .id();
        draft = new FilterState(draft.query(), draft.school(), next, draft.minLevel(), draft.maxLevel(), draft.sort(),
                draft.availability());
        queueChange();
        refreshChoiceLabels();
    }

    /**
     * Refreshes labels from draft. Sort is reduced modulo 5 before indexing. Availability indexes
     * the three-element arrays directly, so it is expected in 0..2, which the availability cycle
     * keeps.
     */
    private void refreshChoiceLabels() {
        Choice school = schools.get(choiceIndex(schools, draft.school()));
        Choice addon = addons.get(choiceIndex(addons, draft.addon()));
        schoolButton.setMessage(school.label());
        addonButton.setMessage(addon.label());
        schoolButton.setTooltip(
                Tooltip.create(school.label().copy().append("\n").append(tr("cycle_help", "Click: next / Right-click: previous"))));
        addonButton.setTooltip(
                Tooltip.create(addon.label().copy().append("\n").append(tr("cycle_help", "Click: next / Right-click: previous"))));
        String[] sortFallback = {"Name", "Level", "School", "Addon", "Rarity"};
        String[] sortKey = {"sort_name", "sort_level", "sort_school", "sort_addon", "sort_rarity"};
        int sort = Math.floorMod(draft.sort(), 5);
        sortButton.setMessage(tr(sortKey[sort], sortFallback[sort]));
        sortButton.setTooltip(Tooltip.create(tr("cycle_help", "Click: next / Right-click: previous")));
        if (availabilityButton != null) {
            String[] fallback = {"Owned", "All spells", "Missing"};
            String[] translation = {"availability_owned", "availability_all", "availability_missing"};
            availabilityButton.setMessage(tr(translation[draft.availability()], fallback[draft.availability()]));
            availabilityButton.setTooltip(Tooltip.create(tr("availability_help",
                    "Left / right click: owned, all or missing spell levels. Dim icons are not stored items.")));
        }
    }

    /**
     * Fills the boxes under restoring so the responders stay quiet. It then applies immediately
     * with persist, which sends page 0, saves the default filter and clears the pending flag that
     * queueChange just set.
     */
    private void resetFilters() {
        restoring = true;
        draft = FilterState.DEFAULT;
        query.setValue(draft.query());
        minLevel.setValue("");
        maxLevel.setValue("");
        restoring = false;
        queueChange();
        refreshChoiceLabels();
        applyFilter(true);
    }

    private void queueChange() {
        // Changes made by code while restoring do not count as user edits.
        if (restoring)
            return;
        pending = true;
        changedAt = Util.getMillis();
    }

    /**
     * An empty box means the given fallback bound; the box filter keeps the text numeric, so
     * parseInt does not throw here.
     */
    private int readLevel(EditBox box, int fallback) {
        if (box == null || box.getValue().isEmpty())
            return fallback;
        return Integer.parseInt(box.getValue());
    }

    /**
     * Blank boxes count as the default bounds. For example min "10" and max "5" is invalid, while
     * min "10" with a blank max is valid as long as 10 does not exceed the default maximum.
     */
    private boolean validRange() {
        return readLevel(minLevel, FilterState.DEFAULT.minLevel())
                <= readLevel(maxLevel, FilterState.DEFAULT.maxLevel());
    }

    /**
     * Query and levels come live from the edit boxes; school, addon, sort and availability come
     * from draft, which the buttons update directly.
     */
    private FilterState currentFilter() {
        return new FilterState(query.getValue(), draft.school(), draft.addon(),
                readLevel(minLevel, FilterState.DEFAULT.minLevel()),
                readLevel(maxLevel, FilterState.DEFAULT.maxLevel()), draft.sort(), draft.availability());
    }

    /**
     * View changes that reload the result slots are blocked while something is on the cursor or a
     * drag split is active.
     */
    private boolean safeToChangeView() {
        return menu.getCarried().isEmpty() && !isQuickCrafting;
    }

    /**
     * Does nothing for an invalid range or an unsafe view. Otherwise the filter from the widgets
     * becomes the draft and the pending edit is consumed. Without persist, an unchanged filter is
     * not resent.
     */
    private void applyFilter(boolean persist) {
        if (compactNotice || !validRange() || !safeToChangeView())
            return;
        FilterState filter = currentFilter();
        draft = filter;
        pending = false;
        if (!persist && filter.equals(lastSent))
            return;
        // Every sent filter restarts at page 0; requestedPage marks that page as in flight, so
        // refreshControls disables paging until the menu confirms it or 1.5 s pass.
        menu.requestFilter(filter, 0);
        ArchivePreferences.save(filter);
        lastSent = filter;
        requestedPage = 0;
        requestedAt = Util.getMillis();
    }

    /**
     * In book view, paging ignores the level fields. In archive view, an invalid range blocks
     * paging.
     */
    private void changePage(int delta) {
        if (!safeToChangeView() || !menu.bookView() && !validRange())
            return;
        if (menu.bookView()) {
            // Clamps to the existing pages; with pages() of 0 the upper bound becomes 0, so only
            // page 0 is reachable.
            int page = Math.clamp(menu.page() + delta, 0, Math.max(0, menu.pages() - 1));
            if (page != menu.page()) {
                menu.requestFilter(lastSent, page);
                requestedPage = page;
                requestedAt = Util.getMillis();
            }
            return;
        }
        // Unsent edits are applied first and show page 0; the page click is not applied on top of
        // them.
        if (!currentFilter().equals(lastSent)) {
            applyFilter(true);
            return;
        }
        // Same clamp as above. For example with 3 pages on page 2 and delta +1 the result is 2,
        // equal to the current page, so nothing is sent.
        int page = Math.max(0, Math.min(Math.max(0, menu.pages() - 1), menu.page() + delta));
        if (page == menu.page())
            return;
        menu.requestFilter(lastSent, page);
        // The page request uses lastSent as it stands, so any pending flag is dropped.
        pending = false;
        requestedPage = page;
        requestedAt = Util.getMillis();
    }

    private void refreshControls() {
        if (compactNotice || previousButton == null)
            return;
        // The in-flight page lock clears when the menu revision changes, when the menu reaches the
        // requested page, or after 1500 ms without an answer.
        if (menu.revision() != seenRevision || menu.page() == requestedPage
                || Util.getMillis() - requestedAt > 1500L) {
            seenRevision = menu.revision();
            requestedPage = -1;
        }
        // Page buttons work only with a safe cursor, a usable range and no page request
        // outstanding.
        boolean pageAvailable = safeToChangeView() && (menu.bookView() || validRange()) && requestedPage < 0;
        previousButton.active = pageAvailable && menu.page() > 0;
        nextButton.active = pageAvailable && menu.page() + 1 < menu.pages();
        depositButton.active = safeToChangeView() && !menu.isCreativeArchive();
        if (availabilityButton != null) {
            availabilityButton.active = !menu.isCreativeArchive() && !menu.bookView();
            if (menu.bookView())
                availabilityButton.setMessage(tr("book_mode", "In book"));
            else if (menu.isCreativeArchive())
                availabilityButton.setMessage(tr("availability_catalog", "Catalog"));
            else {
                String[] fallback = {"Owned", "All spells", "Missing"};
                String[] translation = {"availability_owned", "availability_all", "availability_missing"};
                availabilityButton.setMessage(tr(translation[draft.availability()], fallback[draft.availability()]));
            }
        }
        // Book view shows the book's spells, so all filter inputs and the reset button are frozen
        // there.
        boolean interactive = !menu.bookView();
        query.setEditable(interactive);
        minLevel.setEditable(interactive);
        maxLevel.setEditable(interactive);
        schoolButton.active = interactive;
        addonButton.active = interactive;
        sortButton.active = interactive;
        if (resetButton != null)
            resetButton.active = interactive;
        if (bookButton != null) {
            bookButton.active = safeToChangeView();
            bookButton.setMessage(menu.bookView() ? tr("archive_back", "Archive") : tr("book_mode_short", "Book"));
        }
        if (bindButton != null) {
            // Inscribe/extract and craft need a previewed spell. Extraction in book view is
            // refused for a locked book entry. Upgrade can also run with only work item 4 filled,
            // but never in book view.
            boolean workbench = !previewStack.isEmpty() && safeToChangeView();
            bindButton.active = workbench && (!menu.bookView() || !previewBookLocked);
            craftButton.active = workbench && !menu.bookView();
            upgradeButton.active = !menu.bookView()
                    && (workbench || !menu.workItem(4).isEmpty() && safeToChangeView());
            bindButton.setMessage(menu.bookView() ? tr("extract_short", "Extract") : tr("bind_short", "Inscribe"));
        }
        // Both level boxes turn red together when min exceeds max.
        boolean range = validRange();
        minLevel.setTextColor(range ? TEXT : ERROR);
        maxLevel.setTextColor(range ? TEXT : ERROR);
        // Tooltips are recreated only when range validity flips, not on every call from render and
        // tick.
        if (rangeHelp != (range ? 1 : 0)) {
            Component tooltip = range ? tr("level_help", "Leave blank for any level.")
                    : tr("invalid_range", "Minimum level must not exceed maximum level.");
            minLevel.setTooltip(Tooltip.create(tooltip));
            maxLevel.setTooltip(Tooltip.create(tooltip));
            rangeHelp = range ? 1 : 0;
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // After DEBOUNCE_MS with no further edit, the pending change is applied without persist,
        // so it is sent only if it differs from lastSent.
        if (!compactNotice && pending && Util.getMillis() - changedAt >= DEBOUNCE_MS)
            applyFilter(false);
        refreshControls();
        if (!compactNotice)
            refreshHints();
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // While an edit box has focus, Escape only removes focus instead of closing the screen.
        // Enter applies the filter at once, and every other key except Tab is consumed by the box,
        // so the inventory key cannot close the screen mid-typing. Tab falls through for focus
        // navigation.
        if (!compactNotice && getFocused() instanceof EditBox field) {
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                setFocused(null);
                field.setFocused(false);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                applyFilter(false);
                return true;
            }
            if (key != GLFW.GLFW_KEY_TAB) {
                field.keyPressed(key, scan, modifiers);
                return true;
            }
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    protected void slotClicked(Slot slot, int index, int button, ClickType type) {
        // Menu index 72 holds the book (its tooltip and link arrow describe one). With an empty
        // cursor and a filled work item 0, a middle-click (CLONE), or a left pickup on a linked
        // book, toggles book view instead of clicking the slot.
        if (index == ArchiveMenu.WORK_FIRST && menu.getCarried().isEmpty()
                && (menu.linkedBook() && type == ClickType.PICKUP && button == 0 || type == ClickType.CLONE)
                && !menu.workItem(0).isEmpty()) {
            toggleBookView();
            return;
        }
        // In book view, result slots never pass clicks on to the server. A scroll there is pinned
        // as the preview, and workshop action 9 is sent for a right-button pickup, action 0
        // otherwise.
        if (menu.bookView() && index >= 0 && index < ArchiveMenu.PAGE_SIZE) {
            ItemStack scroll = menu.previewItem(index);
            if (menu.getCarried().isEmpty() && ScrollInfo.accepts(scroll)) {
                updatePreview(scroll);
                previewPinned = true;
                previewMissing = false;
                previewBookLocked = menu.bookLocked(index);
                hintAction = 4;
                menu.requestWorkshop(type == ClickType.PICKUP && button == 1 ? 9 : 0, index);
                lastSelectedRevision = menu.revision();
                lastSelectedSlot = index;
            }
            return;
        }
        // Menu indices 0..77 can be inspected. Result slots read the menu's preview item; other
        // slots read their real item. Only clones, shift-clicks and empty-cursor pickups select a
        // scroll.
        boolean inspection = index >= 0 && index < ArchiveMenu.VISIBLE_END;
        if (inspection && (type == ClickType.CLONE || type == ClickType.QUICK_MOVE || type == ClickType.PICKUP
                && menu.getCarried().isEmpty())) {
            ItemStack stack = index < ArchiveMenu.PAGE_SIZE ? menu.previewItem(index) : slot.getItem();
            if (ScrollInfo.accepts(stack)) {
                updatePreview(stack);
                previewPinned = true;
                previewMissing = index < ArchiveMenu.PAGE_SIZE && menu.missing(index);
                previewBookLocked = false;
                menu.requestWorkshop(0, index);
                lastSelectedRevision = menu.revision();
                lastSelectedSlot = index;
                // Middle-click or Alt-click only selects; other clicks also continue to the normal
                // archive click below.
                if (type == ClickType.CLONE || hasAltDown())
                    return;
            }
        }
        menu.requestArchiveClick(index, button, type);
    }

    @Override
    public void removed() {
        // Saves the filter shown in the boxes on close, including edits still waiting on the
        // debounce, provided the widgets exist and the range is valid.
        if (query != null && minLevel != null && maxLevel != null && validRange())
            ArchivePreferences.save(currentFilter());
        super.removed();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // In compact mode clicks reach only the Done button and are always consumed, so the
        // container's slot handling never sees them.
        if (compactNotice) {
            for (var child : children())
                if (child.mouseClicked(mouseX, mouseY, button))
                    return true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Release and drag events are swallowed in compact mode for the same reason.
        return compactNotice || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return compactNotice || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (compactNotice) {
            renderBackground(graphics, mouseX, mouseY, partialTick);
            Component notice = tr("small_window", "Lower GUI Scale in Video Settings to view the archive.");
            // The notice wraps to the window width minus 32, clamped between 60 and 310; for
            // example a width of 200 gives 168.
            var lines = font.split(notice, Math.min(310, Math.max(60, width - 32)));
            int textY = height / 2 - 16;
            for (var line : lines) {
                graphics.drawCenteredString(font, line, width / 2, textY, TEXT);
                textY += font.lineHeight + 2;
            }
            for (var widget : renderables)
                widget.render(graphics, mouseX, mouseY, partialTick);
            return;
        }
        // A wheel level change waits for the menu revision to change. If the slot then holds the
        // same spell id, the new stack is selected; otherwise the request is dropped. Without a
        // new revision within 1200 ms it is abandoned.
        if (pendingLevel >= 0) {
            if (menu.revision() != pendingLevelRevision) {
                ItemStack stack = menu.previewItem(pendingLevel);
                if (ScrollInfo.of(stack).spellId().equals(pendingLevelSpell)) {
                    updatePreview(stack);
                    previewPinned = true;
                    previewMissing = menu.missing(pendingLevel);
                    menu.requestWorkshop(0, pendingLevel);
                    lastSelectedRevision = menu.revision();
                    lastSelectedSlot = pendingLevel;
                }
                pendingLevel = -1;
            } else if (Util.getMillis() - pendingLevelTime > 1200L)
                pendingLevel = -1;
        }
        // Hovering a workshop button selects which action's requirements are shown.
        if (bindButton != null && bindButton.isMouseOver(mouseX, mouseY) && hintAction != 4)
            hintAction = 1;
        else if (craftButton != null && craftButton.isMouseOver(mouseX, mouseY))
            hintAction = 2;
        else if (upgradeButton != null && upgradeButton.isMouseOver(mouseX, mouseY))
            hintAction = 3;
        // Controls are refreshed every frame as well as every tick, so button states follow cursor
        // and page changes without waiting for a tick.
        refreshControls();
        super.render(graphics, mouseX, mouseY, partialTick);
        WorkshopHints.Hint slotHint = null;
        // Menu indices 73..75 map to workbench hint slots 1..3; the tooltip shows the first
        // missing requirement for that slot.
        if (hoveredSlot != null && hoveredSlot.index > ArchiveMenu.WORK_FIRST
                && hoveredSlot.index < ArchiveMenu.WORK_FIRST + 4 && !previewStack.isEmpty()) {
            int interactiveSlot = hoveredSlot.index - ArchiveMenu.WORK_FIRST;
            slotHint = WorkshopHints.missing(menu, previewStack, scrollMissing(), hintAction).stream()
                    .filter(hint -> hint.slot() == interactiveSlot).findFirst().orElse(null);
        }
        if (slotHint != null)
            graphics.renderTooltip(font, slotHint.text(), mouseX, mouseY);
        else if (hoveredSlot != null && hoveredSlot.index == ArchiveMenu.WORK_FIRST
                && (menu.linkedBook() || hoveredSlot.getItem().isEmpty())) {
            graphics.renderTooltip(font,
                    tr(menu.linkedBook() ? "linked_book_help" : "empty_book_help",
                            menu.linkedBook()
                                    ? "Equipped book. Right click to unlink it without unequipping."
                                    : "Insert a book, or right click to link the equipped book."),
                    mouseX, mouseY);
        } else if (hoveredSlot == null || hoveredSlot.index >= ArchiveMenu.PAGE_SIZE
                && !ScrollInfo.accepts(hoveredSlot.getItem()))
            renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Full-screen dim gradient; the panel is drawn only when the archive layout is active.
        graphics.fillGradient(0, 0, width, height, 0xCC070B14, 0xE3101021);
        if (compactNotice)
            return;
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // All panel drawing uses coordinates relative to leftPos/topPos through this translation
        // and is undone by the popPose at the end.
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        graphics.fill(4, 5, WIDTH + 4, HEIGHT + 5, 0x88000000);
        graphics.fillGradient(0, 0, WIDTH, HEIGHT, 0xFF20243A, INK);
        graphics.renderOutline(0, 0, WIDTH, HEIGHT, GOLD);
        graphics.renderOutline(2, 2, WIDTH - 4, HEIGHT - 4, EDGE);
        graphics.fill(10, 38, WIDTH - 10, 39, EDGE);
        graphics.fillGradient(10, 38, 250, 39, GOLD, 0x343B54);
        diamond(graphics, 22, 13, 7, GOLD);
        diamond(graphics, 22, 13, 3, AMETHYST);
        panel(graphics, 10, 42, 118, 222);
        panel(graphics, 132, 42, 176, 116);
        panel(graphics, 132, 160, 176, 94);
        panel(graphics, 312, 42, 134, 222);

        graphics.fillGradient(314, 44, 444, 111, 0xFF24233B, PANEL);
        for (int index = 0; index < 5; index++)
            diamond(graphics, 332 + index * 23, 78, 5, 0xFF32304A);
        diamond(graphics, 379, 83, 23, 0xFF514567);
        diamond(graphics, 379, 83, 20, 0xFF24243C);
        diamond(graphics, 379, 83, 15, 0xFF65517C);
        diamond(graphics, 379, 83, 13, 0xFF1B2032);
        graphics.fill(322, 110, 436, 111, EDGE);

        graphics.fill(318, 62, 440, 184, PANEL);
        graphics.fill(318, 186, 440, 187, EDGE);
        field(graphics, query, 18, 62, 102, true);
        field(graphics, minLevel, 18, 176, 46, validRange());
        field(graphics, maxLevel, 74, 176, 46, validRange());
        // Slot wells: four result rows at y 62 (lighter), three inventory rows at y 174, the
        // hotbar at y 232, and six workbench slots at y 213, each 18 pixels apart.
        for (int row = 0; row < 4; row++)
            for (int column = 0; column < 9; column++)
                slotWell(graphics, RESULTS_X + column * 18, RESULTS_Y + row * 18, true);
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                slotWell(graphics, 140 + column * 18, 174 + row * 18, false);
        for (int column = 0; column < 9; column++)
            slotWell(graphics, 140 + column * 18, 232, false);
        for (int column = 0; column < ArchiveMenu.WORK_COUNT; column++)
            slotWell(graphics, WORKBENCH_X + column * 18, 213, false);
        // Hovering a workshop button previews that action's missing slots directly, except that
        // Bind keeps extraction (4) as render does; otherwise the stored hintAction is used.
        int selectedHint = bindButton != null && bindButton.isMouseOver(mouseX, mouseY) && hintAction != 4 ? 1
                : craftButton != null && craftButton.isMouseOver(mouseX, mouseY) ? 2
                : upgradeButton != null && upgradeButton.isMouseOver(mouseX, mouseY) ? 3 : hintAction;
        if (!previewStack.isEmpty()) {
            // Hints with a negative slot have no workbench position and are left to the text
            // lists; the others get a red outline at WORKBENCH_X - 1 + slot * 18.
            for (WorkshopHints.Hint hint : WorkshopHints.missing(menu, previewStack, scrollMissing(), selectedHint))
                if (hint.slot() >= 0)
                    graphics.renderOutline(WORKBENCH_X - 1 + hint.slot() * 18, 212, 18, 18, ERROR);
        }
        graphics.fill(141, 229, 299, 230, EDGE);
        // Small gold diamonds at the four panel corners.
        for (int x : new int[] { 5, WIDTH - 11 })
            for (int y : new int[] { 5, HEIGHT - 11 })
                diamond(graphics, x + 2, y + 2, 2, GOLD);
        graphics.pose().popPose();
    }

    /**
     * Filled box with an outline and a one-pixel highlight under the top edge.
     */
    private static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, PANEL);
        graphics.renderOutline(x, y, width, height, EDGE);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0xFF252D43);
    }

    /**
     * Draws a one-pixel diamond outline rather than a filled shape. Rows 0 to radius-1 above and
     * below the centre each get pixels at cx plus and minus (radius - row), and the two tips are
     * added last. For radius 3: row 0 at cx±3, row 1 at cx±2, row 2 at cx±1, tips at cy±3.
     */
    private static void diamond(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int row = 0; row < radius; row++) {
            int span = radius - row;
            graphics.fill(cx - span, cy - row, cx - span + 1, cy - row + 1, color);
            graphics.fill(cx + span, cy - row, cx + span + 1, cy - row + 1, color);
            graphics.fill(cx - span, cy + row, cx - span + 1, cy + row + 1, color);
            graphics.fill(cx + span, cy + row, cx + span + 1, cy + row + 1, color);
        }
        graphics.fill(cx, cy - radius, cx + 1, cy - radius + 1, color);
        graphics.fill(cx, cy + radius, cx + 1, cy + radius + 1, color);
    }

    /**
     * An 18x18 frame around a 16x16 dark well, with a lighter bottom edge for the active result
     * grid.
     */
    private static void slotWell(GuiGraphics graphics, int x, int y, boolean active) {
        graphics.fill(x - 1, y - 1, x + 17, y + 17, active ? 0xFF3D3B55 : 0xFF30394D);
        graphics.fill(x, y, x + 16, y + 16, 0xFF0C1120);
        graphics.fill(x, y + 16, x + 17, y + 17, active ? 0xFF756387 : 0xFF4A5369);
        graphics.fill(x + 16, y, x + 17, y + 16, 0xFF41455F);
    }

    /**
     * Red frame when the value is invalid, amethyst when focused, else the normal edge; the bottom
     * line uses the same priority.
     */
    private static void field(GuiGraphics graphics, EditBox box, int x, int y, int width, boolean valid) {
        graphics.fill(x, y, x + width, y + 20, INK);
        graphics.renderOutline(x, y, width, 20,
                !valid ? ERROR : box.isFocused() ? AMETHYST : EDGE);
        graphics.fill(x + 1, y + 19, x + width - 1, y + 20,
                !valid ? ERROR : box.isFocused() ? AMETHYST : 0xFF51536D);
    }

    /**
     * Panel-relative positions of the workbench row, the detail panel and the result grid. The
     * result area is 162x72, exactly 9x4 slots of 18 pixels.
     */
    private static final int WORKBENCH_X = 322, INFO_ICON = 322, INFO_X = 322, INFO_Y = 87, INFO_H = 95,
            RESULTS_X = 140, RESULTS_Y = 62, RESULTS_W = 162, RESULTS_H = 72;

    /**
     * Returns the first active spell slot that names a real spell, or SpellData.EMPTY when there
     * is none or the container cannot be read.
     */
    private SpellData spellIn(ItemStack stack) {
        try {
            ISpellContainer container = ISpellContainer.get(stack);
            if (container != null)
                for (SpellSlot slot : container.getActiveSpells())
                    if (slot.spellData() != null && slot.spellData() != SpellData.EMPTY
                            && slot.spellData().getSpell() != null)
                        return slot.spellData();
        } catch (RuntimeException ignored) {
            // Incompatible scroll component; still show its real item icon.
        }
        return SpellData.EMPTY;
    }

    /**
     * Returns false whenever no spell icon can be drawn, so callers fall back to the item's own
     * icon.
     */
    private boolean spellIcon(GuiGraphics graphics, ItemStack stack, int x, int y, int size, boolean showLevel) {
        SpellData spell = spellIn(stack);
        if (spell == SpellData.EMPTY)
            return false;
        ResourceLocation icon;
        try {
            icon = spell.getSpell().getSpellIconResource();
        } catch (RuntimeException ignored) {
            return false;
        }
        if (icon == null)
            return false;

        // Queued item geometry is flushed before the raw blended blit, so it is not drawn over the
        // icon later.
        graphics.flush();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.blit(icon, x, y, 0.0F, 0.0F, size, size, size, size);
        RenderSystem.disableBlend();

        if (showLevel) {
            graphics.pose().pushPose();
            // The level number is drawn at depth 200 and 0.65 scale over a dark backing, in the
            // icon's top-left corner.
            graphics.pose().translate(x, y, 200);
            graphics.pose().scale(0.65f, 0.65f, 1);
            String level = Integer.toString(spell.getLevel());
            graphics.fill(0, 0, font.width(level) + 1, font.lineHeight, 0xDD0C101D);
            graphics.drawString(font, level, 0, 0, GOLD, true);
            graphics.pose().popPose();
        }
        return true;
    }

    @Override
    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        // Result slots show their spell icon instead of the item when one can be drawn; the gold
        // frame marks the pinned preview.
        if (!isQuickCrafting && slot.index >= 0 && slot.index < ArchiveMenu.PAGE_SIZE && !menu.previewItem(slot.index).isEmpty()) {
            ItemStack stack = menu.previewItem(slot.index);
            if (spellIcon(graphics, stack, slot.x, slot.y, 16, true)) {
                if (previewPinned && ItemStack.isSameItemSameComponents(stack, previewStack))
                    graphics.renderOutline(slot.x - 1, slot.y - 1, 18, 18, GOLD);
                // Missing variants are dimmed with a red cross; stored items instead get the usual
                // count decorations, except in a creative archive.
                if (menu.missing(slot.index)) {
                    graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0xAA101421);
                    graphics.drawString(font, "\u00d7", slot.x + 10, slot.y + 7, ERROR, true);
                } else if (!menu.isCreativeArchive())
                    graphics.renderItemDecorations(font, stack, slot.x, slot.y);
                // The arrow marks slots with more than one level, which the mouse wheel can switch
                // between.
                if (menu.levelCount(slot.index) > 1)
                    graphics.drawString(font, "\u2195", slot.x + 10, slot.y, AMETHYST, true);
                if (menu.bookLocked(slot.index))
                    graphics.drawString(font, "\u00d7", slot.x + 10, slot.y + 7, ERROR, true);
                return;
            }
        }
        super.renderSlot(graphics, slot);
        // Other slots render normally; a linked book also gets a link arrow in slot 72.
        if (slot.index == ArchiveMenu.WORK_FIRST && menu.linkedBook())
            graphics.drawString(font, "\u2194", slot.x + 8, slot.y + 8, AMETHYST, true);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are panel-relative; AbstractContainerScreen translates to
        // leftPos/topPos before calling renderLabels.
        text(graphics, title, 40, 9, 270, GOLD);
        text(graphics,
                menu.isCreativeArchive()
                        ? tr("variants", "%s variants", menu.totalStacks())
                        : tr("stacks", "%s stacks", menu.totalStacks()),
                322, 9, 114, TEXT);
        text(graphics, tr("search", "Search"), 18, 50, 102, MUTED);
        text(graphics, tr("school", "School"), 18, 88, 102, MUTED);
        text(graphics, tr("addon", "Addon"), 18, 126, 102, MUTED);
        text(graphics, tr("levels", "Spell level"), 18, 164, 102, MUTED);
        graphics.drawString(font, "-", 67, 182, MUTED, false);
        text(graphics, tr("sort", "Sort by"), 18, 202, 102, MUTED);
        text(graphics, menu.bookView()
                ? tr("book_results", "In book: %s", menu.matchingStacks())
                : tr("results", "Scrolls: %s", menu.matchingStacks()), 140, 49, 160, AMETHYST);
        text(graphics, playerInventoryTitle, 140, 163, 160, MUTED);
        text(graphics, previewPinned ? tr("details_pinned", "Selected spell") : tr("details", "Scroll details"), 322,
                50, 114, GOLD);
        // A status above 1 shows its translated text under the workbench, in amethyst for status 6
        // and red for the rest.
        if (menu.status() > 1)
            text(graphics, tr("status_" + menu.status(), ""), WORKBENCH_X, 234, 114,
                    menu.status() == 6 ? AMETHYST : ERROR);
        text(graphics, tr("workshop", "Workbench"), WORKBENCH_X, 190, 114, GOLD);

        // Workbench slot captions are drawn at 0.6 scale and cut to 28 pixels in that scaled
        // space, so they fit over each 18-pixel slot.
        String[] slotNames = { "book", "ink", "paper", "focus", "input", "output" };
        for (int slot = 0; slot < ArchiveMenu.WORK_COUNT; slot++) {
            graphics.pose().pushPose();
            graphics.pose().translate(WORKBENCH_X + slot * 18, 204.0f, 0);
            graphics.pose().scale(0.6f, 0.6f, 1);
            graphics.drawString(font,
                    ellipsize(tr("slot_" + slotNames[slot], slotNames[slot]), 28), 0, 0, MUTED, false);
            graphics.pose().popPose();
        }

        // The page is shown 1-based and the total is at least 1, so an empty result reads "1 / 1".
        // The label turns amethyst while an edit or page request is outstanding.
        int displayedPage = Math.max(0, menu.page()) + 1;
        int pages = Math.max(1, menu.pages());
        centered(graphics, tr("page", "%s / %s", displayedPage, pages), 168, 145, 104,
                pending || requestedPage >= 0 ? AMETHYST : TEXT);
        // The empty-results overlay shows only when the menu reports no matches, no edit is
        // pending, and none of the 36 result slots has an item.
        if (menu.matchingStacks() == 0 && !pending
                && menu.slots.stream().limit(ArchiveMenu.PAGE_SIZE).noneMatch(slot -> slot.hasItem()))
            graphics.fill(146, 91, 294, 121, 0xE8141A2B);
        if (menu.matchingStacks() == 0 && !pending
                && menu.slots.stream().limit(ArchiveMenu.PAGE_SIZE).noneMatch(slot -> slot.hasItem()))
            centered(graphics, menu.bookView()
                    ? tr(menu.workItem(0).isEmpty() ? "book_not_inserted" : "book_empty",
                            menu.workItem(0).isEmpty() ? "Insert or equip a book" : "This book has no spells")
                    : tr("no_results", "No matching scrolls"), 148, 101, 144, MUTED);
        // Drawn from renderLabels, so the detail panel shares the panel-relative coordinate
        // system.
        renderPreview(graphics);
    }

    private void updatePreview(ItemStack stack) {
        // ItemStack.matches also compares counts; re-previewing an identical stack returns early
        // and keeps its scroll position.
        if (ItemStack.matches(stack, previewStack))
            return;
        // The stack is copied so later changes to the slot's stack do not alter the preview.
        // School and addon are reset to Unknown before the spell is read.
        previewStack = stack.copy();
        infoScroll = 0;
        previewSpell = SpellData.EMPTY;
        previewSchool = tr("unknown", "Unknown");
        previewAddon = tr("unknown", "Unknown");
        if (stack.isEmpty())
            return;
        try {
            ISpellContainer container = ISpellContainer.get(stack);
            if (container == null || container.isEmpty())
                return;
            // Only the first active spell with a real spell is described; any exception leaves the
            // Unknown defaults in place.
            for (SpellSlot slot : container.getActiveSpells()) {
                SpellData data = slot.spellData();
                if (data == null || data == SpellData.EMPTY || data.getSpell() == null)
                    continue;
                previewSpell = data;
                SchoolType school = data.getSpell().getSchoolType();
                if (school != null)
                    previewSchool = school.getDisplayName();
                previewAddon = addonName(data.getSpell().getSpellResource().getNamespace());
                break;
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void renderPreview(GuiGraphics graphics) {
        // Unless a selection is pinned, hovering an inspectable scroll replaces the preview. The
        // selection request goes out once per slot per menu revision, not every frame.
        if (!previewPinned && hoveredSlot != null && hoveredSlot.index >= 0
                && hoveredSlot.index < ArchiveMenu.VISIBLE_END) {
            ItemStack stack = hoveredSlot.index < ArchiveMenu.PAGE_SIZE ? menu.previewItem(hoveredSlot.index)
                    : hoveredSlot.getItem();
            if (ScrollInfo.accepts(stack)) {
                updatePreview(stack);
                previewMissing = hoveredSlot.index < ArchiveMenu.PAGE_SIZE && menu.missing(hoveredSlot.index);
                previewBookLocked = menu.bookView() && hoveredSlot.index < ArchiveMenu.PAGE_SIZE
                        && menu.bookLocked(hoveredSlot.index);
                if (lastSelectedRevision != menu.revision() || lastSelectedSlot != hoveredSlot.index) {
                    menu.requestWorkshop(0, hoveredSlot.index);
                    lastSelectedRevision = menu.revision();
                    lastSelectedSlot = hoveredSlot.index;
                }
            }
        }
        // With nothing previewed, only the usage hint is drawn.
        ItemStack displayed = previewStack;
        if (displayed.isEmpty()) {
            wrapped(graphics,
                    tr("preview_hint",
                            "Hover over a spell to select it. Its details stay here while you craft."),
                    INFO_X, 72, 114, 8, MUTED);
            return;
        }
        if (!spellIcon(graphics, displayed, INFO_ICON, 65, 16, false))
            graphics.renderItem(displayed, INFO_ICON, 65);
        wrapped(graphics, displayed.getHoverName(), INFO_X + 20, 65, 94, 2, TEXT);
        List<Component> lines = new ArrayList<>();
        // The first detail line reports the book lock state in book view, or the archive
        // availability otherwise.
        lines.add(menu.bookView()
                ? tr(previewBookLocked ? "book_spell_locked" : "book_spell_hint",
                        previewBookLocked ? "Locked: cannot be extracted" : "Right-click the icon to extract")
                : tr(previewMissing ? "missing_variant" : "owned_variant",
                        previewMissing ? "Missing from archive" : "Available"));
        // Adds the library's scroll tooltip, then a cast time line only if no line with the same
        // stripped text is already there; a failure leaves just the school name.
        if (previewSpell != SpellData.EMPTY && minecraft != null && minecraft.player != null) {
            try {
                lines.addAll(TooltipsUtils.formatScrollTooltip(displayed, minecraft.player));
                AbstractSpell spell = previewSpell.getSpell();
                var castTimeLine = TooltipsUtils.getCastTimeComponent(spell.getCastType(),
                        Utils.timeFromTicks(
                                spell.getEffectiveCastTime(spell.getLevelFor(previewSpell.getLevel(),
                                        minecraft.player), minecraft.player),
                                2));
                String castText = castTimeLine.getString().strip();
                if (lines.stream().noneMatch(line -> line.getString().strip().equals(castText)))
                    lines.add(castTimeLine);
            } catch (RuntimeException ignored) {
                // Fall back to the school name when the spell tooltip cannot be built.
                lines.add(previewSchool);
            }
        }
        lines.add(previewAddon);
        // Status 6 is only shown under the workbench, while other statuses above 1 are also listed
        // here with the current action's missing requirements.
        if (menu.status() > 1 && menu.status() != 6) {
            lines.add(tr("status_" + menu.status(), ""));
            for (WorkshopHints.Hint hint : WorkshopHints.missing(menu, previewStack, scrollMissing(), hintAction))
                lines.add(hint.text());
        }
        if (lastSelectedSlot >= 0 && lastSelectedSlot < ArchiveMenu.PAGE_SIZE && menu.levelCount(lastSelectedSlot) > 1)
            lines.add(tr("level_wheel", "Mouse wheel over the icon changes its level"));
        // Lines are wrapped to 108 pixels with blank ones dropped. Nine lines of 10 pixels are
        // visible, and infoScroll is clamped so the last page stays full; for example 14 lines
        // allow offsets 0..5.
        List<FormattedCharSequence> wrappedLines = new ArrayList<>();
        for (Component line : lines)
            if (!line.getString().isBlank())
                wrappedLines.addAll(font.split(line, 108));
        infoLines = wrappedLines.size();
        infoScroll = Math.clamp(infoScroll, 0, Math.max(0, infoLines - 9));
        // Scissor coordinates are screen-space, so leftPos/topPos are added even though drawing
        // here is translated.
        graphics.enableScissor(leftPos + INFO_X - 2, topPos + INFO_Y, leftPos + WIDTH - 18, topPos + INFO_Y + INFO_H);
        for (int index = infoScroll; index < Math.min(wrappedLines.size(), infoScroll + 9); index++)
            graphics.drawString(font, wrappedLines.get(index), INFO_X,
                    INFO_Y + 1 + (index - infoScroll) * 10, TEXT, false);
        graphics.disableScissor();
        if (infoLines > 9)
            graphics.drawString(font, "\u2195", WIDTH - 26, INFO_Y + INFO_H - 8, GOLD, false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A wheel turn over the result grid, with an empty cursor, changes the level of the spell
        // under the mouse.
        if (!compactNotice && scrollY != 0 && menu.getCarried().isEmpty() && !isQuickCrafting
                && mouseX >= leftPos + RESULTS_X && mouseX < leftPos + RESULTS_X + RESULTS_W
                && mouseY >= topPos + RESULTS_Y && mouseY < topPos + RESULTS_Y + RESULTS_H) {
            // Slot index from the mouse position: row = (y - 62) / 18 and column = (x - 140) / 18.
            // For example 40 pixels right and 20 down into the grid gives row 1, column 2, index
            // 11.
            int index = (int) ((mouseY - topPos - RESULTS_Y) / 18) * 9
                    + (int) ((mouseX - leftPos - RESULTS_X) / 18);
            if (menu.levelCount(index) > 1) {
                // Only one level request may be outstanding, but further turns are still consumed
                // until it resolves. Upward scroll sends action 5, downward action 6.
                if (pendingLevel < 0) {
                    pendingLevel = index;
                    pendingLevelRevision = menu.revision();
                    pendingLevelSpell = ScrollInfo.of(menu.previewItem(index)).spellId();
                    pendingLevelTime = Util.getMillis();
                    menu.requestWorkshop(scrollY > 0 ? 5 : 6, index);
                }
                return true;
            }
        }
        // Over the detail panel the wheel scrolls three lines per notch within the range computed
        // in the last render.
        if (!compactNotice && mouseX >= leftPos + INFO_ICON - 10 && mouseX < leftPos + WIDTH - 10
                && mouseY >= topPos + INFO_Y - 25 && mouseY < topPos + HEIGHT - 85) {
            infoScroll = Math.clamp(infoScroll - (int) Math.signum(scrollY) * 3, 0, Math.max(0, infoLines - 9));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void text(GuiGraphics graphics, Component value, int x, int y, int maxWidth, int color) {
        graphics.drawString(font, ellipsize(value, maxWidth), x, y, color, false);
    }

    /**
     * Centres the possibly shortened text inside the maxWidth box that starts at x.
     */
    private void centered(GuiGraphics graphics, Component value, int x, int y, int maxWidth, int color) {
        FormattedCharSequence line = ellipsize(value, maxWidth);
        graphics.drawString(font, line, x + (maxWidth - font.width(line)) / 2, y, color, false);
    }

    /**
     * Text that fits is returned as is. Longer text is cut to maxWidth minus the width of "..."
     * and the dots are appended, so the result never exceeds maxWidth.
     */
    private FormattedCharSequence ellipsize(Component value, int maxWidth) {
        if (font.width(value) <= maxWidth)
            return value.getVisualOrderText();
        return Language.getInstance().getVisualOrder(FormattedText.composite(
                font.substrByWidth(value, Math.max(0, maxWidth - font.width("..."))),
                Component.literal("...")));
    }

    /**
     * Draws at most maxLines wrapped lines, each lineHeight + 1 apart. When more lines exist, the
     * last one is clipped before the "..." area and the dots are drawn after it.
     */
    private void wrapped(GuiGraphics graphics, Component value, int x, int y, int maxWidth, int maxLines, int color) {
        List<FormattedCharSequence> lines = font.split(value, maxWidth);
        int count = Math.min(lines.size(), maxLines);
        for (int index = 0; index < count; index++) {
            if (index == maxLines - 1 && lines.size() > maxLines) {
                graphics.enableScissor(leftPos + x, topPos + y, leftPos + x + maxWidth - font.width("..."),
                        topPos + y + font.lineHeight);
                graphics.drawString(font, lines.get(index), x, y, color, false);
                graphics.disableScissor();
                graphics.drawString(font, "...", x + maxWidth - font.width("..."), y, color, false);
            } else
                graphics.drawString(font, lines.get(index), x, y, color, false);
            y += font.lineHeight + 1;
        }
    }

    /**
     * All keys share the screen.scrollarchive. prefix; the English fallback shows when the
     * language has no entry.
     */
    private static Component tr(String key, String fallback, Object... arguments) {
        return Component.translatableWithFallback("screen.scrollarchive." + key, fallback, arguments);
    }

    /**
     * Inner class, so it can read the screen's font and set the shared cycleDirection.
     */
    private final class ArchiveButton extends Button {
        private final boolean accent;
        private boolean acceptsRight;

        private ArchiveButton(int x, int y, int width, int height, Component message,
                Button.OnPress action, boolean accent) {
            super(x, y, width, height, message, action, DEFAULT_NARRATION);
            this.accent = accent;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int clickedButton) {
            // Takes left clicks, and right clicks only when acceptsRight is set; anything else is
            // left for other widgets.
            if (!active || !visible || !isMouseOver(mouseX, mouseY) || clickedButton != 0 && !(clickedButton == 1 && acceptsRight))
                return false;
            this.playDownSound(minecraft.getSoundManager());
            // onPress callbacks read direction(): right click gives -1. The finally block restores
            // 1 even if the callback throws, so later calls never see a stale -1.
            cycleDirection = clickedButton == 1 ? -1 : 1;
            try {
                onPress();
            } finally {
                cycleDirection = 1;
            }
            return true;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Inactive buttons are muted, hovered or focused ones gold-edged, and accent buttons
            // get a gold stripe on the left and gold text.
            boolean highlight = isHoveredOrFocused();
            int border = !active ? EDGE : highlight ? GOLD : accent ? 0xFF9C8155 : 0xFF5A5277;
            int background = !active ? 0xFF1A2030 : highlight ? 0xFF3C3452 : accent ? 0xFF383042 : 0xFF28273E;
            graphics.fillGradient(getX(), getY(), getRight(), getBottom(), background, INK);
            graphics.renderOutline(getX(), getY(), getWidth(), getHeight(), border);
            graphics.fill(getX() + 1, getY() + 1, getRight() - 1, getY() + 2, highlight && active ? AMETHYST : EDGE);
            if (accent)
                graphics.fill(getX() + 1, getY() + 3, getX() + 3, getBottom() - 3, border);
            // The label is shortened to the width minus 12 and centred; the +1 nudges it down
            // within the button.
            FormattedCharSequence line = ellipsize(getMessage(), getWidth() - 12);
            graphics.drawString(font, line, getX() + (getWidth() - font.width(line)) / 2,
                    getY() + (getHeight() - font.lineHeight) / 2 + 1,
                    active ? accent ? GOLD : TEXT : MUTED, false);
        }
    }
}
