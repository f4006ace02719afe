/*
 * Checks the gear-related HUD modules: the main-hand durability alert and its re-arm gap, the item
 * counter's stack summary, where the armour bar sits next to the hotbar, the ordering and timing
 * of the potion panel, and the low-supplies alert. The game boots once per class, and after each
 * test every module is set back to its default enabled state. Warnings are detected either by
 * overlay text or by overlayMessageCount staying the same, which proves no new message was shown.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import com.gardevia.client.GardeviaClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GearHudTest {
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
            // Restoring defaults after each test stops a module enabled here from adding lines to
            // the next test's HUD.
            module.setEnabled(mc(), modules.isDefaultEnabled(module));
        }
    }

    @Test
    void durabilityAlertWarnsOnceAtThresholdAndRearmsOnlyWellAboveIt() {
        // The durability warnings asserted below depend on this P press.
        press("P");
        // Diamond sword: 1561 durability, main-hand threshold 1561 / 10 = 156.
        ItemStack sword = give(0, Items.DIAMOND_SWORD, 1);
        // 157 left is one above the threshold of 156, so no warning appears yet.
        sword.setDamageValue(1561 - 157);
        int shown = mc().gui.overlayMessageCount();
        tick();
        assertEquals(shown, mc().gui.overlayMessageCount(), "no warning at 157");
        sword.setDamageValue(1561 - 156);
        tick();
        assertEquals("Main hand Diamond Sword is low: 156 durability left.", overlay());
        assertTrue(hudText().contains("Durability: 156 / 1561 LOW"));
        shown = mc().gui.overlayMessageCount();
        // Going up to 168 and back down to 150 gives no new warning, while 169 re-arms it, so the
        // alert fires once per dip.
        sword.setDamageValue(1561 - 168);
        tick();
        sword.setDamageValue(1561 - 150);
        tick();
        assertEquals(shown, mc().gui.overlayMessageCount(), "no new warning before rising above 168");
        sword.setDamageValue(1561 - 169);
        tick();
        sword.setDamageValue(1561 - 150);
        tick();
        assertEquals("Main hand Diamond Sword is low: 150 durability left.", overlay());
    }

    @Test
    void itemCounterCountsOffhandOnlyStackOnceAndSummarisesStacks() {
        modules.itemCounterHud().setEnabled(mc(), true);
        give(40, Items.TORCH, 32);
        List<String> hud = hudText();
        // 32 torches show as x32; a total of x64 would mean the offhand stack was counted twice.
        assertTrue(hud.contains("x32"), hud::toString);
        assertFalse(hud.contains("x64"));
        give(0, Items.TORCH, 64);
        give(9, Items.TORCH, 54);
        // 32 + 64 + 54 = 150 torches, which is 2 stacks of 64 plus 22.
        assertTrue(hudText().containsAll(List.of("x150", "2 st + 22")), hudText()::toString);
    }

    @Test
    void armorBarSitsOutsideOffhandSlotForEitherMainArm() {
        modules.armorHud().setEnabled(mc(), true);
        player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        for (HumanoidArm arm : HumanoidArm.values()) {
            player().setMainArm(arm);
            GuiGraphicsExtractor frame = frame();
            // Hotbar (182 px, centred) plus the 29 px offhand slot on the side opposite the main arm.
            int left = frame.guiWidth() / 2 - 91 - (arm == HumanoidArm.RIGHT ? 29 : 0);
            int right = frame.guiWidth() / 2 + 91 + (arm == HumanoidArm.LEFT ? 29 : 0);
            // Only fills in the bottom 23 pixels count as the armour bar.
            List<GuiGraphicsExtractor.FillEntry> fills = frame.fills().stream().filter(f -> f.minY() >= frame.guiHeight() - 23).toList();
            assertEquals(12, fills.size());
            assertEquals(1, frame.items().size());
            for (GuiGraphicsExtractor.FillEntry fill : fills) {
                assertTrue(fill.minX() >= right || fill.maxX() <= left, arm + " " + fill);
            }
            int itemX = frame.items().get(0).x();
            // The 16 px helmet icon must also sit wholly outside the hotbar and offhand span.
            assertTrue(itemX >= right || itemX + 16 <= left, arm + " helmet at " + itemX);
        }
        // Puts back the right arm that the other tests assume.
        player().setMainArm(HumanoidArm.RIGHT);
    }

    @Test
    void potionPanelListsEffectsInfiniteFirstWithLevelAndTime() {
        modules.potionHud().setEnabled(mc(), true);
        // 1250 ticks is 62.5 s, shown as 1:02, and amplifier 1 is shown as level II.
        player().addEffect(new MobEffectInstance(MobEffects.SPEED, 1250, 1));
        player().addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, MobEffectInstance.INFINITE_DURATION, 0));
        player().addEffect(new MobEffectInstance(MobEffects.HASTE, 100, 0));
        List<GuiGraphicsExtractor.TextEntry> texts = frame().texts();
        List<String> hud = texts.stream().map(GuiGraphicsExtractor.TextEntry::text).toList();
        int title = hud.indexOf("Effects");
        assertTrue(title >= 0, hud::toString);
        // The entries come in name and time pairs, with the infinite effect first and marked **
        // instead of a time.
        assertEquals(List.of("Night Vision I", "**", "Speed II", "1:02", "Haste I", "0:05"), hud.subList(title + 1, title + 7));
        // Under 10 seconds left the time turns red.
        assertEquals(0xFFFF6B6B, texts.get(title + 6).color());
        assertNotEquals(0xFFFF6B6B, texts.get(title + 4).color());
    }

    @Test
    void lowSuppliesCountsOffhandTorchesOnceWithMessageIconAndRearmBuffer() {
        // Every other supply is given in large stacks, so torches are the only low item.
        give(9, Items.FIREWORK_ROCKET, 64);
        give(10, Items.COOKED_BEEF, 64);
        give(11, Items.STONE, 64);
        give(12, Items.STONE, 64);
        give(13, Items.ENDER_PEARL, 16);
        give(14, Items.ARROW, 64);
        give(40, Items.TORCH, 20);
        modules.lowSuppliesAlerts().setEnabled(mc(), true);
        tick();
        assertEquals("Torches running low: 20 left.", overlay());
        GuiGraphicsExtractor frame = frame();
        assertEquals(List.of(Items.TORCH), frame.items().stream().map(item -> item.stack().getItem()).toList());
        assertTrue(frame.textStrings().contains("20"));
        // Torches re-arm only above 24 + 8.
        int shown = mc().gui.overlayMessageCount();
        // Each give replaces the offhand stack, as the later "24 left" message shows, so these are
        // totals: 32 and then 20 bring no new warning.
        give(40, Items.TORCH, 32);
        tick();
        give(40, Items.TORCH, 20);
        tick();
        assertEquals(shown, mc().gui.overlayMessageCount());
        give(40, Items.TORCH, 33);
        tick();
        // At 33 the alert re-arms and the torch icon goes away, and 24 warns again.
        assertTrue(frame().items().isEmpty());
        give(40, Items.TORCH, 24);
        tick();
        assertEquals("Torches running low: 24 left.", overlay());
    }
}
