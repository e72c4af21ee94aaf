package journeymap.client;

import journeymap.client.properties.FullMapProperties;
import journeymap.client.properties.MiniMapProperties;

import lombok.Getter;

import net.minecraft.class_310;

/**
 * Stand-in for JourneyMap's client: its map settings; initialized while a world is joined.
 */
@Getter
public final class JourneymapClient {
    private static final JourneymapClient INSTANCE = new JourneymapClient();

    private final FullMapProperties fullMapProperties = new FullMapProperties();
    private final MiniMapProperties activeMiniMapProperties = new MiniMapProperties();

    public static JourneymapClient getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return class_310.method_1551().field_1687 != null;
    }
}
