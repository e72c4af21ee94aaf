package journeymap.client.properties;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for JourneyMap's full-map settings that show players.
 */
public final class FullMapProperties {
    public final AtomicBoolean showPlayers = new AtomicBoolean(true);
    public final AtomicBoolean showPlayerHeading = new AtomicBoolean(true);
    public final AtomicBoolean showPlayerLoc = new AtomicBoolean(true);
}
