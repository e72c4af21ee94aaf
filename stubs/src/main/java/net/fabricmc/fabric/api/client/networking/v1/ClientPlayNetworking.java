package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API's ClientPlayNetworking, in both its forms: payload types
 * (through their registered codecs) and raw channels. Receivers get what the server
 * sends; what the client sends goes to {@link #connection}, which the host sets.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, Consumer<class_2540>> RECEIVERS = new HashMap<>();

    public static BiConsumer<class_2960, class_2540> connection = (channel, buf) -> {
    };

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }

    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }

    public static <T extends class_8710> void registerGlobalReceiver(final class_8710.class_9154<T> type, final PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), buf -> handler.receive(PayloadTypeRegistry.playS2C().<T>codec(type.id()).decode(buf), new Context(class_310.method_1551())));
    }

    public static void registerGlobalReceiver(final class_2960 channel, final PlayChannelHandler handler) {
        RECEIVERS.put(channel, buf -> handler.receive(class_310.method_1551(), new class_634(), buf, ClientPlayNetworking::send));
    }

    /** Hands what the server sent on the channel to its receiver; false when there is none. */
    public static boolean receive(final class_2960 channel, final class_2540 buf) {
        final Consumer<class_2540> receiver = RECEIVERS.get(channel);
        if (receiver != null)
            receiver.accept(buf);
        return receiver != null;
    }

    public static void send(final class_8710 payload) {
        final class_2960 id = payload.method_56479().id();
        final class_2540 buf = PacketByteBufs.create();
        PayloadTypeRegistry.playC2S().codec(id).encode(buf, payload);
        send(id, buf);
    }

    public static void send(final class_2960 channel, final class_2540 buf) {
        connection.accept(channel, buf);
    }
}
