// Stand-in of Minecraft: an entity type (id, name, size, natural armor and health).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
        register("player", EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F), 20.0F, 0, 0.1F);
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> ZOMBIE =
        register("zombie", EntityDimensions.scalable(0.6F, 1.95F).withEyeHeight(1.74F), 20.0F, 2, 0.23F);
    public static final EntityType<Entity> SKELETON = register("skeleton", EntityDimensions.scalable(0.6F, 1.99F).withEyeHeight(1.74F), 20.0F, 0, 0.25F);
    public static final EntityType<Entity> CREEPER = register("creeper", EntityDimensions.scalable(0.6F, 1.7F).withEyeHeight(1.445F), 20.0F, 0, 0.25F);
    public static final EntityType<Entity> COW = register("cow", EntityDimensions.scalable(0.9F, 1.4F).withEyeHeight(1.3F), 10.0F, 0, 0.2F);
    public static final EntityType<Entity> PIG = register("pig", EntityDimensions.scalable(0.9F, 0.9F), 10.0F, 0, 0.25F);
    public static final EntityType<Entity> VILLAGER = register("villager", EntityDimensions.scalable(0.6F, 1.95F).withEyeHeight(1.62F), 20.0F, 0, 0.5F);

    private final EntityDimensions dimensions;
    /**
     * Health, natural armor and speed are stored on the type here; in the game they are entity
     * attributes.
     */
    private final float maxHealth;
    private final int naturalArmor;
    private final float movementSpeed;
    private String descriptionId;

    private EntityType(EntityDimensions dimensions, float maxHealth, int naturalArmor, float movementSpeed) {
        this.dimensions = dimensions;
        this.maxHealth = maxHealth;
        this.naturalArmor = naturalArmor;
        this.movementSpeed = movementSpeed;
    }

    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityDimensions dimensions, float maxHealth, int armor, float speed) {
        // Writes an English name for the translation key; the game loads such names from language
        // files.
        Language.registerGameName(Identifier.withDefaultNamespace(name).toLanguageKey("entity"), Blocks.englishName(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, new EntityType<T>(dimensions, maxHealth, armor, speed));
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public float getDefaultMaxHealth() {
        return maxHealth;
    }

    public int getDefaultArmor() {
        return naturalArmor;
    }

    public float getDefaultMovementSpeed() {
        return movementSpeed;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            descriptionId = BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity");
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }
}
