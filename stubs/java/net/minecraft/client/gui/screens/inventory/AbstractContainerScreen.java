/*
 * Stand-in for Minecraft's AbstractContainerScreen: a menu's panel with its slots. Clicks that no
 * widget takes reach the slot under the mouse: left or right PICKUP, with Shift QUICK_MOVE, middle
 * CLONE, a second left click on the same slot within 250 ms while carrying PICKUP_ALL, and -999
 * outside the panel. A press while carrying starts a drag; its release sends the QUICK_CRAFT
 * phases when it crossed several slots, or a PICKUP on the one slot.
 */
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * There is no keyPressed override here, so number keys, the drop key and the inventory key do
 * nothing; the game swaps with the hotbar, throws and closes.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected boolean isQuickCrafting;
    private int quickCraftButton;
    private final List<Slot> quickCraftSlots = new ArrayList<>();
    private Slot lastClickSlot;
    private long lastClickTime;
    private int lastClickButton;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        playerInventoryTitle = Component.translatable("container.inventory");
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Only slot items, their counts and the labels are recorded; the game also draws the slot
        // highlight, the carried item and drag previews.
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = null;
        for (final var slot : menu.slots) {
            if (slot.isActive()) {
                renderSlot(graphics, slot);
                if (hoveredSlot == null && isHovering(slot, mouseX, mouseY)) {
                    hoveredSlot = slot;
                }
            }
        }
        renderLabels(graphics, mouseX - leftPos, mouseY - topPos);
        graphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title.getVisualOrderText(), 8, 6, 0xFF404040, false);
        graphics.drawString(font, playerInventoryTitle.getVisualOrderText(), 8, imageHeight - 94, 0xFF404040, false);
    }

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        graphics.renderItem(slot.getItem(), slot.x, slot.y);
        graphics.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderTooltip(font, hoveredSlot.getItem().getHoverName(), mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return mouseX >= leftPos + slot.x - 1 && mouseX < leftPos + slot.x + 17 && mouseY >= topPos + slot.y - 1
                && mouseY < topPos + slot.y + 17;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (final var slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public void tick() {
        // Runs every tick here; the game closes the container instead once the player is dead or
        // removed.
        containerTick();
    }

    protected void containerTick() {
    }

    protected void slotClicked(Slot slot, int index, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, index, button, type, minecraft.player);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        final var slot = findSlot(mouseX, mouseY);
        final var outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth
                || mouseY >= topPos + imageHeight;
        if (slot == null && !outside) {
            return false;
        }
        final var index = slot == null ? -999 : slot.index;
        final var now = Util.getMillis();
        final var doubleClick = button == 0 && slot != null && slot == lastClickSlot && now - lastClickTime < 250
                && lastClickButton == button && !menu.getCarried().isEmpty();
        lastClickSlot = doubleClick ? null : slot;
        lastClickTime = now;
        lastClickButton = button;
        if (doubleClick) {
            slotClicked(slot, index, 0, ClickType.PICKUP_ALL);
        } else if (button == 2 && slot != null) {
            slotClicked(slot, index, button, ClickType.CLONE);
        } else if (button > 1) {
            return false;
        } else if (hasShiftDown() && slot != null) {
            slotClicked(slot, index, button, ClickType.QUICK_MOVE);
        } else if (slot != null && !menu.getCarried().isEmpty()) {
            isQuickCrafting = true;
            quickCraftButton = button;
            quickCraftSlots.clear();
            quickCraftSlots.add(slot);
        } else {
            slotClicked(slot, index, button, ClickType.PICKUP);
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        final var slot = findSlot(mouseX, mouseY);
        final var carried = menu.getCarried();
        // The game also requires canItemQuickReplace and menu.canDragTo, and caps a right-button
        // drag at the carried count as it does a left one.
        if (isQuickCrafting && slot != null && !quickCraftSlots.contains(slot) && slot.mayPlace(carried)
                && (quickCraftButton == 1 || quickCraftSlots.size() < carried.getCount())) {
            quickCraftSlots.add(slot);
        }
        return isQuickCrafting;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!isQuickCrafting || button != quickCraftButton) {
            return false;
        }
        final var targets = List.copyOf(quickCraftSlots);
        quickCraftSlots.clear();
        if (targets.size() == 1) {
            isQuickCrafting = false;
            slotClicked(targets.getFirst(), targets.getFirst().index, button, ClickType.PICKUP);
            return true;
        }
        slotClicked(null, -999, AbstractContainerMenu.getQuickcraftMask(0, button), ClickType.QUICK_CRAFT);
        for (final var slot : targets) {
            slotClicked(slot, slot.index, AbstractContainerMenu.getQuickcraftMask(1, button), ClickType.QUICK_CRAFT);
        }
        isQuickCrafting = false;
        slotClicked(null, -999, AbstractContainerMenu.getQuickcraftMask(2, button), ClickType.QUICK_CRAFT);
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }
}
