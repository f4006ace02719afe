// Stand-in of Minecraft: a screen showing a container menu: slots under the mouse, slot clicks, item tooltip.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public static final int SLOT_ITEM_BLIT_OFFSET = 100;

    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected final T menu;
    protected final Inventory playerInventory;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    public T getMenu() {
        return this.menu;
    }

    public Slot getHoveredSlot() {
        return this.hoveredSlot;
    }

    public int getLeftPos() {
        return this.leftPos;
    }

    public int getTopPos() {
        return this.topPos;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.extractContents(guiGraphics, mouseX, mouseY, partialTick);
        this.extractTooltip(guiGraphics, mouseX, mouseY);
    }

    /** Panel, widgets and slots; the slot under the mouse becomes hoveredSlot. */
    public void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xFFC6C6C6);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.text(this.font, this.title, this.leftPos + 8, this.topPos + 6, 0xFF404040, false);
        this.hoveredSlot = null;
        for (Slot slot : this.menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            int slotX = this.leftPos + slot.x;
            int slotY = this.topPos + slot.y;
            ItemStack stack = slot.getItem();
            guiGraphics.item(stack, slotX, slotY);
            guiGraphics.itemDecorations(this.font, stack, slotX, slotY);
            if (this.isHovering(slot, mouseX, mouseY)) {
                this.hoveredSlot = slot;
                guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, 0x80FFFFFF);
            }
        }
        ItemStack carried = this.menu.getCarried();
        if (!carried.isEmpty()) {
            guiGraphics.item(carried, mouseX - 8, mouseY - 8);
        }
    }

    /** The hovered item's name as a tooltip, when nothing is carried. */
    public void extractTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Only the item's name is shown, while Minecraft shows the item's full tooltip.
        if (this.menu.getCarried().isEmpty() && this.hoveredSlot != null && this.hoveredSlot.hasItem()) {
            guiGraphics.setTooltipForNextFrame(this.font, this.hoveredSlot.getItem().getHoverName(), mouseX, mouseY);
        }
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        int slotX = this.leftPos + slot.x;
        int slotY = this.topPos + slot.y;
        return mouseX >= slotX - 1 && mouseX < slotX + 16 + 1 && mouseY >= slotY - 1 && mouseY < slotY + 16 + 1;
    }

    protected Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : this.menu.slots) {
            if (slot.isActive() && this.isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        int button = event.button();
        // Only left and right clicks on an active slot act here, while Minecraft also handles
        // double clicks, middle-click cloning, drag spreading and throwing the carried stack on a
        // click outside the panel.
        if (button != 0 && button != 1) {
            return false;
        }
        Slot slot = this.getHoveredSlot(event.x(), event.y());
        if (slot == null) {
            return false;
        }
        ContainerInput input = event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        this.slotClicked(slot, this.menu.slots.indexOf(slot), button, input);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (this.minecraft.gameMode != null && this.minecraft.player != null) {
            this.minecraft.gameMode.handleContainerInput(this.menu.containerId, slotId, button, input, this.minecraft.player);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keys only reach Screen here, so the inventory key does not close this screen and number
        // keys do not swap with the hotbar, unlike Minecraft.
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        this.minecraft.player.closeContainer();
        this.minecraft.setScreen(null);
    }

    @Override
    public void removed() {
        if (this.minecraft.player != null) {
            this.menu.removed(this.minecraft.player);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
