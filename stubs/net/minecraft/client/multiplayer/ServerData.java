// Stand-in of Minecraft: a server list entry (name, address, type).
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

public class ServerData {
    public String name;
    public String ip;
    public Component motd = Component.empty();
    public long ping;
    private Type type;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public boolean isLan() {
        return type == Type.LAN;
    }

    public boolean isRealm() {
        return type == Type.REALM;
    }

    public void copyNameIconFrom(ServerData other) {
        // No icon is copied, unlike Minecraft, which copies the icon too.
        this.ip = other.ip;
        this.name = other.name;
    }

    public void copyFrom(ServerData other) {
        copyNameIconFrom(other);
        this.type = other.type;
    }

    public enum Type {
        LAN,
        REALM,
        OTHER
    }
}
