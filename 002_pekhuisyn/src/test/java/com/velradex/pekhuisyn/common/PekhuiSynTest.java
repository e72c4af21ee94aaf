/*
 * Starts StandInClient with the networking module and checks that scales received on
 * pekhuisyn:channel reach the named player. That includes Bob, whose scales arrive and are ticked
 * before he joins, while those for Nobody, who never spawns, show nowhere. Every printed line is
 * compared unfiltered, so this part must send nothing on join or spawn.
 */
package com.velradex.pekhuisyn.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.loader.StandInClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Part 002 started in the stand-in client with Fabric API's networking module. */
class PekhuiSynTest {
    @BeforeAll
    static void start() throws Exception {
        StandInClient.start("fabric-networking-api-v1");
    }

    @Test
    void scalesFromTheServerAreAppliedToTheNamedPlayer() throws Exception {
        final String printed = StandInClient.session("""
                recv pekhuisyn:channel {"playerName":"Bob","typesScales":{"MOTION":1.5}}
                tick
                join Bob
                spawn Alex
                recv pekhuisyn:channel {"playerName":"Alex","typesScales":{"HEIGHT":2.0,"WIDTH":0.5}}
                recv pekhuisyn:channel {"playerName":"Nobody","typesScales":{"HEIGHT":4.0}}
                tick
                scales Alex
                scales Bob
                leave
                """);

        assertEquals(List.of("scales Alex pehkui:height=2.0 pehkui:width=0.5", "scales Bob pehkui:motion=1.5"), printed.lines().toList());
    }
}
