package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, one
 * registry for each direction of play.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<class_2540, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(final class_8710.class_9154<T> id, final class_9139<class_2540, T> codec) {
        this.codecs.put(id.id(), codec);
    }

    /** The codec registered for the type; none is an error. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_9139<class_2540, T> codec(final class_2960 id) {
        final class_9139<class_2540, ?> codec = this.codecs.get(id);
        if (codec == null)
            throw new IllegalArgumentException("no codec registered for " + id);
        return (class_9139<class_2540, T>) codec;
    }
}
