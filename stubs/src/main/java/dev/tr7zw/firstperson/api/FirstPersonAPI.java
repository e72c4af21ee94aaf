package dev.tr7zw.firstperson.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FirstPerson's API: the player handlers that move the camera.
 */
public final class FirstPersonAPI {
    public static final List<PlayerOffsetHandler> PLAYER_HANDLERS = new ArrayList<>();

    public static void registerPlayerHandler(final PlayerOffsetHandler handler) {
        PLAYER_HANDLERS.add(handler);
    }
}
