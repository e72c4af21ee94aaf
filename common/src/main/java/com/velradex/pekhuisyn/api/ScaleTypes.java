/*
 * Lists the scale types a packet may name; the client maps each to the Pehkui scale type of the
 * same name.
 */
package com.velradex.pekhuisyn.api;

public enum ScaleTypes {
    BASE, WIDTH, HEIGHT, EYE_HEIGHT, HITBOX_WIDTH, HITBOX_HEIGHT, MODEL_WIDTH, MODEL_HEIGHT,
    THIRD_PERSON, MOTION, FALLING, STEP_HEIGHT, VIEW_BOBBING, VISIBILITY, JUMP_HEIGHT, FLIGHT,
    REACH, BLOCK_REACH, ENTITY_REACH, MINING_SPEED, ATTACK_SPEED, KNOCKBACK, ATTACK, DEFENSE,
    HEALTH, DROPS, HELD_ITEM, PROJECTILES, EXPLOSIONS;

    /**
     * Compares against each constant name ignoring case, so "hitbox_width" gives true, while null
     * or unknown text gives false.
     */
    public static boolean contains(String type) {
        for (final ScaleTypes scaleTypes : ScaleTypes.values()) {
            if (scaleTypes.name().equalsIgnoreCase(type))
                return true;
        }

        return false;
    }

}
