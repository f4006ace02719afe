/*
 * Builds one instance of each client module as a final field, hands shared helpers such as the
 * waypoint manager and the pinned-slot module to the modules that take them in their constructors,
 * and registers the modules in one fixed-order list. Each call to tick first calls the waypoint
 * manager's ensureLoaded, then tells every module when the client's level object changes, then
 * ticks the enabled modules in list order. Category, default-on state and HUD-panel membership are
 * decided here by switching on each module's id string, not by the modules themselves.
 * collectHudLines joins the modules' HUD lines under a single header.
 */
package com.gardevia.client.module;

import com.gardevia.client.module.impl.ArmorHudModule;
import com.gardevia.client.module.impl.AutoDisconnectSafetyModule;
import com.gardevia.client.module.impl.AutoEatModule;
import com.gardevia.client.module.impl.AutoReplantModule;
import com.gardevia.client.module.impl.AutoSprintModule;
import com.gardevia.client.module.impl.AutoToolModule;
import com.gardevia.client.module.impl.AutoTotemModule;
import com.gardevia.client.module.impl.BeaconRangeOverlayModule;
import com.gardevia.client.module.impl.BiomeHudModule;
import com.gardevia.client.module.impl.BlockInfoHudModule;
import com.gardevia.client.module.impl.BuilderHelperModule;
import com.gardevia.client.module.impl.ChunkToolsModule;
import com.gardevia.client.module.impl.ClockHudModule;
import com.gardevia.client.module.impl.ContainerHighlightModule;
import com.gardevia.client.module.impl.ContainerToolsModule;
import com.gardevia.client.module.impl.CoordinatesHudModule;
import com.gardevia.client.module.impl.DeathWaypointModule;
import com.gardevia.client.module.impl.DirectionHudModule;
import com.gardevia.client.module.impl.DurabilityAlertsModule;
import com.gardevia.client.module.impl.EntityInfoHudModule;
import com.gardevia.client.module.impl.ExcavatorModule;
import com.gardevia.client.module.impl.FpsHudModule;
import com.gardevia.client.module.impl.HarvestOverlayModule;
import com.gardevia.client.module.impl.HotbarProfilesModule;
import com.gardevia.client.module.impl.HotbarRestockModule;
import com.gardevia.client.module.impl.HudOverlaysModule;
import com.gardevia.client.module.impl.InventorySearchModule;
import com.gardevia.client.module.impl.InventorySortModule;
import com.gardevia.client.module.impl.ItemCounterHudModule;
import com.gardevia.client.module.impl.LightLevelOverlayModule;
import com.gardevia.client.module.impl.LowSuppliesAlertsModule;
import com.gardevia.client.module.impl.MendingRepairHudModule;
import com.gardevia.client.module.impl.MiningSessionStatsModule;
import com.gardevia.client.module.impl.NetherPortalHelperModule;
import com.gardevia.client.module.impl.OffhandSwapperModule;
import com.gardevia.client.module.impl.PingHudModule;
import com.gardevia.client.module.impl.PinnedSlotsModule;
import com.gardevia.client.module.impl.PotionHudModule;
import com.gardevia.client.module.impl.ProjectileArcPreviewModule;
import com.gardevia.client.module.impl.QuickStackRulesModule;
import com.gardevia.client.module.impl.ReconnectModule;
import com.gardevia.client.module.impl.RedstoneHelperModule;
import com.gardevia.client.module.impl.RulerToolModule;
import com.gardevia.client.module.impl.SafeWalkModule;
import com.gardevia.client.module.impl.ShieldCooldownModule;
import com.gardevia.client.module.impl.ShulkerPreviewPlusModule;
import com.gardevia.client.module.impl.SpawnChunksOverlayModule;
import com.gardevia.client.module.impl.TemporaryWaypointModule;
import com.gardevia.client.module.impl.ToolSaverModule;
import com.gardevia.client.module.impl.TravelHudModule;
import com.gardevia.client.module.impl.VoidLavaSafetyModule;
import com.gardevia.client.module.impl.WaypointsModule;
import com.gardevia.client.module.impl.ZoomModule;
import com.gardevia.client.notebook.ServerNotebookManager;
import com.gardevia.client.waypoint.WaypointManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/**
 * All module fields and both lists are final and built at construction; only lastLevel changes
 * afterwards.
 */
