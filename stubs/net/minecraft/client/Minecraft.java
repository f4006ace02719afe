// Stand-in of Minecraft: the client singleton (session state, tick loop, key/mouse routing, screens, connections).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily built client singleton: joining a world or server logs in at once with a fresh level,
 * player and game mode, and disconnect clears them. Key and mouse presses go to the open screen if
 * there is one, else to the key mappings, whose clicks tick() then consumes after pick() has set
 * the crosshair target. runTick runs one tick and then records one frame.
 */
public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final int KEY_ESCAPE = 256;
    private static final int KEY_F1 = 290;
    private static Minecraft instance;

    {
        // Set first: Gui, GameRenderer and Options are built below and may reach Minecraft.getInstance().
        instance = this;
    }

    public File gameDirectory = new File(".");
    private final Window window = new Window(854, 480);
    public final Options options = new Options(this, gameDirectory);
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public HitResult hitResult;
    public Entity crosshairPickEntity;

    private IntegratedServer singleplayerServer;
    private boolean isLocalServer;
    private volatile boolean running = true;
    private int missTime;
    private int rightClickDelay;
    private int fps;
    private int frames;
    private long lastFpsTime = System.currentTimeMillis();
    private long lastClickTime;
    private double lastClickX = Double.NaN;
    private double lastClickY = Double.NaN;
    private int lastClickButton = -1;
    private Screen lastClickScreen;

    private Minecraft() {
        window.setResizeListener(this::resizeDisplay);
        resizeDisplay();
    }

    /**
     * Builds the client on first call, unlike Minecraft, where the game's main entry constructs it
     * and getInstance only returns it.
     */
    public static Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isEnforceUnicode() {
        return options.forceUnicodeFont().get();
    }

    public void resizeDisplay() {
        window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        if (screen != null) {
            screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public int getFps() {
        return fps;
    }

    // ---- session ----

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public ServerData getCurrentServer() {
        ClientPacketListener connection = getConnection();
        return connection == null ? null : connection.getServerData();
    }

    public boolean isLocalServer() {
        return isLocalServer;
    }

    public boolean hasSingleplayerServer() {
        return isLocalServer && singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Opens the singleplayer world "New World" with this seed. */
    public void joinSingleplayerWorld(long seed) {
        joinSingleplayerWorld("New World", seed);
    }

    /**
     * Opens the singleplayer world saved in saves/worldFolder with this seed: starts the integrated server and joins it
     * over a memory connection.
     */
    public void joinSingleplayerWorld(String worldFolder, long seed) {
        disconnect(null, false);
        singleplayerServer = new IntegratedServer(gameDirectory.toPath(), worldFolder, seed);
        isLocalServer = true;
        // The level, player and game mode exist when this returns, unlike Minecraft, where they
        // arrive later with the server's login packet.
        login(new ClientPacketListener(this, new Connection(true), null), Level.OVERWORLD);
    }

    /** Joins a multiplayer server (what a successful ConnectScreen connection ends in). */
    public void joinServer(ServerData serverData) {
        disconnect(null, false);
        login(new ClientPacketListener(this, new Connection(false), serverData), Level.OVERWORLD);
    }

    /** The login packet: a fresh client level, local player and game mode. */
    private void login(ClientPacketListener listener, ResourceKey<Level> dimension) {
        ClientLevel clientLevel = new ClientLevel(listener, dimension);
        listener.setLevel(clientLevel);
        this.level = clientLevel;
        this.gameMode = new MultiPlayerGameMode(this, listener);
        this.player = new LocalPlayer(this, clientLevel, listener);
        BlockPos spawn = clientLevel.getRespawnData().pos();
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, clientLevel.getRespawnData().yaw(), clientLevel.getRespawnData().pitch());
        clientLevel.addEntity(player);
        listener.addPlayerInfo(new PlayerInfo(player.getUUID(), "Player"));
        this.hitResult = null;
        this.crosshairPickEntity = null;
        setScreen(null);
    }

    /** Leaves the world or server: closes the connection, stops the integrated server, then shows nextScreen. */
    public void disconnect(Screen nextScreen, boolean keepResourcePacks) {
        ClientPacketListener connection = getConnection();
        if (connection != null) {
            connection.getConnection().disconnect(net.minecraft.network.chat.Component.translatable("multiplayer.status.quitting"));
        }
        IntegratedServer server = singleplayerServer;
        singleplayerServer = null;
        gameMode = null;
        if (server != null) {
            server.halt(false);
        }
        setScreen(nextScreen);
        isLocalServer = false;
        level = null;
        player = null;
        hitResult = null;
        crosshairPickEntity = null;
    }

    // ---- screens ----

    public void setScreen(Screen newScreen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // A null screen stays null, unlike Minecraft, which shows the title screen when no level
        // is loaded.
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            KeyMapping.releaseAll();
            newScreen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            KeyMapping.setAll();
        }
    }

    // ---- the loop ----

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (rightClickDelay > 0) {
            rightClickDelay--;
        }
        gui.tick();
        pick();
        if (level != null && gameMode != null) {
            gameMode.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        if (player != null && gameMode != null) {
            handleKeybinds();
            if (missTime > 0) {
                missTime--;
            }
        }
        if (level != null) {
            if (player != null && level.getEntity(player.getId()) != player) {
                level.addEntity(player);
            }
            level.tickEntities();
            level.tick(() -> true);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One pass of the game loop: a client tick, then a frame (which also counts towards getFps()). */
    public net.minecraft.client.gui.GuiGraphicsExtractor runTick() {
        tick();
        net.minecraft.client.gui.GuiGraphicsExtractor frame = renderFrame();
        frames++;
        long now = System.currentTimeMillis();
        if (now >= lastFpsTime + 1000L) {
            fps = frames;
            frames = 0;
            lastFpsTime = now;
        }
        return frame;
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        LOGGER.info("Stopping!");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        if (level != null) {
            disconnect(null, false);
        }
        if (screen != null) {
            screen.removed();
            screen = null;
        }
    }

    // ---- keyboard and mouse (what the GLFW callbacks deliver) ----

    public void pressKey(int key) {
        window.setKeyDown(key, true);
        KeyEvent event = new KeyEvent(key, 0, modifiers());
        if (screen != null) {
            screen.keyPressed(event);
            // Typed characters come from the key's name, upper-cased while Shift is down, unlike
            // Minecraft, which gets them from a separate character callback that follows the
            // keyboard layout.
            String typed = InputConstants.glfwKeyName(key);
            if (key == 32) {
                typed = " ";
            }
            if (typed != null && key < 320 && screen != null) {
                int codepoint = hasShiftDown() ? Character.toUpperCase(typed.charAt(0)) : typed.charAt(0);
                screen.charTyped(new CharacterEvent(codepoint, modifiers()));
            }
            return;
        }
        // Escape opens no pause menu here, unlike Minecraft.
        if (key == KEY_F1) {
            options.hideGui = !options.hideGui;
        }
        InputConstants.Key inputKey = InputConstants.getKey(event);
        KeyMapping.set(inputKey, true);
        KeyMapping.click(inputKey);
    }

    public void releaseKey(int key) {
        window.setKeyDown(key, false);
        // The open screen never receives keyReleased here, unlike Minecraft.
        KeyMapping.set(InputConstants.getKey(new KeyEvent(key, 0, modifiers())), false);
    }

    public void clickMouse(double x, double y, int button) {
        pressMouse(x, y, button);
        releaseMouse(button);
    }

    public void pressMouse(double x, double y, int button) {
        window.setMouseButtonDown(button, true);
        if (screen != null) {
            long now = System.currentTimeMillis();
            boolean doubleClick = screen == lastClickScreen && button == lastClickButton && x == lastClickX && y == lastClickY
                    && now - lastClickTime < 250L;
            lastClickScreen = screen;
            lastClickTime = now;
            lastClickX = x;
            lastClickY = y;
            lastClickButton = button;
            screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers())), doubleClick);
            return;
        }
        InputConstants.Key inputKey = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(inputKey, true);
        KeyMapping.click(inputKey);
    }

    public void releaseMouse(int button) {
        window.setMouseButtonDown(button, false);
        // The open screen never receives mouseReleased here, unlike Minecraft.
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false);
    }

    /** The mouse wheel (positive scrollY is away from the user): handed to the open screen at the given point. */
    public void scrollMouse(double x, double y, double scrollY) {
        // With no screen open the wheel does nothing, unlike Minecraft, which then moves the
        // hotbar selection.
        if (screen != null) {
            screen.mouseScrolled(x, y, 0.0D, scrollY);
        }
    }

    private boolean hasShiftDown() {
        return window.isKeyDown(InputConstants.KEY_LSHIFT) || window.isKeyDown(InputConstants.KEY_RSHIFT);
    }

    private int modifiers() {
        int modifiers = 0;
        if (hasShiftDown()) {
            modifiers |= 1;
        }
        if (window.isKeyDown(InputConstants.KEY_LCONTROL) || window.isKeyDown(InputConstants.KEY_RCONTROL)) {
            modifiers |= 2;
        }
        if (window.isKeyDown(InputConstants.KEY_LALT) || window.isKeyDown(InputConstants.KEY_RALT)) {
            modifiers |= 4;
        }
        return modifiers;
    }

    // ---- key mappings acting on the world (Minecraft.handleKeybinds) ----

    private void handleKeybinds() {
        // Inventory, drop, perspective and other world keys are not handled here, unlike
        // Minecraft.
        for (int slot = 0; slot < 9; slot++) {
            if (options.keyHotbarSlots[slot].consumeClick() && !player.isSpectator()) {
                player.getInventory().setSelectedSlot(slot);
            }
        }
        while (options.keySwapOffhand.consumeClick()) {
            if (!player.isSpectator()) {
                ItemStack offhand = player.getItemInHand(InteractionHand.OFF_HAND);
                player.setItemInHand(InteractionHand.OFF_HAND, player.getItemInHand(InteractionHand.MAIN_HAND));
                player.setItemInHand(InteractionHand.MAIN_HAND, offhand);
            }
        }
        while (options.keyChat.consumeClick()) {
            setScreen(new ChatScreen("", false));
        }
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) {
                gameMode.releaseUsingItem(player);
            }
            while (options.keyAttack.consumeClick()) {
            }
            while (options.keyUse.consumeClick()) {
            }
            while (options.keyPickItem.consumeClick()) {
            }
        } else {
            while (options.keyAttack.consumeClick()) {
                startAttack();
            }
            while (options.keyUse.consumeClick()) {
                startUseItem();
            }
            // Pick-item clicks are only drained, unlike Minecraft, which picks the block or entity
            // under the crosshair.
            while (options.keyPickItem.consumeClick()) {
            }
        }
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) {
            startUseItem();
        }
        continueAttack(screen == null && options.keyAttack.isDown());
    }

    private void startAttack() {
        if (missTime > 0) {
            return;
        }
        if (hitResult == null) {
            if (gameMode.hasMissTime()) {
                missTime = 10;
            }
            return;
        }
        switch (hitResult.getType()) {
            case ENTITY -> gameMode.attack(player, ((EntityHitResult) hitResult).getEntity());
            case BLOCK -> {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                BlockPos pos = blockHit.getBlockPos();
                if (!level.getBlockState(pos).isAir()) {
                    gameMode.startDestroyBlock(pos, blockHit.getDirection());
                } else if (gameMode.hasMissTime()) {
                    missTime = 10;
                }
            }
            case MISS -> {
                if (gameMode.hasMissTime()) {
                    missTime = 10;
                }
            }
        }
        player.swing(InteractionHand.MAIN_HAND);
    }

    private void continueAttack(boolean leftClick) {
        if (!leftClick) {
            missTime = 0;
        }
        if (missTime > 0 || player.isUsingItem()) {
            return;
        }
        if (leftClick && hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            if (!level.getBlockState(pos).isAir() && gameMode.continueDestroyBlock(pos, blockHit.getDirection())) {
                player.swing(InteractionHand.MAIN_HAND);
            }
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    private void startUseItem() {
        if (gameMode.isDestroying()) {
            return;
        }
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                InteractionResult result = gameMode.useItemOn(player, hand, blockHit);
                if (result.consumesAction()) {
                    player.swing(hand);
                    return;
                }
                if (result == InteractionResult.FAIL) {
                    return;
                }
            }
            if (!stack.isEmpty()) {
                InteractionResult result = gameMode.useItem(player, hand);
                if (result.consumesAction()) {
                    return;
                }
            }
        }
    }

    // ---- what the crosshair points at (GameRenderer.pick) ----

    public void pick() {
        hitResult = null;
        crosshairPickEntity = null;
        if (player == null || level == null) {
            return;
        }
        double blockRange = player.blockInteractionRange();
        double entityRange = player.entityInteractionRange();
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        double range = Math.max(blockRange, entityRange);
        Vec3 end = eye.add(view.scale(range));
        BlockHitResult blockHit = clipBlocks(eye, end);
        double blockDistanceSqr = blockHit.getType() == HitResult.Type.MISS ? range * range : blockHit.getLocation().distanceToSqr(eye);

        Entity bestEntity = null;
        Vec3 bestEntityHit = null;
        double bestEntityDistanceSqr = Math.min(blockDistanceSqr, entityRange * entityRange);
        AABB sweep = player.getBoundingBox().expandTowards(view.scale(range)).inflate(1.0);
        for (Entity entity : level.getEntities(player, sweep)) {
            if (entity.isSpectator() || !entity.isPickable()) {
                continue;
            }
            AABB box = entity.getBoundingBox().inflate(entity.getPickRadius());
            Vec3 hit = box.contains(eye) ? eye : box.clip(eye, end).orElse(null);
            if (hit != null && hit.distanceToSqr(eye) < bestEntityDistanceSqr) {
                bestEntityDistanceSqr = hit.distanceToSqr(eye);
                bestEntity = entity;
                bestEntityHit = hit;
            }
        }
        if (bestEntity != null) {
            hitResult = new EntityHitResult(bestEntity, bestEntityHit);
            crosshairPickEntity = bestEntity;
            return;
        }
        if (blockHit.getType() != HitResult.Type.MISS && blockDistanceSqr <= blockRange * blockRange) {
            hitResult = blockHit;
            return;
        }
        Vec3 missEnd = eye.add(view.scale(blockRange));
        hitResult = BlockHitResult.miss(missEnd, Direction.getApproximateNearest(view), BlockPos.containing(missEnd));
    }

    /** Walks the blocks along the ray and returns the first outline shape it enters. */
    private BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : stepX / delta.x;
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : stepY / delta.y;
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / delta.z;
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0 - frac(from.x) : frac(from.x));
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0 - frac(from.y) : frac(from.y));
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0 - frac(from.z) : frac(from.z));
        for (int steps = 0; steps < 256; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = AABB.clip(level.getBlockState(pos).getShape(level, pos).toAabbs(), from, to, pos);
            if (hit != null) {
                return hit;
            }
            if (tMaxX > 1.0 && tMaxY > 1.0 && tMaxZ > 1.0) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(delta), BlockPos.containing(to));
    }

    private static double frac(double value) {
        return value - Math.floor(value);
    }

    // FRAME (owned by the gui/render helper): fires the level-render events, then draws the HUD elements
    // or the open screen into a recording GuiGraphicsExtractor, which it returns.
    public net.minecraft.client.gui.GuiGraphicsExtractor renderFrame() {
        // The partial tick is always 1, unlike Minecraft, whose timer gives the fraction of a tick
        // elapsed.
        DeltaTracker deltaTracker = DeltaTracker.ONE;
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        net.minecraft.client.gui.GuiGraphicsExtractor graphics =
                new net.minecraft.client.gui.GuiGraphicsExtractor(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (level != null && player != null) {
            // Camera at the player's eyes; the frame's FOV comes from gameRenderer.getFov.
            net.minecraft.client.renderer.LevelRenderFrame context = gameRenderer.beginLevelFrame(partialTick);
            net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
            gameRenderer.submitLevel(context, partialTick);
            net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(context);
            gameRenderer.endLevelFrame(context);
        }
        // Only the overlay message and registered HUD elements are drawn, unlike Minecraft, whose
        // Gui also draws the hotbar, crosshair and chat.
        if (screen == null) {
            if (!options.hideGui) {
                gui.extractOverlayMessage(graphics, deltaTracker);
            }
            net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.renderAll(graphics, deltaTracker);
        } else {
            // An AbstractContainerScreen draws its contents then its tooltip from extractRenderState.
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, (int) screen.mouseX(), (int) screen.mouseY(), partialTick);
        }
        return graphics;
    }
    // END FRAME
}
