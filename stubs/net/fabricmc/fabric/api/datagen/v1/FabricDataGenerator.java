// Stand-in of Fabric API: the data generator handed to datagen entrypoints (packs are not generated here).
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

/**
 * Unlike Fabric API's FabricDataGenerator, this stub has no createPack, so it builds no packs.
 */
public final class FabricDataGenerator {
    private final Path outputPath;
    private final String modId;

    public FabricDataGenerator(Path outputPath, String modId) {
        this.outputPath = outputPath;
        this.modId = modId;
    }

    public Path getModOutputPath() {
        return outputPath;
    }

    public String getModId() {
        return modId;
    }
}
