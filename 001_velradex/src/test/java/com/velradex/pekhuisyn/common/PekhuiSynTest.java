/*
 * Drives one StandInClient, started with the networking module, through command scripts and checks
 * what it prints and what SubscriptionClientState records. The client, its world and
 * SubscriptionClientState are static, so a session that ends without leave hands its world and
 * players to the next one. roundTrip encodes with the client-to-server codec and decodes with the
 * server-to-client one, so a payload comes back only when both directions register its type.
 */
package com.velradex.pekhuisyn.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velradex.pekhuisyn.common.client.SubscriptionClientState;
import com.velradex.pekhuisyn.network.PekhuiPayloads;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.StandInClient;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8710;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import virtuoel.pehkui.util.ModLoaderUtils;

/** Part 001 started in the stand-in client with Fabric API's networking module. */
class PekhuiSynTest {
    /**
     * Zero, one, the highest positive byte and a negative one, so dropped or sign-changed bytes
     * show up in the comparison.
     */
    private static final byte[] BYTES = {0, 1, 127, -1};

    @BeforeAll
    static void start() throws Exception {
        StandInClient.start("fabric-networking-api-v1");
    }

    @Test
    void startsThroughFabricModJsonWithBothPayloadTypesBothWays() {
        assertTrue(ModLoaderUtils.isModLoaded("pekhuisyn"));
        assertArrayEquals(BYTES, roundTrip(PekhuiPayloads.PekhuiSynChannelPayload.ID, new PekhuiPayloads.PekhuiSynChannelPayload(BYTES)).data());
        assertArrayEquals(BYTES, roundTrip(PekhuiPayloads.BodyPartsPayload.ID, new PekhuiPayloads.BodyPartsPayload(BYTES)).data());
    }

    /**
     * PayloadTypeRegistry.codec throws IllegalArgumentException for an unregistered id, so a type
     * missing in either direction fails here rather than returning a wrong value.
     */
    private static <T extends class_8710> T roundTrip(final class_8710.class_9154<T> type, final T payload) {
        final class_2540 buf = PacketByteBufs.create();
        PayloadTypeRegistry.playC2S().<T>codec(type.id()).encode(buf, payload);
        return PayloadTypeRegistry.playS2C().<T>codec(type.id()).decode(buf);
    }

    @Test
    void scalesFromTheServerAreAppliedToTheNamedPlayerUnlessOlder() throws Exception {
        // Bob's scales arrive, and a tick passes, before Bob joins, yet they are expected on him,
        // so they are kept until he appears. Alex's version 1 update follows version 2 and must
        // leave height at 2.0. Nobody never spawns, and that update changes nothing printed.
        final String printed = StandInClient.session("""
                recv pekhuisyn:channel {"playerName":"Bob","typesScales":{"MOTION":1.5}}
                tick
                join Bob
                spawn Alex
                recv pekhuisyn:channel {"playerName":"Alex","typesScales":{"HEIGHT":2.0,"WIDTH":0.5},"version":2}
                recv pekhuisyn:channel {"playerName":"Nobody","typesScales":{"HEIGHT":4.0},"version":9}
                tick
                recv pekhuisyn:channel {"playerName":"Alex","typesScales":{"HEIGHT":3.0},"version":1}
                tick
                scales Alex
                scales Bob
                leave
                """);

        // The sent lines are data requests and are dropped here. Only scales other than 1.0 are
        // printed, sorted by id.
        assertEquals(List.of("scales Alex pehkui:height=2.0 pehkui:width=0.5", "scales Bob pehkui:motion=1.5"),
                printed.lines().filter(line -> !line.startsWith("sent")).toList());
    }

