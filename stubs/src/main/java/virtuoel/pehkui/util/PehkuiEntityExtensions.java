package virtuoel.pehkui.util;

import java.util.Map;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;

/**
 * Stand-in for what Pehkui's mixin adds to every entity: its scales by type.
 */
public interface PehkuiEntityExtensions {
    Map<ScaleType, ScaleData> pehkui_getScales();
}
