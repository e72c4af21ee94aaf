package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Stand-in for Minecraft's PacketCodec: writes a value to a buffer and reads it back.
 */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56438(final BiConsumer<V, B> encoder, final Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(final B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(final B buf, final V value) {
                encoder.accept(value, buf);
            }
        };
    }
}
