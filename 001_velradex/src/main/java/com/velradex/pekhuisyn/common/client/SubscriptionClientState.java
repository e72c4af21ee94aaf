package com.velradex.pekhuisyn.common.client;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_8710;

/**
 *
 * Client-side state for the skinchanger subscription protocol.
 *
 * <p>Every outbound packet is built reflectively. If the
 * {@code RawBytePayloads} class is missing the calls become no-ops.
 *
 */
public final class SubscriptionClientState {

    /**
     * Holds UUIDs a subscribe was attempted for. Entries leave only through unsubscribe or reset.
     */
    private static final Set<UUID> subscribed = ConcurrentHashMap.newKeySet();

    /**
     * Per-player applied version for each channel. Stored separately
     * so a stale packet on one channel cannot affect another.
     */
    private static final Map<UUID, Long> scaleVersions = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> skinVersions = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> bodyPartVersions = new ConcurrentHashMap<>();

    private static volatile Constructor<?> subscribePayloadCtor;

    private SubscriptionClientState() {
    }

    /**
     * Double-checked lazy lookup; the volatile field publishes the constructor to other threads.
     * If the class is missing, the exception reaches the caller's catch, and the lookup is tried
     * again on every call.
     */
    private static class_8710 buildSubscribePayload(byte[] bytes) throws Exception {
        var ctor = subscribePayloadCtor;
        if (ctor == null) {
            synchronized (SubscriptionClientState.class) {
                ctor = subscribePayloadCtor;
                if (ctor == null) {
                    var cls = Class.forName("com.velradex.skinchanger.network.RawBytePayloads$SubscribeChannelPayload");
                    ctor = cls.getConstructor(byte[].class);
                    subscribePayloadCtor = ctor;
                }
            }
        }

        return (class_8710) ctor.newInstance((Object) bytes);
    }

    /**
     * Called when an entity belonging to another player is loaded.
     * Records the UUID and, if it was not yet subscribed, sends a
     * subscribe to the server.
     */
    public static void subscribe(UUID targetUuid) {
        // Set.add returns false for a UUID already present, so only the first call sends. It
        // reports 0 as the known version.
        if (subscribed.add(targetUuid))
            sendSubscribe(targetUuid, 0L);
    }

    /**
     * Variant of {@link #subscribe(UUID)} that sends through the
     * supplied {@link PacketSender} instead of the {@code ClientPlayNetworking}
     * helper. Used from {@code JOIN} callbacks.
     */
    public static void subscribeViaSender(PacketSender sender, UUID targetUuid) {
        // The UUID is marked before sending. If the send throws, it stays marked and is not
        // retried until reset.
        if (!subscribed.add(targetUuid))
            return;

        try {
            var bytes = new ByteArrayOutputStream();
            var out = new DataOutputStream(bytes);
            // Wire format: action string, UUID string, then the known version as a long.
            // Unsubscribe sends the first two only.
            out.writeUTF("subscribe_player");
            out.writeUTF(targetUuid.toString());
            out.writeLong(0L);
            sender.sendPacket(buildSubscribePayload(bytes.toByteArray()));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sends an unsubscribe to the server if the UUID was subscribed.
     */
    public static void unsubscribe(UUID targetUuid) {
        if (subscribed.remove(targetUuid))
            sendUnsubscribe(targetUuid);
    }

    public static long getScaleVersion(UUID uuid) {
        return scaleVersions.getOrDefault(uuid, 0L);
    }

    /**
     * The first packet for a UUID is always accepted. Example: with 5 cached, 5 and 7 are accepted
     * and stored, 4 is rejected.
     */
    public static boolean tryUpdateScaleVersion(UUID uuid, long incoming) {
        var cached = scaleVersions.get(uuid);
        if (cached != null && incoming < cached) return false;
        scaleVersions.put(uuid, incoming);
        return true;
    }

    public static long getSkinVersion(UUID uuid) {
        return skinVersions.getOrDefault(uuid, 0L);
    }

    public static boolean tryUpdateSkinVersion(UUID uuid, long incoming) {
        var cached = skinVersions.get(uuid);
        if (cached != null && incoming < cached) return false;
        skinVersions.put(uuid, incoming);
        return true;
    }

    public static long getBodyPartVersion(UUID uuid) {
        return bodyPartVersions.getOrDefault(uuid, 0L);
    }

    public static boolean tryUpdateBodyPartVersion(UUID uuid, long incoming) {
        var cached = bodyPartVersions.get(uuid);
        if (cached != null && incoming < cached) return false;
        bodyPartVersions.put(uuid, incoming);
        return true;
    }

    /**
     * Clears all subscriptions and applied versions; called on disconnect.
     */
    public static void reset() {
        // With the versions cleared, the first packet for each player after reconnecting is
        // accepted whatever its version.
        subscribed.clear();
        scaleVersions.clear();
        skinVersions.clear();
        bodyPartVersions.clear();
    }

    private static void sendSubscribe(UUID targetUuid, long knownVersion) {
        try {
            var bytes = new ByteArrayOutputStream();
            var out = new DataOutputStream(bytes);
            out.writeUTF("subscribe_player");
            out.writeUTF(targetUuid.toString());
            out.writeLong(knownVersion);
            ClientPlayNetworking.send(buildSubscribePayload(bytes.toByteArray()));
        } catch (Throwable ignored) {
        }
    }

    private static void sendUnsubscribe(UUID targetUuid) {
        try {
            var bytes = new ByteArrayOutputStream();
            var out = new DataOutputStream(bytes);
            out.writeUTF("unsubscribe_player");
            out.writeUTF(targetUuid.toString());
            ClientPlayNetworking.send(buildSubscribePayload(bytes.toByteArray()));
        } catch (Throwable ignored) {
        }
    }
}
