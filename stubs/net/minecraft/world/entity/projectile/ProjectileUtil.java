// Stand-in of Minecraft: finds the entity a ray passes through (crosshair / projectile hits).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        Level level = shooter.level();
        double best = maxDistanceSqr;
        Entity bestEntity = null;
        Vec3 bestLocation = null;
        for (Entity entity : level.getEntities(shooter, area, filter)) {
            AABB box = entity.getBoundingBox().inflate(0.3F);
            Optional<Vec3> hit = box.clip(from, to);
            if (box.contains(from)) {
                if (best >= 0.0) {
                    bestEntity = entity;
                    bestLocation = hit.orElse(from);
                    best = 0.0;
                }
            } else if (hit.isPresent()) {
                double distance = from.distanceToSqr(hit.get());
                if (distance < best || best == 0.0 && bestEntity == null) {
                    bestEntity = entity;
                    bestLocation = hit.get();
                    best = distance;
                }
            }
        }
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestLocation);
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity entity : level.getEntities(projectile, area, filter)) {
            Optional<Vec3> hit = entity.getBoundingBox().inflate(0.3F).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) {
                best = from.distanceToSqr(hit.get());
                result = new EntityHitResult(entity, hit.get());
            }
        }
        return result;
    }
}
