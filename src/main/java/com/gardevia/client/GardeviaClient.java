package com.gardevia.client;

import com.gardevia.Gardevia;
import com.gardevia.client.config.ModuleConfigManager;
import com.gardevia.client.input.GardeviaKeyBindings;
import com.gardevia.client.module.ModuleManager;
import com.gardevia.client.profile.UtilityProfileManager;
import com.gardevia.client.render.BeaconRangeRenderer;
import com.gardevia.client.render.BuilderHelperRenderer;
import com.gardevia.client.render.ChunkToolsRenderer;
import com.gardevia.client.render.ExcavatorSelectionRenderer;
import com.gardevia.client.render.HarvestOverlayRenderer;
import com.gardevia.client.render.LightLevelOverlayRenderer;
import com.gardevia.client.render.LowSuppliesRenderer;
import com.gardevia.client.render.PotionHudRenderer;
import com.gardevia.client.render.ProjectileArcPreviewRenderer;
import com.gardevia.client.render.RedstoneHelperRenderer;
import com.gardevia.client.render.RulerToolRenderer;
import com.gardevia.client.render.SpawnChunksRenderer;
import com.gardevia.client.render.WaypointHudRenderer;
import com.gardevia.client.render.WaypointWorldRenderer;
import com.gardevia.client.screen.UtilitiesMenuScreen;
import com.gardevia.client.screen.UtilityProfilesScreen;
import com.gardevia.client.screen.WaypointsScreen;
import com.gardevia.client.ui.HudPanelTarget;
import com.gardevia.client.ui.HudRenderHelper;
import com.gardevia.client.ui.UiConfigManager;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Central wiring for client tick checks and input.
 */
public final class GardeviaClient implements ClientModInitializer {
    private static final ModuleManager MODULE_MANAGER = new ModuleManager();
    private static final ModuleConfigManager MODULE_CONFIG = new ModuleConfigManager();
    private static final UtilityProfileManager PROFILE_MANAGER = new UtilityProfileManager();
    private static final UiConfigManager UI_CONFIG = new UiConfigManager();

