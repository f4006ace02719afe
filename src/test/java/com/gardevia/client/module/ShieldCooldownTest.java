/*
 * Tests the shield cooldown tint by rendering frames and reading the tint the shield model was
 * submitted with, for the player's own offhand shield and for another player's. Cooldowns are fed
 * in as client packets: an item cooldown, an entity event and a break sound. The client boots once
 * per class; each test enters a fresh world and presses B to turn the module on, and the module is
 * switched off afterwards.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;

import java.nio.file.Path;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundCooldownPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShieldCooldownTest {
    /** The tint of a ready shield; a shield on cooldown is drawn red. */
    private static final int READY_GREEN = 0xFF58E07E;

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() {
        start(gameDir);
    }

    @BeforeEach
    void world() {
        enterWorld();
    }

    @AfterEach
    void off() {
        GardeviaClient.moduleManager().shieldCooldown().setEnabled(mc(), false);
    }

    /** Renders a frame and returns the colour the shield model was submitted with in that display context. */
    private static int shieldTint(ItemDisplayContext context) {
        frame();
        // Takes the first shield submit in that display context; orElseThrow fails the test when
        // no shield was drawn.
        SubmitNodeStorage.ItemSubmit submit = mc().gameRenderer.lastLevelFrame().submitNodeCollector().itemSubmits().stream()
                .filter(s -> s.displayContext() == context && s.modelIdentity().equals(BuiltInRegistries.ITEM.getKey(Items.SHIELD)))
                .findFirst().orElseThrow();
        return submit.tintLayers()[0];
    }

    private static void assertRed(int color) {
        // Reads the red channel (bits 16 to 23) and the green channel (bits 8 to 15) of the ARGB
        // value: red over 200 with green under 100 counts as red.
        assertTrue((color >> 16 & 255) > 200 && (color >> 8 & 255) < 100, Integer.toHexString(color));
    }

    private static RemotePlayer otherPlayerWithShield() {
        RemotePlayer other = new RemotePlayer(mc().level, "Alex");
        // Placed at z 2.5 facing north (yaw 180), with the shield in the offhand so it renders in
        // the third-person left-hand context.
        other.snapTo(0.5, 64.0, 2.5, 180.0F, 0.0F);
        other.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        mc().level.addEntity(other);
        return other;
    }

    @Test
    void cooldownPacketTintsFirstPersonShieldRedAndModuleOffLeavesItUntinted() {
        give(40, Items.SHIELD, 1);
        press("B");
        // Slot 40 is the offhand, so the shield renders in the first-person left hand.
        assertEquals(READY_GREEN, shieldTint(ItemDisplayContext.FIRST_PERSON_LEFT_HAND));
        new ClientboundCooldownPacket(BuiltInRegistries.ITEM.getKey(Items.SHIELD), 100).handle(mc().getConnection());
        tick();
        assertRed(shieldTint(ItemDisplayContext.FIRST_PERSON_LEFT_HAND));
        press("B");
        // With the module off the tint is -1, all channels full, which leaves the model
        // uncoloured.
        assertEquals(-1, shieldTint(ItemDisplayContext.FIRST_PERSON_LEFT_HAND));
    }

    @Test
    void shieldDisabledEventTintsOtherPlayersShieldRedThenFadesToGreen() {
        press("B");
        RemotePlayer other = otherPlayerWithShield();
        tick();
        assertEquals(READY_GREEN, shieldTint(ItemDisplayContext.THIRD_PERSON_LEFT_HAND));
        new ClientboundEntityEventPacket(other, (byte) 30).handle(mc().getConnection());
        tick();
        assertRed(shieldTint(ItemDisplayContext.THIRD_PERSON_LEFT_HAND));
        // After 120 ticks the disabled shield is shown as ready again.
        tick(120);
        assertEquals(READY_GREEN, shieldTint(ItemDisplayContext.THIRD_PERSON_LEFT_HAND));
    }

    @Test
    void breakSoundCountsOnlyNearPlayerHitWithAnAxe() {
        press("B");
        RemotePlayer other = otherPlayerWithShield();
        give(0, Items.DIAMOND_SWORD, 1);
        // The sound sits at x 0.5, y 65 and the other player's z; this same packet is replayed
        // later.
        ClientboundSoundPacket nearSound = breakSound(other.getZ());
        mc().clickMouse(0, 0, 0);
        tick();
        nearSound.handle(mc().getConnection());
        tick();
        assertEquals(READY_GREEN, shieldTint(ItemDisplayContext.THIRD_PERSON_LEFT_HAND), "sword hits do not disable shields");
        give(0, Items.IRON_AXE, 1);
        mc().clickMouse(0, 0, 0);
        tick();
        // After an axe hit the sound counts only near the target: 5.5 blocks away is ignored, and
        // the near packet then turns the shield red.
        breakSound(other.getZ() + 5.5).handle(mc().getConnection());
        tick();
        assertEquals(READY_GREEN, shieldTint(ItemDisplayContext.THIRD_PERSON_LEFT_HAND), "sound over 5 blocks from the target");
        nearSound.handle(mc().getConnection());
        tick();
        assertRed(shieldTint(ItemDisplayContext.THIRD_PERSON_LEFT_HAND));
    }

    private static ClientboundSoundPacket breakSound(double z) {
        return new ClientboundSoundPacket(SoundEvents.SHIELD_BREAK, 0.5, 65.0, z, 1.0F, 1.0F, 0L);
    }
}
