/*
 * Mod entry point that registers the two custom payload types in both directions, so that either
 * side can send them. It also holds the shared channel id and the logger.
 */
package com.velradex.pekhuisyn.common;

import com.velradex.pekhuisyn.network.PekhuiPayloads;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PekhuiSyn implements ModInitializer {
    public static final class_2960 CHANNEL = class_2960.method_60655("pekhuisyn", "channel");
    public static final Logger LOGGER = LogManager.getLogger("PekhuiSyn");

    @Override
    public void onInitialize() {
        // Each payload's ID is registered with its CODEC for both client-to-server and
        // server-to-client play traffic; a type must be registered before it can be sent or
        // received.
        PayloadTypeRegistry.playC2S().register(PekhuiPayloads.PekhuiSynChannelPayload.ID, PekhuiPayloads.PekhuiSynChannelPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PekhuiPayloads.PekhuiSynChannelPayload.ID, PekhuiPayloads.PekhuiSynChannelPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PekhuiPayloads.BodyPartsPayload.ID, PekhuiPayloads.BodyPartsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PekhuiPayloads.BodyPartsPayload.ID, PekhuiPayloads.BodyPartsPayload.CODEC);
    }
}
