// Stand-in of Minecraft: the player this client controls; each tick its input is read and drives its movement.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;

public class LocalPlayer extends Player {
    private static final float SNEAKING_SPEED = 0.3F;
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;
    public ClientInput input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, "Player");
        this.minecraft = minecraft;
        this.connection = connection;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override
    public void aiStep() {
        boolean wasShiftDown = input.keyPresses.shift();
        input.tick();
        if (input.keyPresses.shift() != wasShiftDown) {
            setShiftKeyDown(input.keyPresses.shift());
        }
        Vec2 move = modifyInput(input.getMoveVector());
        xxa = move.x;
        zza = move.y;
        jumping = input.keyPresses.jump();

        if (!isSprinting() && input.keyPresses.sprint() && canStartSprinting()) {
            setSprinting(true);
        }
        if (isSprinting() && (!input.hasForwardImpulse() || !hasEnoughFoodToSprint() || horizontalCollision
                || isInWater() && !isUnderWater())) {
            setSprinting(false);
        }
        if (getAbilities().flying) {
            int vertical = (input.keyPresses.jump() ? 1 : 0) - (input.keyPresses.shift() ? 1 : 0);
            if (vertical != 0) {
                setDeltaMovement(getDeltaMovement().add(0.0, vertical * getAbilities().getFlyingSpeed() * 3.0F, 0.0));
            }
        }
        super.aiStep();
    }

    private Vec2 modifyInput(Vec2 move) {
        if (move.lengthSquared() == 0.0F) {
            return move;
        }
        Vec2 result = move.scale(0.98F);
        if (isUsingItem() && !isPassenger()) {
            result = result.scale(0.2F);
        }
        if (isMovingSlowly()) {
            // A fixed 0.3 is used, while Minecraft scales by the player's sneaking speed attribute
            // instead.
            result = result.scale(SNEAKING_SPEED);
        }
        return result;
    }

    public boolean isMovingSlowly() {
        // Crawling does not count here, though in Minecraft it slows the player too.
        return isCrouching();
    }

    private boolean hasEnoughFoodToSprint() {
        return isPassenger() || getFoodData().getFoodLevel() > 6.0F || getAbilities().mayfly;
    }

    private boolean canStartSprinting() {
        return !isSprinting() && input.hasForwardImpulse() && hasEnoughFoodToSprint() && !isUsingItem()
                && !isFallFlying() && (!isMovingSlowly() || isUnderWater());
    }
}
