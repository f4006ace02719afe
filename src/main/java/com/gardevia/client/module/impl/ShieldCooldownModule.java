/*
 * Tracks how far each visible player's shield is through its cooldown and turns that into a
 * red-to-green tint colour. The local player's value comes from the synced item cooldown or the
 * last cooldown packet. Other players' values come from a fixed 100-tick countdown. That countdown
 * is started by entity status 30, or by a shield-break sound matched to a recent axe hit on that
 * player. Each tick, displayed values jump up at once and ease down toward their target, and
 * tintColorForEntity reads them at render time. The per-player maps are keyed by entity id, pruned
 * each tick to players still in the level, and cleared on disconnect, world change and client
 * stop.
 */
package com.gardevia.client.module.impl;

import com.gardevia.client.module.BaseUtilityModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class ShieldCooldownModule extends BaseUtilityModule {
    /**
     * 20 * 5 = 100 ticks, five seconds at 20 ticks a second; a remote player's cooldown fraction
     * is remaining ticks over this, so 50 ticks left gives 0.5.
     */
    private static final int REMOTE_SHIELD_DISABLE_TICKS = 20 * 5;
    /**
     * A hit target counts as blocking only if it had been blocking for at least 3 consecutive
     * ticks before the hit.
     */
    private static final int SHIELD_USE_MIN_TICKS = 3;
    /**
     * Attack entries older than 1000 ms are skipped when matching a break sound and are pruned in
     * tick.
     */
    private static final long ATTACK_ENTRY_TTL_MS = 1000L;
    /**
     * Squared distance, so 25.0 is a 5-block radius around the attacked player's position.
     */
    private static final double BREAK_MATCH_RADIUS_SQR = 25.0;
    /**
     * Local cooldown packets are matched against the shield item's registry id.
     */
    private static final Identifier SHIELD_COOLDOWN_GROUP = BuiltInRegistries.ITEM.getKey(Items.SHIELD);

    /**
     * Cooldown fraction currently shown per entity id, from 0 (ready) to 1 (just disabled), eased
     * toward the target each tick.
     */
    private final Map<Integer, Float> displayedCooldowns = new HashMap<>();
    /**
     * Remaining disable ticks for remote players; an entry is removed once it counts down to 0.
     */
    private final Map<Integer, Integer> remoteCooldownTicks = new HashMap<>();
    /**
     * Consecutive ticks each player has been blocking with a usable shield.
     */
    private final Map<Integer, Integer> shieldUseTicks = new HashMap<>();
    /**
     * Most recent axe hit on each target player, kept so a later break sound can be attributed to
     * that player.
     */
    private final Map<Integer, AttackEntry> attackedPlayerEntries = new HashMap<>();

    /**
     * Countdown and total duration from the last shield cooldown packet; their ratio is the local
     * packet-based cooldown fraction.
     */
    private int localCooldownTicks;
    private int localCooldownDuration;

    public ShieldCooldownModule() {
        super(
            "shield_cooldown",
            Component.translatable("module.gardevia.shield_cooldown"),
            Component.literal("Tints the visible shield red on cooldown and smoothly fades it back to green.")
        );
    }

    @Override
    public void tick(Minecraft client) {
        // With no player or level there is nothing to track, so all state is dropped.
        if (client.player == null || client.level == null) {
            displayedCooldowns.clear();
            remoteCooldownTicks.clear();
            shieldUseTicks.clear();
            attackedPlayerEntries.clear();
            localCooldownTicks = 0;
            localCooldownDuration = 0;
            return;
        }

        // Once the countdown has run out, the duration is cleared so the packet fraction reads 0
        // until a new packet arrives.
        if (localCooldownTicks > 0) {
            localCooldownTicks--;
        } else {
            localCooldownDuration = 0;
        }

        // Remote countdowns step before display values are computed, so this tick's fraction
        // already includes the decrement.
        tickRemoteCooldowns();

        HashSet<Integer> activePlayers = new HashSet<>();
        // Use ticks are updated before the displayed cooldown for each player; the ids collected
        // here decide what is pruned below.
        for (Player player : client.level.players()) {
            activePlayers.add(player.getId());
            updateShieldUseTicks(player);
            updateDisplayedCooldown(client, player);
        }

        displayedCooldowns.entrySet().removeIf(entry -> !activePlayers.contains(entry.getKey()));
        remoteCooldownTicks.entrySet().removeIf(entry -> !activePlayers.contains(entry.getKey()));
        shieldUseTicks.entrySet().removeIf(entry -> !activePlayers.contains(entry.getKey()));
        // Attack entries are also dropped once they pass the TTL, even if the target is still
        // present.
        attackedPlayerEntries.entrySet().removeIf(entry -> !activePlayers.contains(entry.getKey()) || isAttackEntryExpired(entry.getValue()));
    }

    @Override
    public void onWorldChanged(Minecraft client) {
        displayedCooldowns.clear();
        remoteCooldownTicks.clear();
        shieldUseTicks.clear();
        attackedPlayerEntries.clear();
        localCooldownTicks = 0;
        localCooldownDuration = 0;
    }

    @Override
    public void onClientStopping(Minecraft client) {
        super.onClientStopping(client);
        displayedCooldowns.clear();
        remoteCooldownTicks.clear();
        shieldUseTicks.clear();
        attackedPlayerEntries.clear();
        localCooldownTicks = 0;
        localCooldownDuration = 0;
    }

    @Override
    public List<Component> getHudLines(Minecraft client) {
        return List.of();
    }

    /**
     * Returns an ARGB tint, or -1 when the module is off, the stack is not a shield or the entity
     * is not a player. When tick has not stored a value for this player yet, the synced item
     * cooldown percent is used instead.
     */
    public int tintColorForEntity(LivingEntity entity, ItemStack shieldStack) {
        if (!isEnabled() || !shieldStack.is(Items.SHIELD) || !(entity instanceof Player player)) {
            return -1;
        }

        float displayedCooldown = displayedCooldowns.getOrDefault(
            player.getId(),
            player.getCooldowns().getCooldownPercent(shieldStack, 0.0F)
        );
        float readyProgress = 1.0F - Mth.clamp(displayedCooldown, 0.0F, 1.0F);
        // Smoothstep 3t² - 2t³ on the ready fraction: cooldown 0.5 gives 0.5, and cooldown 0.75
        // gives ready 0.25, which eases to 0.15625.
        float smoothReady = readyProgress * readyProgress * (3.0F - 2.0F * readyProgress);
        // Full cooldown maps to red, ready maps to green.
        return lerpColor(0xFFE65252, 0xFF58E07E, smoothReady);
    }

    /**
     * A player holding no shield loses both the displayed value and the use counter, so the next
     * shield starts fresh.
     */
    private void updateDisplayedCooldown(Minecraft client, Player player) {
        ItemStack trackedShield = resolveTrackedShield(player);
        if (trackedShield.isEmpty()) {
            displayedCooldowns.remove(player.getId());
            shieldUseTicks.remove(player.getId());
            return;
        }

        float targetCooldown = resolveTargetCooldown(client, player, trackedShield);
        // On first sight the display starts at the target instead of easing in from nothing.
        float displayedCooldown = displayedCooldowns.getOrDefault(player.getId(), targetCooldown);

        if (targetCooldown > displayedCooldown) {
            // A newly started cooldown is shown at once instead of being eased in.
            displayedCooldown = targetCooldown;
        } else {
            // Each tick closes 25% of the gap for the local player and 33% for others. For
            // example, local 0.8 toward 0 goes 0.6, 0.45, and so on, and is snapped to 0 once
            // below 0.01.
            float smoothing = player == client.player ? 0.25F : 0.33F;
            displayedCooldown = Mth.lerp(smoothing, displayedCooldown, targetCooldown);
            if (displayedCooldown < 0.01F) {
                displayedCooldown = 0.0F;
            }
        }

        displayedCooldowns.put(player.getId(), displayedCooldown);
    }

    private float resolveTargetCooldown(Minecraft client, Player player, ItemStack trackedShield) {
        // The larger of the synced cooldown and the packet countdown wins, so either source alone
        // keeps the tint red. For example, a 100-tick packet with 40 ticks left gives 0.4.
        if (player == client.player) {
            float syncedCooldown = player.getCooldowns().getCooldownPercent(trackedShield, 0.0F);
            float packetCooldown = localCooldownDuration <= 0 ? 0.0F : (float) localCooldownTicks / (float) localCooldownDuration;
            return Math.max(syncedCooldown, packetCooldown);
        }

        // Remote players with no countdown entry read as ready (0).
        return remoteCooldownTicks.getOrDefault(player.getId(), 0) / (float) REMOTE_SHIELD_DISABLE_TICKS;
    }

    /**
     * Only the shield cooldown group is handled. A duration of 0 or less clears the local
     * countdown; otherwise both fields are set to the duration so the fraction starts at 1.
     */
    public void onLocalCooldownPacket(Identifier cooldownGroup, int duration) {
        if (!SHIELD_COOLDOWN_GROUP.equals(cooldownGroup)) {
            return;
        }

        if (duration <= 0) {
            localCooldownTicks = 0;
            localCooldownDuration = 0;
            return;
        }

        localCooldownTicks = duration;
        localCooldownDuration = duration;
    }

    /**
     * Starts a full 100-tick countdown, overwriting any in progress, and drops the pending attack
     * entry so later sounds cannot match it again.
     */
    public void onRemoteShieldDisabled(Player player) {
        if (!isEnabled() || player == null) {
            return;
        }

        remoteCooldownTicks.put(player.getId(), REMOTE_SHIELD_DISABLE_TICKS);
        attackedPlayerEntries.remove(player.getId());
    }

    /**
     * Records an axe hit on another player, replacing any earlier entry for that target; hits with
     * other weapons are ignored.
     */
    public void onPlayerAttack(Player attacker, Entity target) {
        if (!isEnabled() || !(target instanceof Player targetPlayer) || attacker == null) {
            return;
        }

        if (!disablesShield(attacker)) {
            return;
        }

        // Blocking state is captured at hit time because the counter resets as soon as the shield
        // drops.
        boolean wasBlocking = shieldUseTicks.getOrDefault(targetPlayer.getId(), 0) >= SHIELD_USE_MIN_TICKS;
        attackedPlayerEntries.put(
            targetPlayer.getId(),
            new AttackEntry(attacker.position(), targetPlayer.position(), System.currentTimeMillis(), wasBlocking)
        );
    }

    /**
     * Attributes a shield-break sound to the most likely recently attacked remote player. The
     * local player is skipped because its own cooldown comes from packets.
     */
    public void onShieldBreakSound(Minecraft client, double x, double y, double z) {
        if (!isEnabled() || client.level == null || client.player == null) {
            return;
        }

        Vec3 soundPos = new Vec3(x, y, z);
        Player bestTarget = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (Map.Entry<Integer, AttackEntry> entry : attackedPlayerEntries.entrySet()) {
            AttackEntry attackEntry = entry.getValue();
            if (isAttackEntryExpired(attackEntry)) {
                continue;
            }

            Entity entity = client.level.getEntity(entry.getKey());
            if (!(entity instanceof Player targetPlayer) || targetPlayer == client.player) {
                continue;
            }

            double soundDistanceSqr = attackEntry.targetPos.distanceToSqr(soundPos);
            if (soundDistanceSqr > BREAK_MATCH_RADIUS_SQR) {
                continue;
            }

            // Score is closeness of the sound to the target in [0, 1], plus 0.35 if the target was
            // blocking, minus up to 0.2 by distance from the attacker. For example, a target 1
            // squared block away scores 0.96, 1.31 if blocking, then 1.11 with the attacker 25 or
            // more squared blocks away.
            double score = (BREAK_MATCH_RADIUS_SQR - soundDistanceSqr) / BREAK_MATCH_RADIUS_SQR;
            if (attackEntry.wasBlocking) {
                score += 0.35D;
            }
            score -= Math.min(attackEntry.attackPos.distanceToSqr(soundPos) / BREAK_MATCH_RADIUS_SQR, 1.0D) * 0.2D;

            // Strict comparison keeps the first of equal scores, and HashMap iteration order is
            // unspecified.
            if (score > bestScore) {
                bestScore = score;
                bestTarget = targetPlayer;
            }
        }

        if (bestTarget != null) {
            onRemoteShieldDisabled(bestTarget);
        }
    }

    /**
     * Case-insensitive substring match on the full identifier string; null is never a break sound.
     */
    public boolean isShieldBreakSound(Identifier soundId) {
        if (soundId == null) {
            return false;
        }

        String soundKey = soundId.toString().toLowerCase();
        return soundKey.contains("shield.break");
    }

    /**
     * Only status 30 starts a remote countdown; every other status is ignored.
     */
    public void onRemoteEntityStatus(Player player, byte status) {
        if (status == 30) {
            onRemoteShieldDisabled(player);
        }
    }

    /**
     * Any tick without a usable shield raised resets the counter, so it only counts consecutive
     * blocking ticks.
     */
    private void updateShieldUseTicks(Player player) {
        if (!isHoldingUsableShield(player) || !player.isBlocking()) {
            shieldUseTicks.put(player.getId(), 0);
            return;
        }

        shieldUseTicks.put(player.getId(), shieldUseTicks.getOrDefault(player.getId(), 0) + 1);
    }

    /**
     * Decrement then drop zeros, so an entry set to 100 is gone on the 100th tick after.
     */
    private void tickRemoteCooldowns() {
        remoteCooldownTicks.replaceAll((playerId, ticks) -> ticks > 0 ? ticks - 1 : 0);
        remoteCooldownTicks.entrySet().removeIf(entry -> entry.getValue() <= 0);
    }

    /**
     * An offhand shield always counts; a main-hand shield also needs a positive use duration.
     */
    private boolean isHoldingUsableShield(Player player) {
        ItemStack offhand = player.getOffhandItem();
        if (offhand.is(Items.SHIELD)) {
            return true;
        }

        ItemStack mainHand = player.getMainHandItem();
        return mainHand.is(Items.SHIELD) && mainHand.getUseDuration(player) > 0;
    }

    /**
     * Only a weapon whose item is an AxeItem is treated as able to disable a shield.
     */
    private boolean disablesShield(Player player) {
        return player.getWeaponItem().getItem() instanceof AxeItem;
    }

    private static boolean isAttackEntryExpired(AttackEntry attackEntry) {
        return System.currentTimeMillis() - attackEntry.timeMs > ATTACK_ENTRY_TTL_MS;
    }

    /**
     * The offhand shield is preferred over the main hand; EMPTY when neither holds one.
     */
    private static ItemStack resolveTrackedShield(Player player) {
        ItemStack offhand = player.getOffhandItem();
        if (offhand.is(Items.SHIELD)) {
            return offhand;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.is(Items.SHIELD)) {
            return mainHand;
        }

        return ItemStack.EMPTY;
    }

    /**
     * Interpolates each ARGB channel separately and floors it. For example, red from 0xE6 (230) to
     * 0x58 (88) at delta 0.5 gives 159.
     */
    private static int lerpColor(int fromColor, int toColor, float delta) {
        int fromA = (fromColor >>> 24) & 0xFF;
        int fromR = (fromColor >>> 16) & 0xFF;
        int fromG = (fromColor >>> 8) & 0xFF;
        int fromB = fromColor & 0xFF;

        int toA = (toColor >>> 24) & 0xFF;
        int toR = (toColor >>> 16) & 0xFF;
        int toG = (toColor >>> 8) & 0xFF;
        int toB = toColor & 0xFF;

        int a = Mth.floor(Mth.lerp(delta, fromA, toA));
        int r = Mth.floor(Mth.lerp(delta, fromR, toR));
        int g = Mth.floor(Mth.lerp(delta, fromG, toG));
        int b = Mth.floor(Mth.lerp(delta, fromB, toB));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private record AttackEntry(Vec3 attackPos, Vec3 targetPos, long timeMs, boolean wasBlocking) {}
}
