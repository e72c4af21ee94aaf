/*
 * Client side of the scale sync. On join it sends an init request and subscribes. When player
 * entities load, it asks the server for their scale and body-part data after a 100 ms delay.
 * Incoming scale packets are parsed from JSON into ScaleDataPacket, matched to a loaded player by
 * name, checked against the last applied version in SubscriptionClientState, and applied through
 * Pehkui's scale data. They are retried each tick while no world is present. requestedPlayers and
 * requestTimestamps block repeat scale requests for a name until a periodic cleanup drops entries
 * older than ten seconds, and disconnect clears subscription state.
 */
package com.velradex.pekhuisyn.common.client;

import com.google.common.io.ByteStreams;
import com.velradex.pekhuisyn.api.ScaleDataPacket;
import com.velradex.pekhuisyn.api.ScaleTypes;
import com.velradex.pekhuisyn.common.PekhuiSyn;
import com.velradex.pekhuisyn.network.PekhuiPayloads;
import com.velradex.sgson.SGsonBase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import lombok.NonNull;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.jetbrains.annotations.NotNull;

import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.util.ModLoaderUtils;

@Environment(EnvType.CLIENT)
public final class PekhuiSynClient implements ClientModInitializer {
    /**
     * Names with a scale request already sent; kept in step with requestTimestamps, whose expiry
     * also removes names from here.
     */
    private static final Set<String> requestedPlayers = new HashSet<>();
    /**
     * Send time in milliseconds for each requested name, read by startCacheCleanup to decide
     * expiry.
     */
    private static final Map<String, Long> requestTimestamps = new HashMap<>();
    /**
     * Scale-apply tasks that ran while field_1687 was null, drained at the end of each client
     * tick.
     */
    private static final Queue<Runnable> waitingForWorld = new ArrayDeque<>();

    @Override
    public void onInitializeClient() {
        // When the Fabric networking module is absent, startNetwork only logs an error and
        // registerEntityTracker returns early, so no scale packets are requested or applied.
        this.startNetwork();

        this.registerEntityTracker();
        this.startCacheCleanup();
        this.registerJoinHandshake();

        this.registerSubscriptionHooks();
    }

