// Stand-in of Minecraft: a container menu: slots, carried stack, vanilla PICKUP and QUICK_MOVE clicks.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Runs on both sides and chooses between placing back and dropping by isAlive alone, unlike
     * Minecraft, which acts only for a server player and drops when the player is removed or
     * disconnected.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(carried);
            } else {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Calls doClick directly, unlike Minecraft, which rethrows any exception from the click as a
     * ReportedException with a crash report.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        doClick(slotIndex, button, input, player);
    }

    private void doClick(int slotIndex, int button, ContainerInput input, Player player) {
        // Only PICKUP and QUICK_MOVE with button 0 or 1 do anything here; Minecraft also handles
        // SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
        if ((input == ContainerInput.PICKUP || input == ContainerInput.QUICK_MOVE) && (button == 0 || button == 1)) {
            boolean primary = button == 0;
            if (slotIndex == SLOT_CLICKED_OUTSIDE) {
                if (!getCarried().isEmpty()) {
                    if (primary) {
                        player.drop(getCarried(), true);
                        setCarried(ItemStack.EMPTY);
                    } else {
                        player.drop(getCarried().split(1), true);
                    }
                }
            } else if (input == ContainerInput.QUICK_MOVE) {
                if (slotIndex < 0) {
                    return;
                }
                Slot slot = slots.get(slotIndex);
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotIndex);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotIndex);
                }
            } else {
                if (slotIndex < 0) {
                    return;
                }
                Slot slot = slots.get(slotIndex);
                ItemStack slotStack = slot.getItem();
                ItemStack carriedStack = getCarried();
                // Goes straight to slot logic, unlike Minecraft, which first lets item click
                // overrides such as bundles take the click.
                if (slotStack.isEmpty()) {
                    if (!carriedStack.isEmpty()) {
                        int count = primary ? carriedStack.getCount() : 1;
                        setCarried(slot.safeInsert(carriedStack, count));
                    }
                } else if (slot.mayPickup(player)) {
                    if (carriedStack.isEmpty()) {
                        int count = primary ? slotStack.getCount() : (slotStack.getCount() + 1) / 2;
                        Optional<ItemStack> taken = slot.tryRemove(count, Integer.MAX_VALUE, player);
                        taken.ifPresent(stack -> {
                            setCarried(stack);
                            slot.onTake(player, stack);
                        });
                    } else if (slot.mayPlace(carriedStack)) {
                        if (ItemStack.isSameItemSameComponents(slotStack, carriedStack)) {
                            int count = primary ? carriedStack.getCount() : 1;
                            setCarried(slot.safeInsert(carriedStack, count));
                        } else if (carriedStack.getCount() <= slot.getMaxStackSize(carriedStack)) {
                            setCarried(slotStack);
                            slot.setByPlayer(carriedStack);
                        }
                    } else if (ItemStack.isSameItemSameComponents(slotStack, carriedStack)) {
                        Optional<ItemStack> taken = slot.tryRemove(slotStack.getCount(),
                            carriedStack.getMaxStackSize() - carriedStack.getCount(), player);
                        taken.ifPresent(stack -> {
                            carriedStack.grow(stack.getCount());
                            slot.onTake(player, stack);
                        });
                    }
                }
                slot.setChanged();
            }
        }
    }

    /** Vanilla shift-click placement: first merges into matching stacks, then the first empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int index = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? index >= start : index < end)) {
                Slot slot = slots.get(index);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                index += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            index = reverse ? end - 1 : start;
            while (reverse ? index >= start : index < end) {
                Slot slot = slots.get(index);
                ItemStack target = slot.getItem();
                if (target.isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                index += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
