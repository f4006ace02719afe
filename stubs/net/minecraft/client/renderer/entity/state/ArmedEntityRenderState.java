// Stand-in of Minecraft: render state of an entity holding items in its hands.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public ItemStack leftHandItemStack = ItemStack.EMPTY;
    public int outlineColor;

    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state, ItemModelResolver itemModelResolver, float partialTick) {
        state.mainArm = entity.getMainArm();
        ItemStack rightStack = itemHeldByArm(entity, HumanoidArm.RIGHT);
        ItemStack leftStack = itemHeldByArm(entity, HumanoidArm.LEFT);
        itemModelResolver.updateForLiving(state.rightHandItemState, rightStack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, entity);
        itemModelResolver.updateForLiving(state.leftHandItemState, leftStack, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, entity);
        state.rightHandItemStack = rightStack.copy();
        state.leftHandItemStack = leftStack.copy();
    }

    private static ItemStack itemHeldByArm(LivingEntity entity, HumanoidArm arm) {
        return entity.getMainArm() == arm ? entity.getMainHandItem() : entity.getOffhandItem();
    }
}
