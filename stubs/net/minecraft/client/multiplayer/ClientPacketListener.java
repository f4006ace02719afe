// Stand-in of Minecraft: the client side of a play connection; handles the packets the mod hooks and keeps the tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundCooldownPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private final ServerData serverData;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private ClientLevel level;

    public ClientPacketListener(Minecraft minecraft, Connection connection, ServerData serverData) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.serverData = serverData;
        connection.setListener(this);
    }

    public Connection getConnection() {
        return connection;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public ClientLevel getLevel() {
        return level;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public PlayerInfo getPlayerInfo(UUID uuid) {
        return playerInfoMap.get(uuid);
    }

    public PlayerInfo getPlayerInfo(String name) {
        for (PlayerInfo info : playerInfoMap.values()) {
            if (info.getProfileName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return Collections.unmodifiableCollection(playerInfoMap.values());
    }

    /** What an ADD_PLAYER entry of the player-info update packet does. */
    public void addPlayerInfo(PlayerInfo info) {
        playerInfoMap.put(info.getProfileId(), info);
    }

    /** What the player-info remove packet does. */
    public void removePlayerInfo(UUID uuid) {
        playerInfoMap.remove(uuid);
    }

    public void handleItemCooldown(ClientboundCooldownPacket packet) {
        // Nothing moves the call to the client thread here, unlike Minecraft's handlers, which
        // call PacketUtils.ensureRunningOnSameThread first.
        if (minecraft.player == null) {
            return;
        }
        if (packet.duration() == 0) {
            minecraft.player.getCooldowns().removeCooldown(packet.cooldownGroup());
        } else {
            minecraft.player.getCooldowns().addCooldown(packet.cooldownGroup(), packet.duration());
        }
    }

    public void handleSoundEvent(ClientboundSoundPacket packet) {
        if (minecraft.level == null) {
            return;
        }
        // The packet's sound source category is dropped here, while Minecraft passes it on so the
        // matching volume slider applies.
        minecraft.level.playSeededSound(minecraft.player, packet.getX(), packet.getY(), packet.getZ(), packet.getSound(),
                packet.getVolume(), packet.getPitch(), packet.getSeed());
    }

    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        if (minecraft.level == null) {
            return;
        }
        Entity entity = packet.getEntity(minecraft.level);
        if (entity != null) {
            entity.handleEntityEvent(packet.getEventId());
        }
    }

    public void tick() {
        connection.tick();
    }

    /** The connection closed: leave the world and show why, as the game does. */
    public void onDisconnect(Component reason) {
        minecraft.disconnect(new DisconnectedScreen(null, Component.translatable("disconnect.lost"), reason), false);
    }
}
