/*
 * Adds a reconnect button and a countdown label to the disconnected screen while the reconnect
 * module is enabled and knows a last server. The button is added once per init. The countdown is
 * drawn each frame after vanilla rendering, and its condition is re-checked every frame.
 */
package com.gardevia.mixin.client;

import com.gardevia.client.GardeviaClient;
import com.gardevia.client.module.impl.ReconnectModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DisconnectedScreen.class)
public abstract class DisconnectedScreenMixin extends Screen {
    /**
     * Present only because the mixin extends Screen, which lets it call addRenderableWidget and
     * override extractRenderState.
     */
    protected DisconnectedScreenMixin(Component title) {
        super(title);
    }

    /**
     * TAIL places the button after vanilla's widgets are built.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void gardevia$addReconnectButton(CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        ReconnectModule reconnectModule = GardeviaClient.moduleManager().reconnect();
        // Checked only when the screen initialises, so the button stays even if the module is
        // disabled while the screen is open.
        if (!reconnectModule.isEnabled() || !reconnectModule.hasLastServer()) {
            return;
        }

        // The button is 200 wide and centred. For example, with a screen width of 400 its x is
        // 100, and it sits 54 pixels above the bottom.
        this.addRenderableWidget(Button.builder(reconnectModule.reconnectButtonLabel(), button -> {
            reconnectModule.reconnectToLastServer(client, this);
        }).bounds(this.width / 2 - 100, this.height - 54, 200, 20).build());
    }

    /**
     * Added to DisconnectedScreen, which does not override it: the automatic reconnect countdown,
     * centred 12 pixels above the reconnect button.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Vanilla draws first, so the countdown text appears on top.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        ReconnectModule reconnectModule = GardeviaClient.moduleManager().reconnect();
        // Re-checked every frame, so the countdown disappears as soon as the module is disabled or
        // the last server is cleared.
        if (!reconnectModule.isEnabled() || !reconnectModule.hasLastServer()) {
            return;
        }

        Component countdown = reconnectModule.countdownLabel();
        // The text is centred by subtracting half its width. For example, a 400-wide screen and
        // 60-pixel text give x = 200 - 30 = 170.
        guiGraphics.text(this.font, countdown, this.width / 2 - this.font.width(countdown) / 2, this.height - 66, 0xFFFFFFFF, true);
    }
}
