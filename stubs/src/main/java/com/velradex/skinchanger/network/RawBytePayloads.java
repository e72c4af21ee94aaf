package com.velradex.skinchanger.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Stand-in for the skinchanger mod's payloads: the subscription payload, raw bytes on
 * its own channel, registered for sending as that mod does at start.
 */
public final class RawBytePayloads {
    public record SubscribeChannelPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<SubscribeChannelPayload> ID =
                new class_8710.class_9154<>(new class_2960("skinchanger", "subscribe"));
        public static final class_9139<class_2540, SubscribeChannelPayload> CODEC = class_9139.method_56438(
                (payload, buf) -> buf.method_52983(payload.data),
                buf -> new SubscribeChannelPayload(buf.method_36132()));

        static {
            PayloadTypeRegistry.playC2S().register(ID, CODEC);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
