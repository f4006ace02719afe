// Stand-in of Minecraft: the client's copy of the level it is connected to (blocks, entities, time from the Level base).
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension);
        this.connection = connection;
    }

    /** An entity the server added (or the local player on login). */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    public void removeEntity(int entityId, Entity.RemovalReason reason) {
        Entity entity = getEntity(entityId);
        if (entity != null) {
            entity.remove(reason);
            removeEntity(entity);
        }
    }

    /** The level's own tick: its clocks advance (entities tick in tickEntities()). */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only the clocks advance, while Minecraft also ticks the world border here.
        tickTime();
    }
}
