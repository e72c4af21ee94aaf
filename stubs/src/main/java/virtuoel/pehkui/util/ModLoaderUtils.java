package virtuoel.pehkui.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Pehkui's ModLoaderUtils: which mods the host started with.
 */
public final class ModLoaderUtils {
    /** The ids of the started mods; the host fills it. */
    public static final Set<String> LOADED_MODS = new HashSet<>();

    /**
     * Unlike Pehkui, which asks the mod loader, this checks only LOADED_MODS, so it stays false
     * until the host adds the id.
     */
    public static boolean isModLoaded(final String id) {
        return LOADED_MODS.contains(id);
    }
}
