/*
 * Lombok-generated data holder pairing a player name with scale values keyed by ScaleTypes.
 */
package com.velradex.pekhuisyn.api;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public final class ScaleDataPacket {
    private String playerName;
    private Map<ScaleTypes, Float> typesScales = new HashMap<>();
}
