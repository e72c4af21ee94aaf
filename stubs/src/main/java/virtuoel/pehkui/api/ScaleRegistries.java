package virtuoel.pehkui.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Stand-in for Pehkui's ScaleRegistries: scale types by id.
 */
public final class ScaleRegistries {
    public static final Map<class_2960, ScaleType> SCALE_TYPES = new LinkedHashMap<>();

    public static <E> class_2960 getId(final Map<class_2960, E> registry, final E entry) {
        return registry.entrySet().stream().filter(e -> e.getValue() == entry).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /**
     * An unknown id gives null here, while Pehkui returns the registry's default entry.
     */
    public static <E> E getEntry(final Map<class_2960, E> registry, final class_2960 id) {
        return registry.get(id);
    }
}