    /**
     * Wires up the subscription-based sync. On join the local player's
     * UUID is subscribed through the connection's packet sender; when
     * another player entity loads locally its UUID is subscribed too.
     * All subscription state is cleared on disconnect by
     * {@link SubscriptionClientState#reset()}.
     */
    private void registerSubscriptionHooks() {
        // Sends through the JOIN sender rather than ClientPlayNetworking.send; subscribeViaSender
        // skips a UUID already in the subscribed set.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (client.field_1724 != null)
                SubscriptionClientState.subscribeViaSender(sender, client.field_1724.method_5667());
        });

        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Only class_742 entities are subscribed here, and not the one whose UUID matches
            // field_1724, which the JOIN hook already covers.
            if (!(entity instanceof class_742))
                return;
            var mc = class_310.method_1551();
            if (mc.field_1724 == null)
                return;
            if (entity.method_5667().equals(mc.field_1724.method_5667()))
                return;
            SubscriptionClientState.subscribe(entity.method_5667());
        });

        ClientPlayConnectionEvents.DISCONNECT.register(
            (handler, client) -> SubscriptionClientState.reset());
    }

    /**
     * Sends the {@code init} request with the local player's name as
     * soon as the client joins a world.
     */
    private void registerJoinHandshake() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (client.field_1724 == null)
                return;

            var playerName = client.field_1724.method_5477().getString();
            sendInitRequest(playerName);
        });
    }

    /**
     * Sends an {@code "init"} action packet with the local player's
     * name on the PekhuiSyn channel.
     *
     * @param playerName the local player's name
     */
    private void sendInitRequest(String playerName) {
        try {
            // writeUTF prefixes the JSON with its two-byte length and writes it as modified UTF-8.
            var json = "{\"action\":\"init\",\"playerName\":\"" + playerName + "\"}";

            var out = ByteStreams.newDataOutput();
            out.writeUTF(json);

            ClientPlayNetworking.send(new PekhuiPayloads.PekhuiSynChannelPayload(out.toByteArray()));
        } catch (Exception exception) {
            PekhuiSyn.LOGGER.error("Failed to send init request", exception);
        }
    }

    private void startNetwork() {
        if (ModLoaderUtils.isModLoaded("fabric-networking-api-v1")) {
            // Scale tasks that found no world try again once a tick
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // The count is taken before the loop, so a task that still finds no world and
                // re-queues itself waits for the next tick instead of looping here forever.
                for (int waiting = waitingForWorld.size(); waiting > 0; waiting--)
                    waitingForWorld.remove().run();
            });

            ClientPlayNetworking.registerGlobalReceiver(PekhuiPayloads.PekhuiSynChannelPayload.ID, (payload, context) -> {
                // Bytes are decoded as UTF-8 and parsed into a fresh ScaleDataPacket; its fields
                // are read here so the deferred task below captures plain values.
                var json = new String(payload.data(), StandardCharsets.UTF_8);
                var scaleDataPacket = SGsonBase.create().fromJsonToObject(json, new ScaleDataPacket());

                var playerName = scaleDataPacket.getPlayerName();
                var typesScales = scaleDataPacket.getTypesScales();
                var incomingVersion = scaleDataPacket.getVersion();

                var client = context.client();

                // An anonymous Runnable is used rather than a lambda so that it can re-queue
                // itself as this when no world exists yet.
                client.execute(new Runnable() {
                    @Override
                    public void run() {
                        var world = client.field_1687;
                        if (world != null) {
                            // Takes the first player whose name string equals playerName; if none
                            // matches, the packet is dropped and not retried.
                            var playerEntityOptional = world.method_18456().stream().filter(input -> input.method_5477().getString().equals(playerName)).findFirst();
                            if (playerEntityOptional.isPresent()) {
                                // tryUpdateScaleVersion accepts equal or newer versions and stores
                                // them. With 5 applied, 5 is applied again, 4 is dropped, and 7
                                // becomes the stored version.
                                var playerEntity = playerEntityOptional.get();

                                // Drop packets older than the version
                                // already applied for this player.
                                if (!SubscriptionClientState.tryUpdateScaleVersion(playerEntity.method_5667(), incomingVersion))
                                    return;

                                // Each listed type is set on its own; types absent from the map
                                // keep their current scale.
                                for (var scaleTypes : typesScales.keySet()) {
                                    var scaleType = getScaleType(scaleTypes);

                                    var scale = typesScales.get(scaleTypes);

                                    var scaleData = scaleType.getScaleData(playerEntity);

                                    scaleData.setScale(scale);
                                }
                            }
                        } else {
                            // Handed to the END_CLIENT_TICK drain registered above, which calls
                            // run again on the next tick.
                            waitingForWorld.add(this);
                        }
                    }

                    // Maps each of this mod's ScaleTypes to the Pehkui constant of the same name;
                    // any value not listed falls through to INVALID.
                    private @NotNull ScaleType getScaleType(@NonNull ScaleTypes type) {
                        return switch (type) {
                            case BASE -> virtuoel.pehkui.api.ScaleTypes.BASE;
                            case WIDTH -> virtuoel.pehkui.api.ScaleTypes.WIDTH;
                            case HEIGHT -> virtuoel.pehkui.api.ScaleTypes.HEIGHT;
                            case EYE_HEIGHT -> virtuoel.pehkui.api.ScaleTypes.EYE_HEIGHT;
                            case HITBOX_WIDTH -> virtuoel.pehkui.api.ScaleTypes.HITBOX_WIDTH;
                            case HITBOX_HEIGHT -> virtuoel.pehkui.api.ScaleTypes.HITBOX_HEIGHT;
                            case MODEL_WIDTH -> virtuoel.pehkui.api.ScaleTypes.MODEL_WIDTH;
                            case MODEL_HEIGHT -> virtuoel.pehkui.api.ScaleTypes.MODEL_HEIGHT;
                            case THIRD_PERSON -> virtuoel.pehkui.api.ScaleTypes.THIRD_PERSON;
                            case MOTION -> virtuoel.pehkui.api.ScaleTypes.MOTION;
                            case FALLING -> virtuoel.pehkui.api.ScaleTypes.FALLING;
                            case STEP_HEIGHT -> virtuoel.pehkui.api.ScaleTypes.STEP_HEIGHT;
                            case VIEW_BOBBING -> virtuoel.pehkui.api.ScaleTypes.VIEW_BOBBING;
                            case VISIBILITY -> virtuoel.pehkui.api.ScaleTypes.VISIBILITY;
                            case JUMP_HEIGHT -> virtuoel.pehkui.api.ScaleTypes.JUMP_HEIGHT;
                            case FLIGHT -> virtuoel.pehkui.api.ScaleTypes.FLIGHT;
                            case REACH -> virtuoel.pehkui.api.ScaleTypes.REACH;
                            case BLOCK_REACH -> virtuoel.pehkui.api.ScaleTypes.BLOCK_REACH;
                            case ENTITY_REACH -> virtuoel.pehkui.api.ScaleTypes.ENTITY_REACH;
                            case MINING_SPEED -> virtuoel.pehkui.api.ScaleTypes.MINING_SPEED;
                            case ATTACK_SPEED -> virtuoel.pehkui.api.ScaleTypes.ATTACK_SPEED;
                            case KNOCKBACK -> virtuoel.pehkui.api.ScaleTypes.KNOCKBACK;
                            case ATTACK -> virtuoel.pehkui.api.ScaleTypes.ATTACK;
                            case DEFENSE -> virtuoel.pehkui.api.ScaleTypes.DEFENSE;
                            case HEALTH -> virtuoel.pehkui.api.ScaleTypes.HEALTH;
                            case DROPS -> virtuoel.pehkui.api.ScaleTypes.DROPS;
                            case HELD_ITEM -> virtuoel.pehkui.api.ScaleTypes.HELD_ITEM;
                            case PROJECTILES -> virtuoel.pehkui.api.ScaleTypes.PROJECTILES;
                            case EXPLOSIONS -> virtuoel.pehkui.api.ScaleTypes.EXPLOSIONS;
                            default -> virtuoel.pehkui.api.ScaleTypes.INVALID;
                        };
                    }
                });
            });
        } else
            PekhuiSyn.LOGGER.error("Failed to register Pehkui's packet handlers! Is Fabric API's networking module missing?");
    }

    /**
     * Without the networking module nothing is requested for loaded players.
     */
    private void registerEntityTracker() {
        if (!ModLoaderUtils.isModLoaded("fabric-networking-api-v1"))
            return;

        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Fires on every class_1657 load, including repeat loads of the same name.
            // requestScaleData suppresses repeats within the cache window; requestBodyPartsData
            // sends each time.
            if (entity instanceof class_1657 player) {
                var client = class_310.method_1551();

                if (client.field_1724 == null)
                    return;

                // The name is read now because the requests are sent later, after the timer delay.
                String playerName = player.method_5477().getString();

                // A new Timer per load delays the requests by 100 ms, and the task passes them
                // back through client.execute before sending.
                var timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // One-shot timer: release its thread after the task.
                        timer.cancel();
                        client.execute(() -> {
                            requestScaleData(playerName);
                            requestBodyPartsData(playerName);
                        });
                    }
                }, 100);
            }
        });
    }

    private void startCacheCleanup() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs only when method_8510() is a multiple of 200. Entries older than 10000 ms are
            // removed from both collections, so a name requested at t=0 becomes requestable again
            // at the first such run after t=10 s.
            if (client.field_1687 != null && client.field_1687.method_8510() % 200 == 0) {
                long currentTime = System.currentTimeMillis();
                requestTimestamps.entrySet().removeIf(entry -> {
                    if (currentTime - entry.getValue() > 10000) {
                        requestedPlayers.remove(entry.getKey());
                        return true;
                    }
                    return false;
                });
            }
        });
    }

    private void requestScaleData(String playerName) {
        // A name already in requestedPlayers is skipped until the cleanup expires it or a send
        // failure removes it.
        if (requestedPlayers.contains(playerName)) return;

        try {
            // Marked before sending, so another load in the same window does not send a second
            // request.
            requestedPlayers.add(playerName);
            requestTimestamps.put(playerName, System.currentTimeMillis());

            String requestJson = "{\"action\":\"request\",\"playerName\":\"" + playerName + "\"}";

            var out = ByteStreams.newDataOutput();
            out.writeUTF(requestJson);

            ClientPlayNetworking.send(new PekhuiPayloads.PekhuiSynChannelPayload(out.toByteArray()));
        } catch (Exception e) {
            // Undoing both marks on failure lets the next load of this player retry at once.
            requestedPlayers.remove(playerName);
            requestTimestamps.remove(playerName);
            e.printStackTrace();
        }
    }

    /**
     * Same request JSON as requestScaleData, but sent as a BodyPartsPayload and without request
     * tracking, so every call sends.
     */
    private void requestBodyPartsData(String playerName) {
        try {
            String requestJson = "{\"action\":\"request\",\"playerName\":\"" + playerName + "\"}";

            var out = ByteStreams.newDataOutput();
            out.writeUTF(requestJson);

            ClientPlayNetworking.send(new PekhuiPayloads.BodyPartsPayload(out.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
