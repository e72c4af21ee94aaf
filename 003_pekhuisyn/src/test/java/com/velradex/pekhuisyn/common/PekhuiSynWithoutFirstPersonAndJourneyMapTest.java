/*
 * Starts StandInClient with networking only. It expects the camera command to return the offset 1
 * 2 3 unchanged despite HEIGHT 2.0, and JourneyMap's player settings to keep their default true
 * while a world is joined.
 */
package com.velradex.pekhuisyn.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.loader.StandInClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Part 003 started in the stand-in client without FirstPerson and JourneyMap. */
class PekhuiSynWithoutFirstPersonAndJourneyMapTest {
    @BeforeAll
    static void start() throws Exception {
        StandInClient.start("fabric-networking-api-v1");
    }

    @Test
    void leavesTheCameraAndTheMapAlone() throws Exception {
        assertEquals(List.of("camera 1.0 2.0 3.0",
                        "map full.showPlayers=true full.showPlayerHeading=true full.showPlayerLoc=true mini.showPlayers=true mini.showPlayerHeading=true"),
                StandInClient.session("""
                        join Lee
                        recv pekhuisyn:channel {"playerName":"Lee","typesScales":{"HEIGHT":2.0}}
                        tick
                        camera Lee 1 2 3
                        map
                        leave
                        """).lines().toList());
    }
}
