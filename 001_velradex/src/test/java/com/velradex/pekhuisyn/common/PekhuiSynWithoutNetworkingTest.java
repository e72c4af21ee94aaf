/*
 * Starts StandInClient without the networking module. It expects join to still send the init
 * request and the recv to find no receiver. Spawning Hal and ticking must print nothing beyond the
 * subscribe lines filtered out here.
 */
package com.velradex.pekhuisyn.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.loader.StandInClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Part 001 started in the stand-in client without Fabric API's networking module. */
class PekhuiSynWithoutNetworkingTest {
    @BeforeAll
    static void start() throws Exception {
        StandInClient.start();
    }

    @Test
    void registersNoReceiverAndRequestsNothingButStillJoins() throws Exception {
        final String printed = StandInClient.session("join Gus\nspawn Hal\nrecv pekhuisyn:channel {}\ntick 5\nleave");

        assertEquals(List.of("\\x00${\"action\":\"init\",\"playerName\":\"Gus\"}", "no receiver for pekhuisyn:channel"),
                printed.lines().filter(line -> !line.contains("subscribe")).map(line -> line.replace("sent pekhuisyn:channel ", "")).toList());
    }
}