public final class ModuleManager {
    /**
     * Field initializers run top to bottom, so every shared object must be declared above the
     * modules whose constructors take it; a simple-name forward reference here is a compile error.
     */
    private final WaypointManager waypointManager = new WaypointManager();
    /**
     * Not in the modules list, so it is never ticked or sent world-change notices here; this class
     * only forwards the client-stopping event to it, after the modules.
     */
    private final ServerNotebookManager serverNotebook = new ServerNotebookManager();
    private final ExcavatorModule excavator = new ExcavatorModule();
    private final WaypointsModule waypoints = new WaypointsModule(waypointManager);
    /**
     * Both waypoint modules built here receive the same manager and the same WaypointsModule
     * instance as the waypoints field.
     */
    private final DeathWaypointModule deathWaypoint = new DeathWaypointModule(waypointManager, waypoints);
    private final TemporaryWaypointModule temporaryWaypoint = new TemporaryWaypointModule(waypointManager, waypoints);
    private final AutoToolModule autoTool = new AutoToolModule();
    private final AutoSprintModule autoSprint = new AutoSprintModule();
    /**
     * One PinnedSlotsModule instance is passed to eight other modules' constructors, so all of
     * them hold the same object; it is built ahead of them, though it comes later than several of
     * them in the tick order.
     */
    private final PinnedSlotsModule pinnedSlots = new PinnedSlotsModule();
    private final AutoTotemModule autoTotem = new AutoTotemModule(pinnedSlots);
    private final AutoEatModule autoEat = new AutoEatModule(pinnedSlots);
    private final AutoReplantModule autoReplant = new AutoReplantModule();
    /**
     * Takes the AutoTotemModule instance as well as the pinned slots, so this field must stay
     * below autoTotem.
     */
    private final OffhandSwapperModule offhandSwapper = new OffhandSwapperModule(autoTotem, pinnedSlots);
    private final ToolSaverModule toolSaver = new ToolSaverModule(pinnedSlots);
    private final ShieldCooldownModule shieldCooldown = new ShieldCooldownModule();
    private final SafeWalkModule safeWalk = new SafeWalkModule();
    private final VoidLavaSafetyModule voidLavaSafety = new VoidLavaSafetyModule();
    private final HotbarRestockModule hotbarRestock = new HotbarRestockModule(pinnedSlots);
    private final HotbarProfilesModule hotbarProfiles = new HotbarProfilesModule(pinnedSlots);
    private final InventorySearchModule inventorySearch = new InventorySearchModule();
    private final ContainerHighlightModule containerHighlight = new ContainerHighlightModule();
    private final QuickStackRulesModule quickStackRules = new QuickStackRulesModule();
    private final ShulkerPreviewPlusModule shulkerPreviewPlus = new ShulkerPreviewPlusModule();
    private final InventorySortModule inventorySort = new InventorySortModule(pinnedSlots);
    /**
     * Depends on five modules declared above; each of them must keep its declaration before this
     * one.
     */
    private final ContainerToolsModule containerTools = new ContainerToolsModule(
        pinnedSlots,
        inventorySearch,
        quickStackRules,
        shulkerPreviewPlus,
        hotbarProfiles
    );
    private final ZoomModule zoom = new ZoomModule();
    private final DurabilityAlertsModule durabilityAlerts = new DurabilityAlertsModule();
    private final MendingRepairHudModule mendingRepairHud = new MendingRepairHudModule();
    private final HudOverlaysModule hudOverlays = new HudOverlaysModule();
    private final CoordinatesHudModule coordinatesHud = new CoordinatesHudModule();
    private final BiomeHudModule biomeHud = new BiomeHudModule();
    private final FpsHudModule fpsHud = new FpsHudModule();
    private final ArmorHudModule armorHud = new ArmorHudModule();
    private final PotionHudModule potionHud = new PotionHudModule();
    private final PingHudModule pingHud = new PingHudModule();
    private final ClockHudModule clockHud = new ClockHudModule();
    private final DirectionHudModule directionHud = new DirectionHudModule();
    private final BlockInfoHudModule blockInfoHud = new BlockInfoHudModule();
    private final EntityInfoHudModule entityInfoHud = new EntityInfoHudModule();
    private final LightLevelOverlayModule lightLevelOverlay = new LightLevelOverlayModule();
    private final SpawnChunksOverlayModule spawnChunksOverlay = new SpawnChunksOverlayModule();
    private final BeaconRangeOverlayModule beaconRangeOverlay = new BeaconRangeOverlayModule();
    private final ChunkToolsModule chunkTools = new ChunkToolsModule();
    private final HarvestOverlayModule harvestOverlay = new HarvestOverlayModule();
    private final RedstoneHelperModule redstoneHelper = new RedstoneHelperModule();
    private final BuilderHelperModule builderHelper = new BuilderHelperModule();
    private final MiningSessionStatsModule miningSessionStats = new MiningSessionStatsModule();
    private final RulerToolModule rulerTool = new RulerToolModule();
    private final ProjectileArcPreviewModule projectileArcPreview = new ProjectileArcPreviewModule();
    private final NetherPortalHelperModule netherPortalHelper = new NetherPortalHelperModule();
    private final ItemCounterHudModule itemCounterHud = new ItemCounterHudModule();
    private final LowSuppliesAlertsModule lowSuppliesAlerts = new LowSuppliesAlertsModule();
    private final TravelHudModule travelHud = new TravelHudModule();
    private final ReconnectModule reconnect = new ReconnectModule();
    private final AutoDisconnectSafetyModule autoDisconnectSafety = new AutoDisconnectSafetyModule();
    /**
     * Order here is the order of world-change notices, ticks, stop notices and HUD lines. List.of
     * throws on a null element and makes the list unmodifiable, so every module above must already
     * be built and nothing can be added at run time. A new module needs an entry here or tick and
     * collectHudLines never reach it. pinnedSlots comes after autoTotem, autoEat, offhandSwapper
     * and toolSaver in this order, though it is built before them.
     */
    private final List<UtilityModule> modules = List.of(
        excavator,
        waypoints,
        deathWaypoint,
        temporaryWaypoint,
        autoTool,
        autoSprint,
        autoTotem,
        autoEat,
        autoReplant,
        offhandSwapper,
        toolSaver,
        shieldCooldown,
        safeWalk,
        voidLavaSafety,
        pinnedSlots,
        hotbarRestock,
        hotbarProfiles,
        inventorySearch,
        containerHighlight,
        quickStackRules,
        shulkerPreviewPlus,
        inventorySort,
        containerTools,
        zoom,
        durabilityAlerts,
        mendingRepairHud,
        hudOverlays,
        coordinatesHud,
        biomeHud,
        fpsHud,
        armorHud,
        potionHud,
        pingHud,
        clockHud,
        directionHud,
        blockInfoHud,
        entityInfoHud,
        lightLevelOverlay,
        spawnChunksOverlay,
        beaconRangeOverlay,
        chunkTools,
        harvestOverlay,
        redstoneHelper,
        builderHelper,
        miningSessionStats,
        rulerTool,
        projectileArcPreview,
        netherPortalHelper,
        itemCounterHud,
        lowSuppliesAlerts,
        travelHud,
        reconnect,
        autoDisconnectSafety
    );
    /**
     * Holds the same modules in the same order as modules; moduleHudModules reads this list, while
     * tick, onClientStopping and collectHudLines read modules.
     */
    private final List<UtilityModule> menuModules = List.copyOf(modules);
    /**
     * Level seen on the previous tick, compared by reference. It starts null, so a first tick with
     * no level loaded sends no world-change notice, and the first tick with a level sends one.
     */
    private ClientLevel lastLevel;

