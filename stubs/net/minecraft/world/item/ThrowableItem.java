// Stand-in of Minecraft: shared behaviour of thrown items (snowball, egg, ender pearl, potions, bottle, wind charge):
// using one throws it (the stand-in spawns no projectile entity) and uses up one item.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

abstract class ThrowableItem extends Item {
    private final int cooldownTicks;

    ThrowableItem(Properties properties, int cooldownTicks) {
        super(properties);
        this.cooldownTicks = cooldownTicks;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (cooldownTicks > 0) {
            player.getCooldowns().addCooldown(stack, cooldownTicks);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
