// Stand-in of Minecraft: per-player item cooldowns (by cooldown group = item id), counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class ItemCooldowns {
    private final Map<Identifier, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return getCooldownPercent(stack, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        CooldownInstance cooldown = cooldowns.get(getCooldownGroup(stack));
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown.endTime - cooldown.startTime;
        float remaining = cooldown.endTime - (tickCount + partialTick);
        return Mth.clamp(remaining / total, 0.0F, 1.0F);
    }

    public void tick() {
        tickCount++;
        cooldowns.entrySet().removeIf(entry -> entry.getValue().endTime <= tickCount);
    }

    /**
     * This stub always keys the cooldown by the item's registry id, whereas Minecraft first uses
     * the cooldown group named by a use-cooldown component on the stack, so stacks sharing such a
     * group do not share a cooldown here.
     */
    public Identifier getCooldownGroup(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    public void addCooldown(ItemStack stack, int duration) {
        addCooldown(getCooldownGroup(stack), duration);
    }

    public void addCooldown(Identifier group, int duration) {
        cooldowns.put(group, new CooldownInstance(tickCount, tickCount + duration));
    }

    public void removeCooldown(Identifier group) {
        cooldowns.remove(group);
    }

    private record CooldownInstance(int startTime, int endTime) {
    }
}
