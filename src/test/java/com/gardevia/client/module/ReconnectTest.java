/*
 * Checks reconnecting after a kick and the automatic safety disconnect against a joined
 * multiplayer server. joinServer connects and stands the player on a stone block; kick drops the
 * connection and ticks once so the disconnect screen opens; ConnectScreen.lastTarget shows whether
 * a new connection was started. After each test both modules are switched off, the screen is
 * closed and recorded attempts are cleared, since the client is started only once per class.
 */
package com.gardevia.client.module;

import static com.gardevia.testsupport.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import com.gardevia.client.GardeviaClient;

import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReconnectTest {
    private static final ModuleManager MODULES = GardeviaClient.moduleManager();

    @BeforeAll
    static void load() throws Exception {
        start(Files.createTempDirectory("gardevia-reconnect"));
    }

    @AfterEach
    void reset() {
        MODULES.reconnect().setEnabled(mc(), false);
        MODULES.autoDisconnectSafety().setEnabled(mc(), false);
        mc().setScreen(null);
        ConnectScreen.clearAttempts();
    }

    /** Joins a multiplayer server and stands the player on a stone floor there. */
    private static LocalPlayer joinServer() {
        mc().joinServer(new ServerData("Skyblock", "play.example.net:25570", ServerData.Type.OTHER));
        setBlock(new BlockPos(0, FLOOR_Y, 0), Blocks.STONE);
        player().snapTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
        tick();
        return player();
    }

    private static void kick() {
        mc().getConnection().getConnection().disconnect(Component.literal("Server closed"));
        tick();
    }

    @Test
    void reconnectButtonAndCountdownReconnectToTheLastServer() {
        MODULES.reconnect().setEnabled(mc(), true);
        joinServer();
        kick();
        assertInstanceOf(DisconnectedScreen.class, screen());
        tick();
        // The countdown starts at 5.0 s, which is 100 ticks at 20 ticks per second.
        assertTrue(frame().textStrings().contains("Reconnecting to Skyblock in 5.0s..."), frame().textStrings().toString());
        click("Reconnect to Skyblock");
        // The stored server entry keeps its full address text, while the parsed address has the
        // port split off.
        assertEquals("play.example.net:25570", ConnectScreen.lastTarget().serverData().ip);
        assertEquals("play.example.net", ConnectScreen.lastTarget().address().getHost());

        ConnectScreen.clearAttempts();
        joinServer();
        kick();
        // No attempt is made during the first 100 ticks after the kick; the next tick starts one.
        tick(100);
        assertNull(ConnectScreen.lastTarget());
        tick();
        assertEquals("Skyblock", ConnectScreen.lastTarget().serverData().name);
    }

    @Test
    void reconnectRemembersTheLastServerThatIsNotARealm() {
        MODULES.reconnect().setEnabled(mc(), true);
        joinServer();
        // A realm join does not replace the remembered server, so the button still names the
        // earlier one.
        mc().joinServer(new ServerData("Friends Realm", "realm.example.net", ServerData.Type.REALM));
        tick();
        kick();
        assertTrue(widgetLabels().contains("Reconnect to Skyblock"), widgetLabels().toString());
    }

    private static String reason() {
        assertInstanceOf(DisconnectedScreen.class, screen());
        return ((DisconnectedScreen) screen()).getReason().getString();
    }

    @Test
    void autoDisconnectSafetyLeavesOnLowHealth() {
        LocalPlayer player = joinServer();
        MODULES.autoDisconnectSafety().setEnabled(mc(), true);
        // Health 4.5 stays above the trigger; health 3.3 leaves, and the message shows hearts as
        // half the health rounded to one decimal: 3.3 / 2 = 1.65, shown as 1.7.
        player.setHealth(4.5F);
        tick();
        assertNull(screen());
        player.setHealth(3.3F);
        tick(2);
        assertEquals("Disconnected for safety: health dropped to 1.7 hearts.", reason());
    }

    @Test
    void autoDisconnectSafetyReasons() {
        MODULES.autoDisconnectSafety().setEnabled(mc(), true);
        LocalPlayer player = joinServer();
        mc().getConnection().getPlayerInfo(player.getUUID()).setLatency(5000);
        tick(2);
        assertNull(screen(), "ping check is off by default");
        // Setting action 1 turns the ping check on; a latency of 349 is let through and 350
        // disconnects, so the limit is inclusive.
        MODULES.autoDisconnectSafety().settingActions(mc()).get(1).press(mc());
        mc().getConnection().getPlayerInfo(player.getUUID()).setLatency(349);
        tick(2);
        assertNull(screen());
        mc().getConnection().getPlayerInfo(player.getUUID()).setLatency(350);
        tick(2);
        assertEquals("Disconnected for safety: ping reached 350 ms.", reason());
        MODULES.autoDisconnectSafety().settingActions(mc()).get(1).press(mc());
        MODULES.autoDisconnectSafety().settingActions(mc()).get(1).press(mc());
        MODULES.autoDisconnectSafety().settingActions(mc()).get(1).press(mc());

        joinServer();
        // The lava goes into the block the player stands in.
        setBlock(new BlockPos(0, FLOOR_Y + 1, 0), Blocks.LAVA);
        tick(3);
        assertEquals("Disconnected for safety: lava detected.", reason());

        player = joinServer();
        // Six blocks above the world's lowest level counts as a void fall within four ticks.
        player.snapTo(0.5, mc().level.getMinY() + 6, 0.5, 0.0F, 0.0F);
        tick(4);
        assertEquals("Disconnected for safety: void fall detected.", reason());

        player = enterWorld();
        // Even at 1 health the module stays put in singleplayer.
        player.setHealth(1.0F);
        tick(2);
        assertNull(screen(), "singleplayer is never left");
    }
}
