// Stand-in of Minecraft: fills an ItemStackRenderState for a stack (model = item id, one untinted layer).
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        this.updateForTopItem(renderState, stack, displayContext, entity.level(), entity, 0);
    }

    /**
     * level, owner and seed are ignored here, whereas the real resolver hands them to the item
     * model, whose result can depend on them.
     */
    public void updateForTopItem(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext, Level level, LivingEntity owner, int seed) {
        renderState.clear();
        if (stack.isEmpty()) {
            return;
        }
        renderState.displayContext = displayContext;
        renderState.appendModelIdentityElement(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        renderState.setTintLayers(new int[] {-1});
    }
}
