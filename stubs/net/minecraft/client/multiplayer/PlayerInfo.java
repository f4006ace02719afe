// Stand-in of Minecraft: a tab-list entry of a connected player (id, name, latency in ms).
package net.minecraft.client.multiplayer;

import java.util.UUID;

public class PlayerInfo {
    private final UUID profileId;
    private final String profileName;
    private int latency;

    public PlayerInfo(UUID profileId, String profileName) {
        this.profileId = profileId;
        this.profileName = profileName;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public int getLatency() {
        return latency;
    }

    /** Set by the player-info update packet (UPDATE_LATENCY). */
    public void setLatency(int latency) {
        this.latency = latency;
    }
}