    public List<UtilityModule> modules() {
        return modules;
    }

    public List<UtilityModule> menuModules() {
        return menuModules;
    }

    /**
     * Unknown or new ids fall to the default and land in UTILITY, the same result as the explicit
     * UTILITY case, so that case only spells out the grouping. For example zoom maps to MOVEMENT
     * and nether_portal_helper to HUD. ALL is never returned here.
     */
    public UtilityCategory categoryOf(UtilityModule module) {
        return switch (module.getId()) {
            case "waypoints", "death_waypoint", "temporary_waypoint" -> UtilityCategory.WAYPOINTS;
            case "excavator", "auto_tool", "light_level_overlay", "spawn_chunks_overlay", "beacon_range_overlay",
                "chunk_tools", "harvest_overlay", "redstone_helper", "builder_helper", "mining_session_stats",
                "ruler_tool", "projectile_arc_preview" -> UtilityCategory.WORLD;
            case "auto_sprint", "auto_totem", "safe_walk", "void_lava_safety", "zoom" -> UtilityCategory.MOVEMENT;
            case "hotbar_restock", "hotbar_profiles", "inventory_search", "container_highlight", "pinned_slots",
                "quick_stack_rules", "shulker_preview_plus", "inventory_sort", "container_tools" -> UtilityCategory.INVENTORY;
            case "shield_cooldown", "durability_alerts", "low_supplies_alerts", "mending_repair_hud", "hud_overlays",
                "coordinates_hud", "biome_hud",
                "fps_hud", "armor_hud", "potion_hud", "ping_hud", "clock_hud", "direction_hud",
                "block_info_hud", "entity_info_hud", "nether_portal_helper", "item_counter_hud", "travel_hud" -> UtilityCategory.HUD;
            case "auto_eat", "auto_replant", "offhand_swapper", "tool_saver", "reconnect", "auto_disconnect_safety" -> UtilityCategory.UTILITY;
            default -> UtilityCategory.UTILITY;
        };
    }