    @Test
    void loadedPlayersAreRequestedOnceInTenSeconds() throws Exception {
        // The first session ends without leave, so the second session's spawn loads Bea again into
        // the same world. Within ten seconds, that load gets only the body part request.
        assertEquals(List.of("pekhuisyn:channel", "bodyparts:body_part_update"), requests(StandInClient.session("join Ann\nspawn Bea\ntick 5"), "Bea"));
        assertEquals(List.of("bodyparts:body_part_update"), requests(StandInClient.session("spawn Bea\ntick 5"), "Bea"));

        Thread.sleep(10_000);
        // That world is still joined, so field_1687 is not null. The next session's first tick
        // takes time from 199 to 200 before Bea spawns again.
        class_310.method_1551().field_1687.time = 199;
        assertEquals(List.of("pekhuisyn:channel", "bodyparts:body_part_update"), requests(StandInClient.session("tick\nspawn Bea\ntick 5\nleave"), "Bea"));
    }

    /** The channels of the sent data requests for the player. */
    private static List<String> requests(final String printed, final String playerName) {
        return printed.lines().filter(line -> line.endsWith("{\"action\":\"request\",\"playerName\":\"" + playerName + "\"}"))
                .map(line -> line.split(" ")[1]).toList();
    }

    @Test
    void joiningSendsTheInitRequest() throws Exception {
        // The two bytes before the JSON print as \x00 and $ (36), and the JSON is 36 bytes long.
        assertTrue(StandInClient.session("join Cid\nleave").lines().toList()
                .contains("sent pekhuisyn:channel \\x00${\"action\":\"init\",\"playerName\":\"Cid\"}"));
    }

    @Test
    void subscriptionsFollowJoinLoadsAndDisconnect() throws Exception {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream printer = new PrintStream(printed, true);
        final String dee = new class_742("Dee").method_5667().toString();
        final String eli = new class_742("Eli").method_5667().toString();

        // Each player loaded twice is expected to be subscribed once. An unknown UUID sends
        // nothing, and Eli's second unsubscribe sends nothing. After leave, a new join subscribes
        // Dee again.
        StandInClient.run(new StringReader("join Dee\nspawn Eli\nspawn Eli\nspawn Dee"), printer);
        SubscriptionClientState.unsubscribe(UUID.randomUUID());
        SubscriptionClientState.unsubscribe(UUID.fromString(eli));
        SubscriptionClientState.unsubscribe(UUID.fromString(eli));
        StandInClient.run(new StringReader("leave\njoin Dee\nleave"), printer);

        // Two length bytes precede each string: 16 for subscribe_player, 18 for unsubscribe_player
        // and 36 for the UUID.
        final String subscribe = "sent skinchanger:subscribe \\x00\\x10subscribe_player\\x00$%s\\x00\\x00\\x00\\x00\\x00\\x00\\x00\\x00";
        assertEquals(List.of(subscribe.formatted(dee), subscribe.formatted(eli),
                        "sent skinchanger:subscribe \\x00\\x12unsubscribe_player\\x00$" + eli, subscribe.formatted(dee)),
                printed.toString().lines().filter(line -> line.contains("subscribe")).toList());
    }

    @Test
    void versionsAreKeptApartPerChannelUntilReset() {
        final UUID uuid = UUID.randomUUID();

        // An equal version is accepted and only a lower one refused. Each channel keeps its own
        // version, and reset returns all three to 0.
        assertTrue(SubscriptionClientState.tryUpdateScaleVersion(uuid, 5));
        assertFalse(SubscriptionClientState.tryUpdateScaleVersion(uuid, 4));
        assertTrue(SubscriptionClientState.tryUpdateScaleVersion(uuid, 5));
        assertTrue(SubscriptionClientState.tryUpdateSkinVersion(uuid, 1));
        assertFalse(SubscriptionClientState.tryUpdateSkinVersion(uuid, 0));
        assertTrue(SubscriptionClientState.tryUpdateBodyPartVersion(uuid, 2));
        assertEquals(List.of(5L, 1L, 2L), List.of(SubscriptionClientState.getScaleVersion(uuid),
                SubscriptionClientState.getSkinVersion(uuid), SubscriptionClientState.getBodyPartVersion(uuid)));

        SubscriptionClientState.reset();
        assertEquals(List.of(0L, 0L, 0L), List.of(SubscriptionClientState.getScaleVersion(uuid),
                SubscriptionClientState.getSkinVersion(uuid), SubscriptionClientState.getBodyPartVersion(uuid)));
    }
}
