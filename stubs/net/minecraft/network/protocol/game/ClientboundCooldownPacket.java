// Stand-in of Minecraft: the server's "item cooldown started" packet (cooldown group id and duration in ticks).
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.Identifier;

public record ClientboundCooldownPacket(Identifier cooldownGroup, int duration) {
    public void handle(ClientPacketListener listener) {
        listener.handleItemCooldown(this);
    }
}
