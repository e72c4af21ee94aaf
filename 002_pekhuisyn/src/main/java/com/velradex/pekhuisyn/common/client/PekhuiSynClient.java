/*
 * Receives scale updates as JSON on the PekhuiSyn channel and applies each listed scale to the
 * named player through Pehkui's scale registries. The receiver decodes the packet and schedules a
 * task on the client. If no world is loaded yet, that task puts itself into waitingForWorld. An
 * end-of-tick handler drains that queue, so the task retries every tick until a world exists. Both
 * handlers are registered only when Fabric's networking module is loaded.
 */
package com.velradex.pekhuisyn.common.client;

import com.velradex.pekhuisyn.api.ScaleDataPacket;
import com.velradex.pekhuisyn.api.ScaleTypes;
import com.velradex.pekhuisyn.common.PekhuiSyn;
import com.velradex.sgson.SGsonBase;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

import lombok.NonNull;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.jetbrains.annotations.NotNull;

import virtuoel.pehkui.api.ScaleRegistries;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.util.ModLoaderUtils;

@Environment(EnvType.CLIENT)
public final class PekhuiSynClient implements ClientModInitializer {
    /**
     * Tasks that arrived before a world existed. They are added by run() and drained by the
     * end-of-tick handler, both on the client thread, which the non-thread-safe ArrayDeque relies
     * on.
     */
    private final Queue<Runnable> waitingForWorld = new ArrayDeque<>();

    public void onInitializeClient() {
        startNetwork();
    }

    private void startNetwork() {
        // When this module is absent, neither handler is registered and incoming scale packets go
        // unhandled.
        if (ModLoaderUtils.isModLoaded("fabric-networking-api-v1")) {
            // Scale tasks that found no world try again once a tick
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // The count is taken once before draining, so a task that finds no world and
                // re-adds itself waits for the next tick instead of looping forever. For example,
                // with three waiting tasks and still no world, three run and three are back in the
                // queue afterwards.
                for (int waiting = waitingForWorld.size(); waiting > 0; waiting--)
                    waitingForWorld.remove().run();
            });

            ClientPlayNetworking.registerGlobalReceiver(PekhuiSyn.CHANNEL, (client, handler, buf, responseSender) -> {
                // Turns the payload bytes into the JSON text using the platform default charset.
                final String json = new String(buf.method_36132());

                // Fills a fresh packet from the JSON. The name and map are read here so the
                // scheduled task carries only them.
                final ScaleDataPacket scaleDataPacket = SGsonBase.create().fromJsonToObject(json, new ScaleDataPacket());
                final String playerName = scaleDataPacket.getPlayerName();
                final Map<ScaleTypes, Float> typesScales = scaleDataPacket.getTypesScales();

                // An anonymous class rather than a lambda, so run() can queue itself again through
                // this.
                client.execute(new Runnable() {
                    @Override
                    public void run() {
                        final var world = client.field_1687;
                        if (world != null) {
                            // Player names are matched exactly and case-sensitively. If no player
                            // matches, the update is dropped with no retry; only a missing world
                            // leads to a retry.
                            final var playerEntityOptional = world.method_18456().stream().filter(input -> input.method_5820().equals(playerName)).findFirst();
                            if (playerEntityOptional.isPresent()) {
                                final var playerEntity = playerEntityOptional.get();

                                // For each entry, the project's enum is mapped to a Pehkui type
                                // and that type's registry id is looked up. The entry for that id
                                // then sets the scale on this player's scale data.
                                for (final var scaleTypes : typesScales.keySet()) {
                                    final var scaleType = getScaleType(scaleTypes);
                                    final var typeId = ScaleRegistries.getId(ScaleRegistries.SCALE_TYPES, scaleType);
                                    final var scale = typesScales.get(scaleTypes);

                                    ScaleRegistries.getEntry(ScaleRegistries.SCALE_TYPES, typeId).getScaleData(playerEntity).setScale(scale);
                                }
                            }
                        } else {
                            // No world loaded yet: try again on a later tick
                            waitingForWorld.add(this);
                        }
                    }

                    @NotNull
                    private ScaleType getScaleType(@NonNull ScaleTypes type) {
                        switch (type) {
                            case BASE:
                                return virtuoel.pehkui.api.ScaleTypes.BASE;
                            case WIDTH:
                                return virtuoel.pehkui.api.ScaleTypes.WIDTH;
                            case HEIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.HEIGHT;
                            case EYE_HEIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.EYE_HEIGHT;
                            case HITBOX_WIDTH:
                                return virtuoel.pehkui.api.ScaleTypes.HITBOX_WIDTH;
                            case HITBOX_HEIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.HITBOX_HEIGHT;
                            case MODEL_WIDTH:
                                return virtuoel.pehkui.api.ScaleTypes.MODEL_WIDTH;
                            case MODEL_HEIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.MODEL_HEIGHT;
                            case THIRD_PERSON:
                                return virtuoel.pehkui.api.ScaleTypes.THIRD_PERSON;
                            case MOTION:
                                return virtuoel.pehkui.api.ScaleTypes.MOTION;
                            case FALLING:
                                return virtuoel.pehkui.api.ScaleTypes.FALLING;
                            case STEP_HEIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.STEP_HEIGHT;
                            case VIEW_BOBBING:
                                return virtuoel.pehkui.api.ScaleTypes.VIEW_BOBBING;
                            case VISIBILITY:
                                return virtuoel.pehkui.api.ScaleTypes.VISIBILITY;
                            case JUMP_HEIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.JUMP_HEIGHT;
                            case FLIGHT:
                                return virtuoel.pehkui.api.ScaleTypes.FLIGHT;
                            case REACH:
                                return virtuoel.pehkui.api.ScaleTypes.REACH;
                            case BLOCK_REACH:
                                return virtuoel.pehkui.api.ScaleTypes.BLOCK_REACH;
                            case ENTITY_REACH:
                                return virtuoel.pehkui.api.ScaleTypes.ENTITY_REACH;
                            case MINING_SPEED:
                                return virtuoel.pehkui.api.ScaleTypes.MINING_SPEED;
                            case ATTACK_SPEED:
                                return virtuoel.pehkui.api.ScaleTypes.ATTACK_SPEED;
                            case KNOCKBACK:
                                return virtuoel.pehkui.api.ScaleTypes.KNOCKBACK;
                            case ATTACK:
                                return virtuoel.pehkui.api.ScaleTypes.ATTACK;
                            case DEFENSE:
                                return virtuoel.pehkui.api.ScaleTypes.DEFENSE;
                            case HEALTH:
                                return virtuoel.pehkui.api.ScaleTypes.HEALTH;
                            case DROPS:
                                return virtuoel.pehkui.api.ScaleTypes.DROPS;
                            case HELD_ITEM:
                                return virtuoel.pehkui.api.ScaleTypes.HELD_ITEM;
                            case PROJECTILES:
                                return virtuoel.pehkui.api.ScaleTypes.PROJECTILES;
                            case EXPLOSIONS:
                                return virtuoel.pehkui.api.ScaleTypes.EXPLOSIONS;
                            default:
                                return virtuoel.pehkui.api.ScaleTypes.INVALID;
                        }
                    }
                });
            });

        } else {
            // Logged once at start-up, after which the client never applies scale packets.
            PekhuiSyn.LOGGER.error("Failed to register Pehkui's packet handlers! Is Fabric API's networking module missing?");
        }
    }

}
