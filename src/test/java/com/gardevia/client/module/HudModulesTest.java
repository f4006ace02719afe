/*
 * Checks the HUD lines from key toggles and from modules enabled in code, including facing, time,
 * ping, block and entity info, the portal link, travel and elytra, the mending repair advice, and
 * the master HUD overlays switch. The game boots once per class, each test enters a fresh world,
 * and teardown puts every module back to its default enabled state. Most checks only require that
 * the expected lines are present, whatever their order.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.waypoint.Waypoint;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudModulesTest {
    @TempDir
    static Path gameDir;
    static ModuleManager modules;

    @BeforeAll
    static void boot() {
        start(gameDir);
        modules = GardeviaClient.moduleManager();
    }

    @BeforeEach
    void world() {
        enterWorld();
    }

    @AfterEach
    void defaults() {
        for (UtilityModule module : modules.modules()) {
            module.setEnabled(mc(), modules.isDefaultEnabled(module));
        }
    }

    private static void assertHud(List<String> expected) {
        List<String> hud = hudText();
        // The containsAll check ignores order and extra lines, and the failure message is built
        // only when the check fails.
        assertTrue(hud.containsAll(expected), () -> "HUD " + hud + " lacks some of " + expected);
    }

    @Test
    void toggleKeysShowCoordinatesBiomeAndFpsUntilPressedAgain() {
        LocalPlayer player = player();
        player.snapTo(-0.3, 64.0, 2.5, 0.0F, 0.0F);
        mc().level.setBiome(player.blockPosition(), Biomes.DESERT);
        press("QUOTE N M");
        // X -0.3 falls in block -1 because block coordinates round down.
        assertHud(List.of("Gardevia", "XYZ: -0.3 64.0 2.5", "Block: -1, 64, 2", "Biome: Desert", "FPS: " + mc().getFps()));
        press("QUOTE N M");
        // The same three keys toggle the lines off again.
        assertTrue(hudText().stream().noneMatch(line -> line.matches("(XYZ|Block|Biome|FPS): .*")), hudText()::toString);
    }

    @Test
    void menuEnabledLinesReadFacingTimePingTargetPortalAndTravel() {
        for (UtilityModule module : List.of(modules.directionHud(), modules.clockHud(), modules.pingHud(), modules.blockInfoHud(),
                modules.entityInfoHud(), modules.netherPortalHelper(), modules.travelHud())) {
            module.setEnabled(mc(), true);
        }
        LocalPlayer player = player();
        ItemStack elytra = new ItemStack(Items.ELYTRA);
        // The vanilla elytra's 432 durability minus 32 damage gives the 400 shown, and the rockets
        // count 3 + 2 from the offhand.
        elytra.setDamageValue(32);
        player.setItemSlot(EquipmentSlot.CHEST, elytra);
        give(5, Items.FIREWORK_ROCKET, 3);
        give(40, Items.FIREWORK_ROCKET, 2);
        mc().getConnection().getPlayerInfo(player.getUUID()).setLatency(42);
        player.snapTo(12.5, 64.0, -4.5, 90.0F, 90.0F);
        tick();
        // 30000 ticks is one full 24000-tick day plus 6000, which reads as Day 2 at 12:00.
        mc().level.setDayTime(30_000L);
        // Yaw 90 faces -X, and pitch 90 looks down at stone; the portal position is 12.5 / 8 =
        // 1.5625 and -4.5 / 8 = -0.5625, which rounds to 2 and -1.
        assertHud(List.of("Facing: West (-X) | Yaw 90.0", "World Time: Day 2 | 12:00", "Ping: 42 ms", "Block: Stone",
                "Portal Link: Overworld -> Nether", "Exact: 1.6, -0.6 | Rounded: 2, -1",
                "Elytra: 400 dura | Rockets 5 | Glide --"));
        assertTrue(hudText().stream().anyMatch(line -> line.startsWith("Light: ") && line.endsWith("| Hardness: 1.5")));
        assertTrue(hudText().stream().anyMatch(line -> line.startsWith("Travel: ") && line.endsWith("Alt 64")));

        Zombie zombie = new Zombie(mc().level);
        zombie.snapTo(10.5, 64.0, -4.5, 0.0F, 0.0F);
        mc().level.addEntity(zombie);
        // Pitch 0 aims west at the zombie placed 2 blocks away at x 10.5.
        player.snapTo(12.5, 64.0, -4.5, 90.0F, 0.0F);
        tick();
        assertHud(List.of("Entity: Zombie | 2.0m", "HP: 20.0/20.0 | Armor: 2"));
    }

    @Test
    void mendingHudNamesWorstEquippedItemAndSuggestsHotbarMendingGear() {
        modules.mendingRepairHud().setEnabled(mc(), true);
        assertHud(List.of("Repair: all clear"));
        give(0, Items.IRON_PICKAXE, 1).setDamageValue(50);
        ItemStack mended = give(2, Items.DIAMOND_PICKAXE, 1);
        mended.setDamageValue(10);
        mended.enchant(mc().level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.MENDING), 1);
        // The iron pickaxe's 250 durability minus 50 damage gives 200/250 and Missing 50, and the
        // mending pickaxe in hotbar slot 2 is not equipped, so it counts 0.
        assertHud(List.of("Repair: Main Iron Pickaxe 200/250", "Mending: 0 equipped | XP 0L | Missing 50"));
        assertFalse(hudText().stream().anyMatch(line -> line.startsWith("XP ready")));
        player().experienceLevel = 5;
        // With levels to spend, the hint points at hotbar index 2, shown counting from 1 as Hotbar
        // 3.
        assertHud(List.of("XP ready: switch to Hotbar 3 Diamond Pickaxe"));
    }

    @Test
    void hudOverlaysOffHidesPanelAndArmorBar() {
        press("QUOTE");
        player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        modules.armorHud().setEnabled(mc(), true);
        assertTrue(hudText().containsAll(List.of("Gardevia", "XYZ: 0.5 64.0 0.5")));
        assertFalse(frame().items().isEmpty());
        modules.hudOverlays().setEnabled(mc(), false);
        // With the switch off, both the text panel and the armour bar's item icon are gone.
        assertTrue(hudText().isEmpty());
        assertTrue(frame().items().isEmpty());

        // With a waypoint shown, the switch hides its projected label (name and distance) but not the panel.
        Waypoint mine = new Waypoint(UUID.randomUUID(), "Mine", "minecraft:overworld", 3, 64, 6, 0x33CC66, "minecraft:compass", true);
        modules.waypointManager().saveWaypoint(mc(), mine);
        modules.waypoints().setEnabled(mc(), true);
        // With overlays still off, the HUD holds exactly these three panel lines.
        assertEquals(List.of("Waypoints", "Mine", "3, 64, 6 | 7m"), hudText());
        modules.hudOverlays().setEnabled(mc(), true);
        assertTrue(hudText().contains("7m"), hudText()::toString);
        // The waypoint is deleted because the saved waypoint would otherwise stay in the class's
        // shared game directory.
        modules.waypointManager().deleteWaypoint(mc(), mine.id());
    }
}
