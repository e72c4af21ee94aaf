/*
 * Client side of the mod: it reports changes in whether the chat screen is open to the server,
 * records other players' chat state sent back by the server, and applies scale values the server
 * sends by player name. Incoming scale JSON is parsed on the receiving thread and then handed to
 * the client thread. There, a task that finds no world puts itself on waitingForWorld and is
 * retried at the end of each tick. It also hooks the firstperson mod to rescale its result by the
 * player's bounding-box height scale, and switches off player markers on journeymap maps.
 */
package com.velradex.pekhuisyn.common.client;

import com.google.common.collect.Maps;
import com.velradex.pekhuisyn.api.ChatPacket;
import com.velradex.pekhuisyn.api.ScaleDataPacket;
import com.velradex.pekhuisyn.api.ScaleTypes;
import com.velradex.pekhuisyn.common.PekhuiSyn;
import com.velradex.sgson.SGsonBase;

import dev.tr7zw.firstperson.api.FirstPersonAPI;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;

import journeymap.client.JourneymapClient;
import journeymap.client.properties.FullMapProperties;
import journeymap.client.properties.MiniMapProperties;

import lombok.Getter;
import lombok.NonNull;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import virtuoel.pehkui.api.ScaleRegistries;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.util.ModLoaderUtils;
import virtuoel.pehkui.util.ScaleUtils;

@Environment(EnvType.CLIENT)
public final class PekhuiSynClient implements ClientModInitializer {
    /**
     * Last chat state sent to the server; it starts false, so nothing is sent until the chat
     * screen is first opened.
     */
    private boolean chatOpened;

    /**
     * Chat state per player UUID as received on the CHAT channel; the field is static, so the
     * Lombok getter is static too.
     */
    @Getter
    private static final Map<UUID, Boolean> chatsOpened = Maps.newHashMap();

    /**
     * Scale tasks deferred because no world was loaded; they are added inside client.execute tasks
     * and drained by a tick handler, both on the client thread.
     */
    private static final Queue<Runnable> waitingForWorld = new ArrayDeque<>();

    private void handle(final @NonNull ChatPacket packet) {
        final @NonNull UUID uuid = UUID.fromString(packet.getUuid());
        final boolean chat = packet.isChatOpened();

        if (!chat) chatsOpened.remove(uuid);

        // Whichever branch runs, uuid ends up mapped to the received flag, false included.
        if (chatsOpened.containsKey(uuid)) chatsOpened.replace(uuid, chat);
        else chatsOpened.put(uuid, chat);
    }

    @Override
    public void onInitializeClient() {
        this.firstperson();
        this.journeymap();
        this.startNetwork();
    }

    private void firstperson() {
        // The handler is registered only when the firstperson mod is loaded.
        if (ModLoaderUtils.isModLoaded("firstperson"))
            FirstPersonAPI.registerPlayerHandler((player, tickDelta, offset, result) -> {
                final float scaleHeight = ScaleUtils.getBoundingBoxHeightScale(player, tickDelta);
                ScaleUtils.getBoundingBoxWidthScale(player, tickDelta);
                // All three arguments of method_18805 get the height scale, so each axis is scaled
                // by the same factor.
                return result.method_18805(scaleHeight, scaleHeight, scaleHeight);
            });
    }

