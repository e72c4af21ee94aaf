package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ClientWorld: its players and its time in ticks.
 */
public final class class_638 {
    private final List<class_742> players = new ArrayList<>();
    public long time;

    public List<class_742> method_18456() {
        return this.players;
    }

    public long method_8510() {
        return this.time;
    }
}
