package com.velradex.pekhuisyn.api;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public final class ScaleDataPacket {
    private String playerName;

    private Map<ScaleTypes, Float> typesScales = new HashMap<>();

    /**
     * Version of this scale state. Clients drop packets with a version
     * older than the one they already applied for the player.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private long version;
}
