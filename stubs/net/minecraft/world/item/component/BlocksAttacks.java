// Stand-in of Minecraft: the shield's blocking component.
package net.minecraft.world.item.component;

/**
 * Minecraft's blocking component also carries damage reductions, item damage and sounds; this stub
 * keeps only the delay and the disable-cooldown scale.
 */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale) {
    public int blockDelayTicks() {
        return Math.round(blockDelaySeconds * 20.0F);
    }
}
