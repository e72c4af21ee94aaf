package dev.tr7zw.firstperson.api;

import net.minecraft.class_243;
import net.minecraft.class_742;

/**
 * Stand-in for FirstPerson's PlayerOffsetHandler: gives the camera offset for a player,
 * from the first offset and the result of the handlers before it.
 */
public interface PlayerOffsetHandler {
    class_243 applyOffset(class_742 player, float tickDelta, class_243 offset, class_243 result);
}
