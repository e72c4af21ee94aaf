package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Minecraft's MinecraftClient: the local player, the world, the open screen,
 * and the tasks queued for the client thread, which the host runs on its ticks.
 */
public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public volatile class_746 field_1724;
    public volatile class_638 field_1687;
    public volatile class_437 field_1755;
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Queues the task for the client thread; callable from any thread. */
    public void execute(final Runnable task) {
        this.tasks.add(task);
    }
}
