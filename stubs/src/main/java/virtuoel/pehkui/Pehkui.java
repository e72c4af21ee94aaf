package virtuoel.pehkui;

import net.minecraft.class_2960;

/**
 * Stand-in for Pehkui's mod class: the channel of its scale packet.
 */
public final class Pehkui {
    public static final class_2960 SCALE_PACKET = new class_2960("pehkui", "scale");
}