    /**
     * Only answers the question and changes no module state: the twelve ids listed answer true,
     * and every other id, including one not listed anywhere in this class, answers false.
     */
    public boolean isDefaultEnabled(UtilityModule module) {
        return switch (module.getId()) {
            case "death_waypoint", "temporary_waypoint", "pinned_slots", "hotbar_profiles",
                "inventory_search", "container_highlight", "quick_stack_rules", "shulker_preview_plus",
                "inventory_sort", "container_tools", "zoom", "hud_overlays" -> true;
            default -> false;
        };
    }

    /**
     * Each typed accessor below returns the same instance held in modules, so state changed
     * through one is seen through the other.
     */
    public ExcavatorModule excavator() {
        return excavator;
    }

    public WaypointManager waypointManager() {
        return waypointManager;
    }

    public ServerNotebookManager serverNotebook() {
        return serverNotebook;
    }

    public WaypointsModule waypoints() {
        return waypoints;
    }

    public DeathWaypointModule deathWaypoint() {
        return deathWaypoint;
    }

    public TemporaryWaypointModule temporaryWaypoint() {
        return temporaryWaypoint;
    }

    public AutoToolModule autoTool() {
        return autoTool;
    }

    public AutoSprintModule autoSprint() {
        return autoSprint;
    }

    public AutoTotemModule autoTotem() {
        return autoTotem;
    }

    public AutoEatModule autoEat() {
        return autoEat;
    }

    public AutoReplantModule autoReplant() {
        return autoReplant;
    }

    public OffhandSwapperModule offhandSwapper() {
        return offhandSwapper;
    }

    public ToolSaverModule toolSaver() {
        return toolSaver;
    }

    public ShieldCooldownModule shieldCooldown() {
        return shieldCooldown;
    }

    public SafeWalkModule safeWalk() {
        return safeWalk;
    }

    public VoidLavaSafetyModule voidLavaSafety() {
        return voidLavaSafety;
    }

    public PinnedSlotsModule pinnedSlots() {
        return pinnedSlots;
    }

    public HotbarRestockModule hotbarRestock() {
        return hotbarRestock;
    }

    public HotbarProfilesModule hotbarProfiles() {
        return hotbarProfiles;
    }

    public InventorySearchModule inventorySearch() {
        return inventorySearch;
    }

    public ContainerHighlightModule containerHighlight() {
        return containerHighlight;
    }

    public QuickStackRulesModule quickStackRules() {
        return quickStackRules;
    }

    public ShulkerPreviewPlusModule shulkerPreviewPlus() {
        return shulkerPreviewPlus;
    }

    public InventorySortModule inventorySort() {
        return inventorySort;
    }

    public ContainerToolsModule containerTools() {
        return containerTools;
    }

    public ZoomModule zoom() {
        return zoom;
    }

    public DurabilityAlertsModule durabilityAlerts() {
        return durabilityAlerts;
    }

    public MendingRepairHudModule mendingRepairHud() {
        return mendingRepairHud;
    }

    public HudOverlaysModule hudOverlays() {
        return hudOverlays;
    }

    public CoordinatesHudModule coordinatesHud() {
        return coordinatesHud;
    }

    public BiomeHudModule biomeHud() {
        return biomeHud;
    }

    public FpsHudModule fpsHud() {
        return fpsHud;
    }

    public ArmorHudModule armorHud() {
        return armorHud;
    }

    public PotionHudModule potionHud() {
        return potionHud;
    }

    public PingHudModule pingHud() {
        return pingHud;
    }

    public ClockHudModule clockHud() {
        return clockHud;
    }

    public DirectionHudModule directionHud() {
        return directionHud;
    }

    public BlockInfoHudModule blockInfoHud() {
        return blockInfoHud;
    }

    public EntityInfoHudModule entityInfoHud() {
        return entityInfoHud;
    }

    public LightLevelOverlayModule lightLevelOverlay() {
        return lightLevelOverlay;
    }

    public SpawnChunksOverlayModule spawnChunksOverlay() {
        return spawnChunksOverlay;
    }

    public BeaconRangeOverlayModule beaconRangeOverlay() {
        return beaconRangeOverlay;
    }

    public ChunkToolsModule chunkTools() {
        return chunkTools;
    }

