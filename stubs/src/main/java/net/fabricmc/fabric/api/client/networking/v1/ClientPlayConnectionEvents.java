package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Stand-in for Fabric API's ClientPlayConnectionEvents: joining and leaving a server.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    /**
     * Fabric API declares a Disconnect interface here, not a BiConsumer.
     */
    public static final Event<BiConsumer<class_634, class_310>> DISCONNECT = new Event<>();

    public interface Join {
        void onJoin(class_634 handler, PacketSender sender, class_310 client);
    }
}
