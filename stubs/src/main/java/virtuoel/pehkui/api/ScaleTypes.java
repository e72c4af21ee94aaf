package virtuoel.pehkui.api;

import net.minecraft.class_2960;

/**
 * Stand-in for Pehkui's ScaleTypes: each type, registered as {@code pehkui:} and its name.
 */
public final class ScaleTypes {
    public static final ScaleType INVALID = register("invalid");
    public static final ScaleType BASE = register("base");
    public static final ScaleType WIDTH = register("width");
    public static final ScaleType HEIGHT = register("height");
    public static final ScaleType EYE_HEIGHT = register("eye_height");
    public static final ScaleType HITBOX_WIDTH = register("hitbox_width");
    public static final ScaleType HITBOX_HEIGHT = register("hitbox_height");
    public static final ScaleType MODEL_WIDTH = register("model_width");
    public static final ScaleType MODEL_HEIGHT = register("model_height");
    public static final ScaleType THIRD_PERSON = register("third_person");
    public static final ScaleType MOTION = register("motion");
    public static final ScaleType FALLING = register("falling");
    public static final ScaleType STEP_HEIGHT = register("step_height");
    public static final ScaleType VIEW_BOBBING = register("view_bobbing");
    public static final ScaleType VISIBILITY = register("visibility");
    public static final ScaleType JUMP_HEIGHT = register("jump_height");
    public static final ScaleType FLIGHT = register("flight");
    public static final ScaleType REACH = register("reach");
    public static final ScaleType BLOCK_REACH = register("block_reach");
    public static final ScaleType ENTITY_REACH = register("entity_reach");
    public static final ScaleType MINING_SPEED = register("mining_speed");
    public static final ScaleType ATTACK_SPEED = register("attack_speed");
    public static final ScaleType KNOCKBACK = register("knockback");
    public static final ScaleType ATTACK = register("attack");
    public static final ScaleType DEFENSE = register("defense");
    public static final ScaleType HEALTH = register("health");
    public static final ScaleType DROPS = register("drops");
    public static final ScaleType HELD_ITEM = register("held_item");
    public static final ScaleType PROJECTILES = register("projectiles");
    public static final ScaleType EXPLOSIONS = register("explosions");

    /**
     * Pehkui builds each type with settings such as default base scale and dependencies, but this
     * stub registers a bare type under pehkui and its name.
     */
    private static ScaleType register(final String path) {
        final ScaleType type = new ScaleType();
        ScaleRegistries.SCALE_TYPES.put(new class_2960("pehkui", path), type);
        return type;
    }
}
