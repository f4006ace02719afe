// Stand-in of Fabric API: registers mod key mappings and keeps them (in order) so the host/tests can list them.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MOD_KEY_MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        for (KeyMapping existing : MOD_KEY_MAPPINGS) {
            if (existing == keyMapping) {
                throw new IllegalArgumentException("Attempted to register a key mapping twice: " + keyMapping.getName());
            }
            if (existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("Attempted to register two key mappings with equal ID: " + keyMapping.getName() + "!");
            }
        }
        MOD_KEY_MAPPINGS.add(keyMapping);
        return keyMapping;
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping keyMapping) {
        return keyMapping.getKey();
    }

    /** The mappings registered so far, in registration order (what Fabric appends to Options.keyMappings). */
    public static List<KeyMapping> registeredKeyMappings() {
        return Collections.unmodifiableList(MOD_KEY_MAPPINGS);
    }
}
