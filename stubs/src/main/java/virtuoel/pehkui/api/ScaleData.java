package virtuoel.pehkui.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.class_2540;

/**
 * Stand-in for Pehkui's ScaleData: an entity's scale of one type.
 */
@Getter
@RequiredArgsConstructor
public final class ScaleData {
    private final ScaleType scaleType;
    @Setter
    private float scale = 1.0F;

    public void toPacket(final class_2540 buf) {
        buf.writeFloat(this.scale);
    }
}
