/*
 * Starts StandInClient with networking, FirstPerson and JourneyMap installed and checks each
 * feature through the printed lines. These are scales applied to the named player, chat indicator
 * messages, the first-person camera offset and JourneyMap's player settings. getPehkuiPacket is
 * checked directly by reading the bytes of the packet it builds. Each session's output is compared
 * whole, so any extra sent line, such as a request on join, fails these tests.
 */
package com.velradex.pekhuisyn.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velradex.pekhuisyn.common.client.PekhuiSynClient;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.StandInClient;
import net.minecraft.class_2658;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import virtuoel.pehkui.api.ScaleTypes;

/** Part 003 started in the stand-in client with networking, FirstPerson and JourneyMap. */
class PekhuiSynTest {
    @BeforeAll
    static void start() throws Exception {
        StandInClient.start("fabric-networking-api-v1", "firstperson", "journeymap");
    }

    @Test
    void scalesFromTheServerAreAppliedToTheNamedPlayer() throws Exception {
        final String printed = StandInClient.session("""
                recv pekhuisyn:channel {"playerName":"Eve","typesScales":{"MOTION":1.5}}
                tick
                join Eve
                spawn Dot
                recv pekhuisyn:channel {"playerName":"Dot","typesScales":{"HEIGHT":2.0,"WIDTH":0.5}}
                recv pekhuisyn:channel {"playerName":"Nobody","typesScales":{"HEIGHT":4.0}}
                tick
                scales Dot
                scales Eve
                leave
                """);

        assertEquals(List.of("scales Dot pehkui:height=2.0 pehkui:width=0.5", "scales Eve pehkui:motion=1.5"), printed.lines().toList());
    }

    @Test
    void chatIndicatorIsSentWhenTheChatOpensOrClosesAndRecorded() throws Exception {
        final String hal = new class_742("Hal").method_5667().toString();

        // One message is expected per change of screen, none while the chat stays open or closed.
        // The byte before the JSON is its length: A (65) with true, and B (66) with false, which
        // is one character longer.
        assertEquals(List.of("sent pekhuisyn:chat A{\"uuid\":\"" + hal + "\",\"chatOpened\":true}",
                        "sent pekhuisyn:chat B{\"uuid\":\"" + hal + "\",\"chatOpened\":false}"),
                StandInClient.session("join Hal\ntick 2\nscreen chat\ntick 3\nscreen none\ntick 3\nleave").lines().toList());

        // Received messages are recorded per UUID. getOrDefault lets a closed chat be either
        // stored as false or removed.
        StandInClient.session("recv pekhuisyn:chat {\"uuid\":\"" + hal + "\",\"chatOpened\":true}");
        assertTrue(PekhuiSynClient.getChatsOpened().get(UUID.fromString(hal)));
        StandInClient.session("recv pekhuisyn:chat {\"uuid\":\"" + hal + "\",\"chatOpened\":false}");
        assertFalse(PekhuiSynClient.getChatsOpened().getOrDefault(UUID.fromString(hal), false));
    }

    @Test
    void firstPersonCameraIsScaledByTheBoundingBoxHeight() throws Exception {
        // The offset 1 2 3 is multiplied by HEIGHT 2.0 times HITBOX_HEIGHT 1.5, a factor of 3,
        // giving 3 6 9. WIDTH 4.0 has no effect on it.
        assertEquals(List.of("camera 3.0 6.0 9.0"), StandInClient.session("""
                join Ivy
                recv pekhuisyn:channel {"playerName":"Ivy","typesScales":{"HEIGHT":2.0,"HITBOX_HEIGHT":1.5,"WIDTH":4.0}}
                tick
                camera Ivy 1 2 3
                leave
                """).lines().toList());
    }

    @Test
    void journeyMapHidesPlayersWhileAWorldIsJoined() throws Exception {
        // Every player setting is expected false after a join and one tick.
        assertEquals(List.of("map full.showPlayers=false full.showPlayerHeading=false full.showPlayerLoc=false mini.showPlayers=false mini.showPlayerHeading=false"),
                StandInClient.session("join Jo\ntick\nmap\nleave").lines().toList());
    }

    @Test
    void pehkuiPacketHoldsTheEntitysScales() {
        final class_742 player = new class_742("Kim");
        // No packet is built while every scale is at its default.
        assertNull(PekhuiSyn.getPehkuiPacket(player));

        ScaleTypes.HEIGHT.getScaleData(player).setScale(2.0F);
        final class_2658 packet = PekhuiSyn.getPehkuiPacket(player);
        final ByteBuf buf = Unpooled.wrappedBuffer(packet.data().method_36132());

        assertEquals("pehkui:scale", packet.channel().toString());
        // The entity id is read as one byte, so this holds only while the id fits in one. Next
        // come the count 1, a length byte, the scale id, the float 2.0, and no bytes left.
        assertEquals(player.method_5628(), buf.readByte());
        assertEquals(1, buf.readInt());
        assertEquals("pehkui:height", buf.readCharSequence(buf.readByte(), StandardCharsets.UTF_8));
        assertEquals(2.0F, buf.readFloat());
        assertEquals(0, buf.readableBytes());
        assertEquals("pekhuisyn:chat", PekhuiSyn.createChannel("chat").toString());
    }
}
