package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_638;

/**
 * Stand-in for Fabric API's ClientEntityEvents: an entity loaded into the client's world.
 */
public final class ClientEntityEvents {
    public static final Event<BiConsumer<class_1297, class_638>> ENTITY_LOAD = new Event<>();
}