    public HarvestOverlayModule harvestOverlay() {
        return harvestOverlay;
    }

    public RedstoneHelperModule redstoneHelper() {
        return redstoneHelper;
    }

    public BuilderHelperModule builderHelper() {
        return builderHelper;
    }

    public MiningSessionStatsModule miningSessionStats() {
        return miningSessionStats;
    }

    public RulerToolModule rulerTool() {
        return rulerTool;
    }

    public ProjectileArcPreviewModule projectileArcPreview() {
        return projectileArcPreview;
    }

    public NetherPortalHelperModule netherPortalHelper() {
        return netherPortalHelper;
    }

    public ItemCounterHudModule itemCounterHud() {
        return itemCounterHud;
    }

    public LowSuppliesAlertsModule lowSuppliesAlerts() {
        return lowSuppliesAlerts;
    }

    public TravelHudModule travelHud() {
        return travelHud;
    }

    public ReconnectModule reconnect() {
        return reconnect;
    }

    public AutoDisconnectSafetyModule autoDisconnectSafety() {
        return autoDisconnectSafety;
    }

    /**
     * ensureLoaded runs on every call before any module, whether or not a level is present. Every
     * module hears about a level change, enabled or not, while only enabled ones are ticked.
     */
    public void tick(Minecraft client) {
        waypointManager.ensureLoaded(client);
        // A different ClientLevel object counts as a change, so going from null to a level, from a
        // level to null, or to a new level object each notify once.
        if (client.level != lastLevel) {
            for (UtilityModule module : modules) {
                module.onWorldChanged(client);
            }
            // Updated only after all notices; if one onWorldChanged throws, lastLevel keeps the
            // old value and the whole notice pass repeats on the next call.
            lastLevel = client.level;
        }

        // isEnabled is read per module during the pass, so a module switched on by an earlier
        // module's tick still ticks in this same pass if it comes later in the list.
        for (UtilityModule module : modules) {
            if (module.isEnabled()) {
                module.tick(client);
            }
        }
    }

    /**
     * Stop notices go to every module, enabled or not, then to the notebook and the waypoint
     * manager. Clearing lastLevel means the next tick with a level loaded sends a fresh
     * world-change notice.
     */
    public void onClientStopping(Minecraft client) {
        for (UtilityModule module : modules) {
            module.onClientStopping(client);
        }
        serverNotebook.onClientStopping(client);
        waypointManager.onClientStopping(client);
        lastLevel = null;
    }

    /**
     * Builds a new mutable list on each call from menuModules in its order, so callers may change
     * the result without touching the manager; each module whose id is not excluded below is
     * included.
     */
    public List<UtilityModule> moduleHudModules() {
        java.util.ArrayList<UtilityModule> displays = new java.util.ArrayList<>();
        for (UtilityModule module : menuModules) {
            if (isModuleHudModule(module)) {
                displays.add(module);
            }
        }
        return displays;
    }

    /**
     * Allows by default: the nine ids listed answer false and every other id, including one not
     * known here, answers true, so a new module shows up in this list unless its id is added
     * below.
     */
    public boolean isModuleHudModule(UtilityModule module) {
        return switch (module.getId()) {
            case "hud_overlays", "waypoints", "armor_hud", "item_counter_hud", "potion_hud",
                 "low_supplies_alerts", "redstone_helper", "builder_helper", "projectile_arc_preview" -> false;
            default -> true;
        };
    }

    /**
     * Passes a filter that accepts every module, so disabled modules are asked for lines too;
     * whether they return any is up to each module.
     */
    public List<Component> collectHudLines(Minecraft client) {
        return collectHudLines(client, module -> true);
    }

    /**
     * Lines come from modules in list order, each module's lines kept together. Example: two
     * modules giving one and two lines yield four entries, with the header first.
     */
    public List<Component> collectHudLines(Minecraft client, java.util.function.Predicate<UtilityModule> filter) {
        java.util.ArrayList<Component> lines = new java.util.ArrayList<>();
        for (UtilityModule module : modules) {
            if (filter.test(module)) {
                lines.addAll(module.getHudLines(client));
            }
        }
        // With no lines at all the result is an empty unmodifiable list with no header, so callers
        // can test isEmpty to skip drawing.
        if (lines.isEmpty()) {
            return List.of();
        }

        java.util.ArrayList<Component> withHeader = new java.util.ArrayList<>();
        // The header is a literal, not a translation key, so it reads the same in every language;
        // the list returned here is a new mutable one.
        withHeader.add(Component.literal("Gardevia"));
        withHeader.addAll(lines);
        return withHeader;
    }
}
