package virtuoel.pehkui.util;

import net.minecraft.class_1297;

import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * Stand-in for Pehkui's ScaleUtils: an entity's bounding-box scales.
 */
public final class ScaleUtils {
    /**
     * This stub ignores tickDelta, while Pehkui interpolates the scale by it.
     */
    public static float getBoundingBoxHeightScale(final class_1297 entity, final float tickDelta) {
        return scale(entity, ScaleTypes.BASE) * scale(entity, ScaleTypes.HEIGHT) * scale(entity, ScaleTypes.HITBOX_HEIGHT);
    }

    public static float getBoundingBoxWidthScale(final class_1297 entity, final float tickDelta) {
        return scale(entity, ScaleTypes.BASE) * scale(entity, ScaleTypes.WIDTH) * scale(entity, ScaleTypes.HITBOX_WIDTH);
    }

    private static float scale(final class_1297 entity, final ScaleType type) {
        return type.getScaleData(entity).getScale();
    }
}
