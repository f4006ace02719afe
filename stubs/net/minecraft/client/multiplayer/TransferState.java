// Stand-in of Minecraft: state carried over a server transfer (cookies, seen players, chat warning flag).
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;

public record TransferState(Map<Identifier, byte[]> cookies, Map<UUID, PlayerInfo> seenPlayers, boolean seenInsecureChatWarning) {
}
