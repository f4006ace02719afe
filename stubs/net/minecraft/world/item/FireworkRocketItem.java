// Stand-in of Minecraft: a firework rocket (boosts while gliding).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isFallFlying()) {
            return InteractionResult.PASS;
        }
        player.getItemInHand(hand).consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
