package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.util.PehkuiEntityExtensions;

/**
 * Stand-in for Minecraft's Entity: an id, a UUID and a name; it keeps its Pehkui
 * scales, as Pehkui's mixin into Entity does.
 */
@RequiredArgsConstructor
public class class_1297 implements PehkuiEntityExtensions {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final String name;
    /**
     * Set by the constructor, unlike Minecraft's random UUID; no setter.
     */
    private final UUID uuid;
    private final Map<ScaleType, ScaleData> scales = new HashMap<>();

    public int method_5628() {
        return this.id;
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public class_2561 method_5477() {
        return () -> this.name;
    }

    public String method_5820() {
        return this.name;
    }

    @Override
    public Map<ScaleType, ScaleData> pehkui_getScales() {
        return this.scales;
    }
}
