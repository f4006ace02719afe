// Stand-in of Minecraft: the server's "play a sound at a position" packet (position sent in 1/8 blocks, like the game).
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class ClientboundSoundPacket {
    public static final float LOCATION_ACCURACY = 8.0F;
    private final Holder<SoundEvent> sound;
    private final int x;
    private final int y;
    private final int z;
    private final float volume;
    private final float pitch;
    private final long seed;

    /**
     * The packet takes no SoundSource here, unlike Minecraft's, which also carries the sound's
     * category.
     */
    public ClientboundSoundPacket(Holder<SoundEvent> sound, double x, double y, double z, float volume, float pitch, long seed) {
        this.sound = sound;
        this.x = (int) (x * LOCATION_ACCURACY);
        this.y = (int) (y * LOCATION_ACCURACY);
        this.z = (int) (z * LOCATION_ACCURACY);
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    public void handle(ClientPacketListener listener) {
        listener.handleSoundEvent(this);
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public double getX() {
        return x / LOCATION_ACCURACY;
    }

    public double getY() {
        return y / LOCATION_ACCURACY;
    }

    public double getZ() {
        return z / LOCATION_ACCURACY;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public long getSeed() {
        return seed;
    }
}