    @Override
    public void onInitializeClient() {
        MODULE_MANAGER.waypointManager().ensureLoaded(Minecraft.getInstance());
        UI_CONFIG.ensureLoaded(Minecraft.getInstance());
        MODULE_CONFIG.apply(Minecraft.getInstance(), MODULE_MANAGER);
        GardeviaKeyBindings.register(KeyMappingHelper::registerKeyMapping);
        ClientTickEvents.START_CLIENT_TICK.register(GardeviaClient::onStartTick);
        ClientTickEvents.END_CLIENT_TICK.register(GardeviaClient::onEndTick);
        ClientLifecycleEvents.CLIENT_STOPPING.register(MODULE_MANAGER::onClientStopping);
        HudElementRegistry.addLast(Gardevia.id("utilities_hud"), GardeviaClient::renderHud);
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            if (context.submitNodeCollector() == null || context.gameRenderer() == null
                    || context.gameRenderer().getMainCamera() == null) {
                return;
            }

            WaypointWorldRenderer.submitSurface(context, MODULE_MANAGER.waypoints(), MODULE_MANAGER.waypointManager());
            BuilderHelperRenderer.submitSurface(context, MODULE_MANAGER.builderHelper());
        });
        LevelRenderEvents.BEFORE_GIZMOS.register(context -> {
            if (context.bufferSource() == null || context.gameRenderer() == null
                    || context.gameRenderer().getMainCamera() == null) {
                return;
            }

            ExcavatorSelectionRenderer.render(context, MODULE_MANAGER.excavator());
            RulerToolRenderer.render(context, MODULE_MANAGER.rulerTool());
            WaypointWorldRenderer.renderOutline(context, MODULE_MANAGER.waypoints(), MODULE_MANAGER.waypointManager());
            LightLevelOverlayRenderer.render(context, MODULE_MANAGER.lightLevelOverlay());
            SpawnChunksRenderer.render(context, MODULE_MANAGER.spawnChunksOverlay());
            BeaconRangeRenderer.render(context, MODULE_MANAGER.beaconRangeOverlay());
            ChunkToolsRenderer.render(context, MODULE_MANAGER.chunkTools());
            HarvestOverlayRenderer.render(context, MODULE_MANAGER.harvestOverlay());
            RedstoneHelperRenderer.render(context, MODULE_MANAGER.redstoneHelper());
            ProjectileArcPreviewRenderer.render(context, MODULE_MANAGER.projectileArcPreview());
            BuilderHelperRenderer.render(context, MODULE_MANAGER.builderHelper());
        });
        Gardevia.LOGGER.info("Gardevia client utilities ready: {}", MODULE_MANAGER.modules().size());
    }

    private static void onStartTick(Minecraft client) {
        MODULE_MANAGER.reconnect().trackCurrentServer(client);
        PROFILE_MANAGER.tick(client, MODULE_MANAGER);
        MODULE_MANAGER.tick(client);
    }

    public static ModuleManager moduleManager() {
        return MODULE_MANAGER;
    }

    public static ModuleConfigManager moduleConfigManager() {
        return MODULE_CONFIG;
    }

    public static UiConfigManager uiConfigManager() {
        return UI_CONFIG;
    }

    public static UtilityProfileManager utilityProfileManager() {
        return PROFILE_MANAGER;
    }

    public static void saveModuleConfig(Minecraft client) {
        MODULE_CONFIG.save(client, MODULE_MANAGER);
    }

    private static void onEndTick(Minecraft client) {
        while (GardeviaKeyBindings.OPEN_MENU.consumeClick()) {
            if (client.player == null) {
                continue;
            }

            client.setScreen(new UtilitiesMenuScreen(MODULE_MANAGER));
        }

        if (client.screen instanceof UtilityProfilesScreen && client.player == null && !client.hasSingleplayerServer()
                && client.getCurrentServer() == null) {
            client.setScreen(null);
        }

        while (GardeviaKeyBindings.TOGGLE_AUTO_TOOL.consumeClick()) {
            MODULE_MANAGER.autoTool().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_AUTO_SPRINT.consumeClick()) {
            MODULE_MANAGER.autoSprint().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_AUTO_TOTEM.consumeClick()) {
            MODULE_MANAGER.autoTotem().toggle(client);
        }

        // Consume presses so they don't queue up.
        while (GardeviaKeyBindings.TOGGLE_INVENTORY_SEARCH.consumeClick()) {
        }

        while (GardeviaKeyBindings.PIN_HOVERED_SLOT.consumeClick()) {
        }

        while (GardeviaKeyBindings.CYCLE_HOTBAR_PROFILE.consumeClick()) {
            MODULE_MANAGER.hotbarProfiles().cycleProfile(client);
        }

        while (GardeviaKeyBindings.SAVE_HOTBAR_PROFILE.consumeClick()) {
            MODULE_MANAGER.hotbarProfiles().saveActiveProfile(client);
        }

        while (GardeviaKeyBindings.LOAD_HOTBAR_PROFILE.consumeClick()) {
            MODULE_MANAGER.hotbarProfiles().loadActiveProfile(client);
        }

        while (GardeviaKeyBindings.CYCLE_ZOOM_PRESET.consumeClick()) {
            MODULE_MANAGER.zoom().cyclePreset(client);
        }

        while (GardeviaKeyBindings.TOGGLE_SHIELD_COOLDOWN.consumeClick()) {
            MODULE_MANAGER.shieldCooldown().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_SAFE_WALK.consumeClick()) {
            MODULE_MANAGER.safeWalk().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_HOTBAR_RESTOCK.consumeClick()) {
            MODULE_MANAGER.hotbarRestock().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_DURABILITY_ALERTS.consumeClick()) {
            MODULE_MANAGER.durabilityAlerts().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_COORDINATES_HUD.consumeClick()) {
            MODULE_MANAGER.coordinatesHud().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_BIOME_HUD.consumeClick()) {
            MODULE_MANAGER.biomeHud().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_FPS_HUD.consumeClick()) {
            MODULE_MANAGER.fpsHud().toggle(client);
        }

        while (GardeviaKeyBindings.OPEN_WAYPOINTS.consumeClick()) {
            client.setScreen(new WaypointsScreen(client.screen instanceof UtilitiesMenuScreen
                    ? new UtilitiesMenuScreen(MODULE_MANAGER) : null, MODULE_MANAGER));
        }

        while (GardeviaKeyBindings.TOGGLE_WAYPOINTS.consumeClick()) {
            MODULE_MANAGER.waypoints().toggle(client);
        }

        while (GardeviaKeyBindings.TOGGLE_TEMPORARY_WAYPOINT.consumeClick()) {
            MODULE_MANAGER.temporaryWaypoint().toggleCurrentTemporaryWaypoint(client);
        }

        while (GardeviaKeyBindings.CONTAINER_QUICK_DEPOSIT.consumeClick()) {
        }

        while (GardeviaKeyBindings.CONTAINER_QUICK_RESTOCK.consumeClick()) {
        }

        while (GardeviaKeyBindings.SET_FIRST_CORNER.consumeClick()) {
            MODULE_MANAGER.excavator().captureFirstCorner(client);
        }

        while (GardeviaKeyBindings.SET_SECOND_CORNER.consumeClick()) {
            MODULE_MANAGER.excavator().captureSecondCorner(client);
        }

        while (GardeviaKeyBindings.CLEAR_EXCAVATOR.consumeClick()) {
            MODULE_MANAGER.excavator().clearSelection(client);
        }

        while (GardeviaKeyBindings.TOGGLE_EXCAVATOR.consumeClick()) {
            MODULE_MANAGER.excavator().toggleExcavation(client);
        }

        while (GardeviaKeyBindings.SET_RULER_FIRST_POINT.consumeClick()) {
            MODULE_MANAGER.rulerTool().captureFirstPoint(client);
        }

        while (GardeviaKeyBindings.SET_RULER_SECOND_POINT.consumeClick()) {
            MODULE_MANAGER.rulerTool().captureSecondPoint(client);
        }

        while (GardeviaKeyBindings.CLEAR_RULER.consumeClick()) {
            MODULE_MANAGER.rulerTool().clearMeasurement(client);
        }
    }

    private static void renderHud(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.options.hideGui || client.screen != null) {
            return;
        }

        int nextY = 8;
        if (MODULE_MANAGER.hudOverlays().isEnabled()) {
            MODULE_MANAGER.armorHud().renderArmorBar(guiGraphics, client);
            MODULE_MANAGER.itemCounterHud().renderHeldItemCount(guiGraphics, client);
            List<Component> lines = MODULE_MANAGER.collectHudLines(client, module -> UI_CONFIG.isDisplayVisible(module.getId()));
            if (!lines.isEmpty()) {
                float hudScale = UI_CONFIG.hudScale();
                int maxWidth = 0;
                for (Component line : lines) {
                    maxWidth = Math.max(maxWidth, client.font.width(line));
                }

                int lineHeight = UI_CONFIG.compactMode() ? 9 : 11;
                int padding = UI_CONFIG.compactMode() ? 5 : 6;
                int boxWidth = maxWidth + padding * 2 + 2;
                int boxHeight = lines.size() * lineHeight + padding * 2;
                int actualBoxWidth = HudRenderHelper.scaledPixels(hudScale, boxWidth);
                int actualBoxHeight = HudRenderHelper.scaledPixels(hudScale, boxHeight);
                UiConfigManager.ResolvedPanel modulePanel = UI_CONFIG.resolve(
                        HudPanelTarget.MODULE_HUD,
                        guiGraphics.guiWidth(),
                        guiGraphics.guiHeight(),
                        actualBoxWidth,
                        actualBoxHeight
                );
                int x = modulePanel.x();
                int y = modulePanel.y();
                HudRenderHelper.pushScaled(guiGraphics, x, y, hudScale);
                guiGraphics.fill(0, 0, boxWidth, boxHeight, UI_CONFIG.panelColor());
                guiGraphics.fill(0, 0, 3, boxHeight, UI_CONFIG.accentColor(255));
                int textY = padding;
                for (Component line : lines) {
                    guiGraphics.text(client.font, line, padding + 1, textY, 0xFFFFFFFF, true);
                    textY += lineHeight;
                }
                HudRenderHelper.popScaled(guiGraphics);
                nextY = y + actualBoxHeight + HudRenderHelper.scaledPixels(hudScale, 6);
            }
            WaypointHudRenderer.renderProjectedWaypoints(guiGraphics, client, MODULE_MANAGER.waypoints(), MODULE_MANAGER.waypointManager(), UI_CONFIG);
        }

        nextY += PotionHudRenderer.render(guiGraphics, client, MODULE_MANAGER.potionHud(), nextY);
        LowSuppliesRenderer.render(guiGraphics, client, MODULE_MANAGER.lowSuppliesAlerts());
        RedstoneHelperRenderer.renderProjected(guiGraphics, client, MODULE_MANAGER.redstoneHelper(), UI_CONFIG);
        BuilderHelperRenderer.renderProjected(guiGraphics, client, MODULE_MANAGER.builderHelper(), UI_CONFIG);
        WaypointHudRenderer.render(guiGraphics, client, MODULE_MANAGER.waypoints(), MODULE_MANAGER.waypointManager(), nextY, UI_CONFIG);
    }
}
