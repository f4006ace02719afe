// Stand-in of Minecraft: another player as this client sees it; its position comes from the server, not from physics.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * The body is empty in this stub, whereas the real aiStep interpolates toward positions from
     * the server.
     */
    @Override
    public void aiStep() {
        // Moved by the server's position packets; nothing to simulate here.
    }
}
