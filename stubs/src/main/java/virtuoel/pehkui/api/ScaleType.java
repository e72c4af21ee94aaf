package virtuoel.pehkui.api;

import net.minecraft.class_1297;

import virtuoel.pehkui.util.PehkuiEntityExtensions;

/**
 * Stand-in for Pehkui's ScaleType: one kind of scale, kept per entity.
 */
public final class ScaleType {
    /** The entity's data for this type, made at 1.0 on first use. */
    public ScaleData getScaleData(final class_1297 entity) {
        return ((PehkuiEntityExtensions) entity).pehkui_getScales().computeIfAbsent(this, ScaleData::new);
    }
}
