// Stand-in of Minecraft: the player inventory: 0-8 hotbar, 9-35 main, 36-39 armor (feet..head), 40 offhand.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;
    public static final Map<Integer, EquipmentSlot> EQUIPMENT_SLOT_MAPPING;

    static {
        Map<Integer, EquipmentSlot> mapping = new LinkedHashMap<>();
        mapping.put(EquipmentSlot.FEET.getIndex() + INVENTORY_SIZE, EquipmentSlot.FEET);
        mapping.put(EquipmentSlot.LEGS.getIndex() + INVENTORY_SIZE, EquipmentSlot.LEGS);
        mapping.put(EquipmentSlot.CHEST.getIndex() + INVENTORY_SIZE, EquipmentSlot.CHEST);
        mapping.put(EquipmentSlot.HEAD.getIndex() + INVENTORY_SIZE, EquipmentSlot.HEAD);
        mapping.put(SLOT_OFFHAND, EquipmentSlot.OFFHAND);
        EQUIPMENT_SLOT_MAPPING = java.util.Collections.unmodifiableMap(mapping);
    }

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
        for (EquipmentSlot slot : EQUIPMENT_SLOT_MAPPING.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot");
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        return items.set(selected, stack);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    ItemStack getEquipment(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    void setEquipment(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        setChanged();
    }

    @Override
    public int getContainerSize() {
        return items.size() + EQUIPMENT_SLOT_MAPPING.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        for (ItemStack stack : equipment.values()) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < items.size()) {
            return items.get(slot);
        }
        EquipmentSlot equipmentSlot = EQUIPMENT_SLOT_MAPPING.get(slot);
        return equipmentSlot != null ? getEquipment(equipmentSlot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
            setChanged();
            return;
        }
        EquipmentSlot equipmentSlot = EQUIPMENT_SLOT_MAPPING.get(slot);
        if (equipmentSlot != null) {
            setEquipment(equipmentSlot, stack);
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public int getFreeSlot() {
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) {
                return slot;
            }
        }
        return NOT_FOUND_INDEX;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable()
            && target.getCount() < getMaxStackSize(target);
    }

    /** Selected slot, then offhand, then the first partial stack. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int slot = 0; slot < items.size(); slot++) {
            if (hasRemainingSpaceForItem(items.get(slot), stack)) {
                return slot;
            }
        }
        return NOT_FOUND_INDEX;
    }

    /** Adds the stack (filling partial stacks first); what fits is taken out of the given stack. */
    public boolean add(ItemStack stack) {
        return add(NOT_FOUND_INDEX, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // Minecraft also places damaged stacks this way, and for a player with infinite materials
        // it empties the stack and reports success even without room; this stub does neither.
        if (slot == NOT_FOUND_INDEX && !stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) {
                return false;
            }
            items.set(free, stack.copyAndClear());
            setChanged();
            return true;
        }
        // An explicit slot here takes the stack only when that slot is empty; Minecraft also
        // merges it into a matching partial stack there.
        if (slot >= 0) {
            if (getItem(slot).isEmpty()) {
                setItem(slot, stack.copyAndClear());
                return true;
            }
            return false;
        }
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target == NOT_FOUND_INDEX) {
                target = getFreeSlot();
            }
            if (target == NOT_FOUND_INDEX) {
                break;
            }
            ItemStack existing = getItem(target);
            if (existing.isEmpty()) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                setItem(target, stack.split(moved));
            } else {
                int moved = Math.min(stack.getCount(), getMaxStackSize(existing) - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
            }
            setChanged();
        }
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        // Whatever does not fit stays in the given stack; Minecraft drops it into the world.
        add(stack);
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        items.clear();
        for (EquipmentSlot slot : EQUIPMENT_SLOT_MAPPING.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
        setChanged();
    }
}
