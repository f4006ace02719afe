// Stand-in of Minecraft: the client's connection; disconnect() closes it and the next client tick reports it to the listener.
package net.minecraft.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class Connection {
    private final boolean memoryConnection;
    private ClientPacketListener packetListener;
    private boolean connected = true;
    private Component disconnectedReason;
    private boolean disconnectionHandled;

    /**
     * The memory flag is fixed when the connection is built here, whereas Minecraft's Connection
     * works it out from the type of its network channel.
     */
    public Connection(boolean memoryConnection) {
        this.memoryConnection = memoryConnection;
    }

    public void setListener(ClientPacketListener packetListener) {
        this.packetListener = packetListener;
    }

    public ClientPacketListener getPacketListener() {
        return packetListener;
    }

    public void disconnect(Component reason) {
        if (connected) {
            connected = false;
            disconnectedReason = reason;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isMemoryConnection() {
        return memoryConnection;
    }

    public Component getDisconnectedReason() {
        return disconnectedReason;
    }

    public void tick() {
        if (!connected) {
            handleDisconnection();
        }
    }

    public void handleDisconnection() {
        if (connected || disconnectionHandled) {
            return;
        }
        disconnectionHandled = true;
        if (packetListener != null) {
            packetListener.onDisconnect(disconnectedReason != null ? disconnectedReason : Component.translatable("disconnect.disconnected"));
        }
    }
}
