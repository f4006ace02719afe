/*
 * Builds a ClientScope from what the client is playing on: a multiplayer server or realm first,
 * otherwise the local singleplayer world, otherwise null. resolveOrDefault turns that null into a
 * scope built from the caller's fallback key and label.
 */
package com.gardevia.client.scope;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;

public final class ClientScopeResolver {
    private ClientScopeResolver() {
    }

    public static ClientScope resolve(Minecraft client) {
        if (client == null) {
            return null;
        }

        ServerData currentServer = client.getCurrentServer();
        if (currentServer != null) {
            String rawIdentifier = currentServer.ip;
            // A blank address falls back to the server name. The name is used untrimmed, while an
            // address is trimmed.
            if (rawIdentifier == null || rawIdentifier.isBlank()) {
                rawIdentifier = currentServer.name;
            } else {
                rawIdentifier = rawIdentifier.trim();
            }

            String scopePrefix = currentServer.isRealm() ? "realm" : "server";
            // The key is prefixed and lower-cased, so " MyHost " becomes "server:myhost", and
            // addresses differing only in case share a key.
            String normalizedIdentifier = rawIdentifier.toLowerCase(Locale.ROOT);
            String label = currentServer.name == null || currentServer.name.isBlank()
                ? rawIdentifier
                : currentServer.name;
            return ClientScope.create(scopePrefix + ":" + normalizedIdentifier, label);
        }

        // The local world is checked only when no multiplayer server is current.
        IntegratedServer singleplayerServer = client.hasSingleplayerServer() ? client.getSingleplayerServer() : null;
        if (singleplayerServer != null) {
            // The world key is the world's absolute, normalized save folder with forward slashes, in
            // lower case. For example, C:\Saves\World becomes "world:c:/saves/world".
            Path serverDirectory = singleplayerServer.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
            String normalizedPath = serverDirectory.toString().replace('\\', '/').toLowerCase(Locale.ROOT);
            Path fileName = serverDirectory.getFileName();
            // getFileName is null only for a root path, which then gets the label "Singleplayer".
            String label = fileName == null ? "Singleplayer" : fileName.toString();
            return ClientScope.create("world:" + normalizedPath, label);
        }

        return null;
    }

    public static ClientScope resolveOrDefault(Minecraft client, String fallbackKey, String fallbackLabel) {
        ClientScope resolved = resolve(client);
        return resolved != null ? resolved : ClientScope.create(fallbackKey, fallbackLabel);
    }
}
