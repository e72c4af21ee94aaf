package com.velradex.pekhuisyn.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Container for the custom payload records used by the mod's network
 * channels.
 *
 * <p>Each record pairs a payload id (the wire discriminator) with a codec
 * that writes the raw bytes as-is and reads back all remaining readable bytes.
 */
public final class PekhuiPayloads {

    private PekhuiPayloads() {
        // utility
    }

    /** Generic {@code pekhuisyn:channel} payload — wraps an opaque byte array. */
    public record PekhuiSynChannelPayload(byte[] data) implements class_8710 {
        /**
         * Both sides must register this exact namespace and path, or the payload is not matched to
         * this codec.
         */
        public static final class_8710.class_9154<PekhuiSynChannelPayload> ID = new class_8710.class_9154<>(
                class_2960.method_60655("pekhuisyn", "channel")
        );

        public static final class_9139<class_2540, PekhuiSynChannelPayload> CODEC =
                class_9139.method_56438(
                        (payload, buf) -> buf.method_52983(payload.data),
                        buf -> {
                            // No length prefix is written, so the payload must fill the rest of
                            // the buffer; anything appended after it would be swallowed into the
                            // array. Zero readable bytes yields an empty array, not null.
                            byte[] arr = new byte[buf.readableBytes()];
                            buf.method_52979(arr);
                            return new PekhuiSynChannelPayload(arr);
                        }
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** {@code bodyparts:body_part_update} payload — wraps an opaque byte array. */
    public record BodyPartsPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<BodyPartsPayload> ID = new class_8710.class_9154<>(
                class_2960.method_60655("bodyparts", "body_part_update")
        );

        public static final class_9139<class_2540, BodyPartsPayload> CODEC =
                class_9139.method_56438(
                        (payload, buf) -> buf.method_52983(payload.data),
                        buf -> {
                            // Same rule as the channel payload: the array takes every remaining
                            // readable byte, so nothing may follow this payload on the wire.
                            byte[] arr = new byte[buf.readableBytes()];
                            buf.method_52979(arr);
                            return new BodyPartsPayload(arr);
                        }
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
