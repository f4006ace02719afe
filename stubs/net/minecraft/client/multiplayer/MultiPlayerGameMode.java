// Stand-in of Minecraft: the local player's game actions (attack, mine, use items, click container slots),
// applied to the client world at once as the server would confirm them.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiPlayerGameMode {
    private static final Logger LOGGER = LoggerFactory.getLogger("MultiPlayerGameMode");
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private BlockPos destroyBlockPos = new BlockPos(-1, -1, -1);
    private ItemStack destroyingItem = ItemStack.EMPTY;
    private float destroyProgress;
    private float destroyTicks;
    private int destroyDelay;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void tick() {
        if (connection.getConnection().isConnected()) {
            connection.getConnection().tick();
        } else {
            connection.getConnection().handleDisconnection();
        }
    }

    public boolean hasMissTime() {
        return !minecraft.player.getAbilities().instabuild && !minecraft.player.isSpectator();
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public float getDestroyProgress() {
        return destroyProgress;
    }

    public BlockPos getDestroyBlockPos() {
        return destroyBlockPos;
    }

    // ---- attacking ----

    public void attack(Player player, Entity target) {
        if (!player.isSpectator()) {
            // No attack packet is sent here, while Minecraft sends one to the server before this
            // same local attack.
            player.attack(target);
            player.resetAttackStrengthTicker();
        }
    }

    // ---- mining ----

    private boolean sameDestroyTarget(BlockPos pos) {
        ItemStack mainHand = minecraft.player.getMainHandItem();
        return pos.equals(destroyBlockPos) && ItemStack.isSameItemSameComponents(mainHand, destroyingItem);
    }

    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        LocalPlayer player = minecraft.player;
        Level level = minecraft.level;
        if (player.isSpectator() || !player.getAbilities().mayBuild) {
            return false;
        }
        if (player.getAbilities().instabuild) {
            destroyBlock(pos);
            destroyDelay = 5;
        } else if (!isDestroying || !sameDestroyTarget(pos)) {
            BlockState state = level.getBlockState(pos);
            // The block state's attack is not called on the first hit here, as it is in Minecraft.
            if (!state.isAir() && state.getDestroyProgress(player, level, pos) >= 1.0F) {
                destroyBlock(pos);
            } else {
                isDestroying = true;
                destroyBlockPos = pos;
                destroyingItem = player.getMainHandItem();
                destroyProgress = 0.0F;
                destroyTicks = 0.0F;
            }
        }
        return true;
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        LocalPlayer player = minecraft.player;
        Level level = minecraft.level;
        if (destroyDelay > 0) {
            destroyDelay--;
            return true;
        }
        if (player.getAbilities().instabuild) {
            destroyDelay = 5;
            destroyBlock(pos);
            return true;
        }
        if (sameDestroyTarget(pos)) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                isDestroying = false;
                return false;
            }
            destroyProgress += state.getDestroyProgress(player, level, pos);
            // destroyTicks is counted but no hit sound plays, while Minecraft plays one every
            // fourth tick.
            destroyTicks++;
            if (destroyProgress >= 1.0F) {
                isDestroying = false;
                destroyBlock(pos);
                destroyProgress = 0.0F;
                destroyTicks = 0.0F;
                destroyDelay = 5;
            }
            return true;
        }
        return startDestroyBlock(pos, direction);
    }

    public void stopDestroyBlock() {
        if (isDestroying) {
            isDestroying = false;
            destroyProgress = 0.0F;
            minecraft.player.resetAttackStrengthTicker();
        }
    }

    /** Breaks the block for the player: the tool takes its wear, the block turns into air (or the fluid it held). */
    public boolean destroyBlock(BlockPos pos) {
        LocalPlayer player = minecraft.player;
        Level level = minecraft.level;
        BlockState state = level.getBlockState(pos);
        // The held item is not asked whether it may break the block, so a creative sword breaks
        // blocks here, unlike Minecraft.
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F && !player.getAbilities().instabuild) {
            return false;
        }
        Block block = state.getBlock();
        block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | Block.UPDATE_IMMEDIATE);
        if (removed) {
            block.destroy(level, pos, state);
            if (!player.getAbilities().instabuild) {
                ItemStack tool = player.getMainHandItem();
                tool.mineBlock(level, state, pos, player);
            }
        }
        return removed;
    }

    // ---- using items ----

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        if (player.isSpectator()) {
            return InteractionResult.CONSUME;
        }
        ItemStack stack = player.getItemInHand(hand);
        // Blocks are never used here, so chests and doors do not open, while Minecraft first lets
        // the clicked block take the click unless the player sneaks while holding an item.
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(player, hand, hitResult);
        if (player.getAbilities().instabuild) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        return stack.use(minecraft.level, player, hand);
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }

    // ---- container clicks (AbstractContainerMenu.clicked, applied locally) ----

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            LOGGER.warn("Ignoring click in mismatching container. Click in {}, player has {}.", containerId, menu.containerId);
            return;
        }
        // No click packet goes to the server, while Minecraft sends one after this local click.
        menu.clicked(slotId, button, input, player);
    }
}
