/*
 * Holds a player name and a map from scale type to value, which the client fills from JSON; the
 * map starts empty.
 */
package com.velradex.pekhuisyn.api;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public final class ScaleDataPacket {

    private String playerName;
    private Map<ScaleTypes, Float> typesScales;

    public ScaleDataPacket() {
        this.typesScales = new HashMap<>();
    }

}
