// Stand-in of Minecraft: a host/port pair parsed from a server address string (default port 25565).
package net.minecraft.client.multiplayer.resolver;

import java.net.IDN;

public final class ServerAddress {
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", 25565);
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        try {
            return IDN.toASCII(host);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public int getPort() {
        return port;
    }

    public static ServerAddress parseString(String input) {
        if (input == null) {
            return INVALID;
        }
        String value = input.trim();
        String host = value;
        int port = 25565;
        try {
            if (value.startsWith("[")) {
                int close = value.indexOf(']');
                if (close < 0) {
                    return INVALID;
                }
                host = value.substring(1, close);
                String rest = value.substring(close + 1);
                if (!rest.isEmpty()) {
                    if (!rest.startsWith(":")) {
                        return INVALID;
                    }
                    port = Integer.parseInt(rest.substring(1));
                }
            } else {
                int colon = value.indexOf(':');
                if (colon >= 0 && colon == value.lastIndexOf(':')) {
                    host = value.substring(0, colon);
                    // A bare trailing colon or a port like +80 is judged here by Integer.parseInt,
                    // giving INVALID and port 80, while Minecraft parses with Guava's HostAndPort,
                    // which keeps the default port and rejects +80.
                    port = Integer.parseInt(value.substring(colon + 1));
                }
            }
        } catch (NumberFormatException e) {
            return INVALID;
        }
        if (host.isEmpty() || port < 0 || port > 65535) {
            return INVALID;
        }
        return new ServerAddress(host, port);
    }

    public static boolean isValidAddress(String input) {
        return parseString(input) != INVALID;
    }

    @Override
    public String toString() {
        return (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ServerAddress address && host.equals(address.host) && port == address.port;
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }
}
