// Stand-in of Fabric Loader: the host's start, a short example run of the stand-in client with the mod loaded.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

/**
 * Usage: Start GAME_DIR [KEYS...], each KEYS argument holding one or more GLFW key names without the GLFW_KEY_ prefix
 * ("U K QUOTE"). Loads the mod, opens a small singleplayer world, presses each key (press, release, tick, frame) and
 * prints what the player sees; then stops the game, which saves the mod's files under GAME_DIR/config.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath().normalize();
        List<String> keys = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            for (String key : args[i].trim().split("\\s+")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        Files.createDirectories(gameDir);
        Minecraft minecraft = FabricLoaderImpl.INSTANCE.startClient(gameDir);
        System.out.println("== Gardevia on the stand-in client, game folder " + gameDir);
        buildWorld(minecraft);
        for (int i = 0; i < 5; i++) {
            minecraft.tick();
        }
        show(minecraft, "start", minecraft.renderFrame());
        for (String key : keys) {
            int code = KeyNames.code(key);
            minecraft.pressKey(code);
            minecraft.releaseKey(code);
            minecraft.tick();
            show(minecraft, "key " + key, minecraft.renderFrame());
        }
        minecraft.stop();
        System.out.println("== stopped; files under " + gameDir.resolve("config") + ":");
        Path config = gameDir.resolve("config");
        if (Files.isDirectory(config)) {
            try (Stream<Path> files = Files.walk(config)) {
                files.filter(Files::isRegularFile).sorted()
                        .forEach(file -> System.out.println("  " + config.relativize(file)));
            }
        } else {
            System.out.println("  (none)");
        }
    }

    /** A singleplayer world: a stone floor with a grass patch, some ore, ripe wheat; a player with a few items. */
    static void buildWorld(Minecraft minecraft) {
        minecraft.joinSingleplayerWorld(12345L);
        ClientLevel level = minecraft.level;
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                boolean grass = Math.abs(x) <= 2 && Math.abs(z) <= 2;
                level.setBlock(new BlockPos(x, 63, z), (grass ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState(), 3);
            }
        }
        level.setBlock(new BlockPos(4, 64, 4), Blocks.COAL_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(5, 64, 4), Blocks.IRON_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(4, 63, 5), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-4, 63, 3), Blocks.FARMLAND.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-4, 64, 3), ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);

        LocalPlayer player = minecraft.player;
        player.snapTo(0.5, 64.0, 0.5, 0.0F, 30.0F);
        Inventory inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
        inventory.setItem(1, new ItemStack(Items.TORCH, 32));
        inventory.setItem(2, new ItemStack(Items.BREAD, 8));
        inventory.setItem(3, new ItemStack(Items.WHEAT_SEEDS, 16));
        inventory.setSelectedSlot(0);
    }

    static void show(Minecraft minecraft, String step, GuiGraphicsExtractor frame) {
        System.out.println("-- " + step);
        String overlay = minecraft.gui.getOverlayMessageString();
        System.out.println("   overlay: " + (overlay == null || overlay.isEmpty() ? "(none)" : overlay));
        List<String> texts = frame == null ? List.of() : frame.textStrings();
        if (minecraft.screen == null) {
            System.out.println("   HUD: " + (texts.isEmpty() ? "(nothing)" : String.join(" | ", texts)));
            return;
        }
        System.out.println("   screen: " + minecraft.screen.getTitle().getString()
                + " (" + minecraft.screen.getClass().getSimpleName() + ")");
        List<String> labels = new ArrayList<>();
        for (AbstractWidget widget : minecraft.screen.widgets()) {
            String label = widget.getMessage() == null ? "" : widget.getMessage().getString();
            if (!label.isEmpty()) {
                labels.add("[" + label + "]");
            }
        }
        System.out.println("   widgets: " + (labels.isEmpty() ? "(none)" : String.join(" ", labels)));
    }
}
