package journeymap.client.properties;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for JourneyMap's minimap settings that show players.
 */
public final class MiniMapProperties {
    public final AtomicBoolean showPlayers = new AtomicBoolean(true);
    public final AtomicBoolean showPlayerHeading = new AtomicBoolean(true);
}