    private void journeymap() {
        // This handler is registered unconditionally and checks for journeymap on every tick. Once
        // its client is initialized, the player flags on the full map and on whichever minimap
        // properties are active are set to false again each tick, so any change to them lasts at
        // most one tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!ModLoaderUtils.isModLoaded("journeymap")) return;

            final @NonNull JourneymapClient journeymapClient = JourneymapClient.getInstance();
            if (journeymapClient.isInitialized()) {
                //FullMap
                final @NonNull FullMapProperties fullMapProperties = journeymapClient.getFullMapProperties();
                fullMapProperties.showPlayers.set(false);
                fullMapProperties.showPlayerHeading.set(false);
                fullMapProperties.showPlayerLoc.set(false);

                //MiniMap
                final @NonNull MiniMapProperties miniMapProperties = journeymapClient.getActiveMiniMapProperties();
                miniMapProperties.showPlayers.set(false);
                miniMapProperties.showPlayerHeading.set(false);
            }
        });
    }

    private void startNetwork() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no player there is no state to report, and the handler simply waits for a later
            // tick.
            final @Nullable class_746 player = client.field_1724;
            if (player != null) {
                try {
                    final @NonNull UUID uuid = player.method_5667();
                    // Only send when the chat screen state changes
                    if (class_310.method_1551().field_1755 instanceof class_408) {
                        if (this.chatOpened)
                            return;

                        this.chatOpened = true;
                    }
                    else {
                        if (!this.chatOpened)
                            return;

                        this.chatOpened = false;
                    }

                    final @NonNull class_2540 packet = PacketByteBufs.create();
                    // The flag is flipped before sending, so the packet carries the new state and
                    // the next tick compares against it.
                    packet.method_10814(SGsonBase.create().fromObjectToJson(new ChatPacket(uuid.toString(), this.chatOpened)));

                    //<- server
                    ClientPlayNetworking.send(PekhuiSyn.CHAT, packet);
                } catch (Exception e) {
                    // A send that throws is only printed; chatOpened has already changed, so that
                    // state is not sent again on later ticks.
                    e.printStackTrace();
                }
            }
        });

        // The chat sender above is registered either way; only the receivers and the retry drain
        // depend on the Fabric networking module.
        if (ModLoaderUtils.isModLoaded("fabric-networking-api-v1")) {
            // Scale tasks that found no world try again once a tick
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // The count is fixed before draining, so a task that re-queues itself runs at most
                // once per tick. For example, with 3 waiting and one still lacking a world, 3 run
                // and 1 is left for the next tick.
                for (int waiting = waitingForWorld.size(); waiting > 0; waiting--)
                    waitingForWorld.remove().run();
            });

            ClientPlayNetworking.registerGlobalReceiver(
                    PekhuiSyn.CHAT,
                    (client, handler, buf, responseSender) -> {
                        // The bytes are decoded with the platform default charset, which has to
                        // match the sender's encoding of the JSON.
                        final @NonNull String json = new String(buf.method_36132());
                        final ChatPacket chatPacket = SGsonBase.create().fromJsonToObject(json, new ChatPacket());

                        this.handle(chatPacket);
                    }
            );

            ClientPlayNetworking.registerGlobalReceiver(
                    PekhuiSyn.CHANNEL,
                    (client, handler, buf, responseSender) -> {
                        final @NonNull String json = new String(buf.method_36132());
                        // Parsing happens on the receiving thread; only the resulting name and map
                        // are captured for the client-thread task.
                        final @NonNull ScaleDataPacket scaleDataPacket = SGsonBase.create().fromJsonToObject(json, new ScaleDataPacket());
                        final @NonNull String playerName = scaleDataPacket.getPlayerName();
                        final @NonNull Map<ScaleTypes, Float> typesScales = scaleDataPacket.getTypesScales();

                        // An anonymous class rather than a lambda, so that this refers to the task
                        // itself and it can re-queue itself when no world exists.
                        client.execute(new Runnable() {
                            @Override
                            public void run() {
                                final @Nullable class_638 world = client.field_1687;
                                if (world != null) {
                                    // Takes the first player in world.method_18456() whose
                                    // method_5820 equals playerName. If none matches, the values
                                    // are dropped and the task is not re-queued.
                                    final Optional<class_742> playerEntityOptional = world
                                            .method_18456()
                                            .stream()
                                            .filter(input -> input.method_5820().equals(playerName))
                                            .findFirst();

                                    if (playerEntityOptional.isPresent()) {
                                        final @NonNull class_742 playerEntity = playerEntityOptional.get();

                                        // Each key is mapped to Pehkui's type, whose registry id
                                        // then fetches the registered entry so the player's scale
                                        // for it can be set to the sent value.
                                        for (final @NonNull ScaleTypes scaleTypes : typesScales.keySet()) {
                                            final @NonNull ScaleType scaleType = this.getScaleType(scaleTypes);
                                            final @NonNull class_2960 typeId = ScaleRegistries.getId(ScaleRegistries.SCALE_TYPES, scaleType);
                                            final @NonNull Float scale = typesScales.get(scaleTypes);

                                            ScaleRegistries.getEntry(ScaleRegistries.SCALE_TYPES, typeId).getScaleData(playerEntity).setScale(scale);
                                        }
                                    }
                                } else {
                                    waitingForWorld.add(this);
                                }
                            }

                            @NotNull
                            private ScaleType getScaleType(final @NonNull ScaleTypes type) {
                                // Each listed constant maps to Pehkui's constant of the same name;
                                // any other value falls to INVALID.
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
                    }
            );
        } else {
            // Without the networking module no receivers are registered and waitingForWorld is
            // never drained, so incoming scale and chat packets go unhandled.
            System.out.println("Failed to register Pehkui's packet handlers! Is Fabric API's networking module missing?");
        }
    }
}
