// Stand-in of Minecraft: the "connecting" screen. The network is not rebuilt: startConnecting records its target.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private static final List<Target> ATTEMPTS = new ArrayList<>();

    private final Screen parent;
    private final Target target;

    private ConnectScreen(Screen parent, Component title, Target target) {
        super(title);
        this.parent = parent;
        this.target = target;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData, boolean isQuickPlay, TransferState transferState) {
        Target target = new Target(address, serverData, isQuickPlay, transferState);
        ATTEMPTS.add(target);
        Component title = Component.translatable(transferState != null ? "connect.transferring" : "connect.connecting");
        minecraft.setScreen(new ConnectScreen(parent, title, target));
    }

    /** The target of the last startConnecting call, or null when none was made. */
    public static Target lastTarget() {
        return ATTEMPTS.isEmpty() ? null : ATTEMPTS.get(ATTEMPTS.size() - 1);
    }

    public static List<Target> attempts() {
        return Collections.unmodifiableList(ATTEMPTS);
    }

    public static void clearAttempts() {
        ATTEMPTS.clear();
    }

    public Target target() {
        return this.target;
    }

    @Override
    protected void init() {
        // Cancel only goes back to the parent here; Minecraft's also marks the attempt aborted and
        // drops any connection already opened.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> this.minecraft.setScreen(this.parent))
                .bounds(this.width / 2 - 100, this.height / 4 + 120 + 12, 200, 20)
                .build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    public record Target(ServerAddress address, ServerData serverData, boolean quickPlay, TransferState transferState) {
    }
}
