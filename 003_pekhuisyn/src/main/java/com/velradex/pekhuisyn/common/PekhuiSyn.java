/*
 * Names the mod's two network channels in the pekhuisyn namespace and builds one packet carrying
 * every Pehkui scale of an entity. getPehkuiPacket gathers the entity's scale data into a
 * per-thread list. It then writes the entity's method_5628 value, the scale count, and each scale
 * type's registry id followed by that scale's own toPacket output, and clears the list before
 * returning. onInitialize is empty, so the class only supplies these static members.
 */
package com.velradex.pekhuisyn.common;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import lombok.NonNull;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1297;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2960;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import virtuoel.pehkui.Pehkui;
import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleRegistries;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.util.PehkuiEntityExtensions;

public final class PekhuiSyn implements ModInitializer {
    public static final @NotNull Logger LOGGER = LogManager.getLogger("PekhuiSyn");
    public static final @NotNull class_2960 CHANNEL = createChannel("channel");
    public static final @NotNull class_2960 CHAT = createChannel("chat");

    @Override
    public void onInitialize() {
    }

    public static @NotNull class_2960 createChannel(final @NonNull String path) {
        return new class_2960("pekhuisyn", path);
    }

    /**
     * The list is reused per thread rather than allocated per call, so it must be empty on entry;
     * this holds because the non-empty path clears it before returning.
     */
    private static final @NotNull ThreadLocal<Collection<ScaleData>> SYNCED_SCALE_DATA =
            ThreadLocal.withInitial(ArrayList::new);

    public static @Nullable class_2658 getPehkuiPacket(final @NonNull class_1297 entity) {
        final @NonNull Collection<ScaleData> syncedScales = SYNCED_SCALE_DATA.get();
        for (final Map.@NonNull Entry<ScaleType, ScaleData> entry : ((PehkuiEntityExtensions) entity).pehkui_getScales().entrySet()) {
            syncedScales.add(entry.getValue());
        }
        // An entity with no scales yields null instead of an empty packet.
        if (!syncedScales.isEmpty()) {
            final @NonNull class_2540 buffer = new class_2540(Unpooled.buffer());
            buffer.method_10804(entity.method_5628());
            buffer.writeInt(syncedScales.size());
            for (final @NonNull ScaleData scale : syncedScales) {
                buffer.method_10812(ScaleRegistries.getId(ScaleRegistries.SCALE_TYPES, scale.getScaleType()));
                scale.toPacket(buffer);
            }
            syncedScales.clear();
            return new class_2658(Pehkui.SCALE_PACKET, buffer);
        }
        return null;
    }

}
