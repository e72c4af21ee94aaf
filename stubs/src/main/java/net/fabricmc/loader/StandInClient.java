package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tr7zw.firstperson.api.FirstPersonAPI;
import dev.tr7zw.firstperson.api.PlayerOffsetHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import journeymap.client.JourneymapClient;
import journeymap.client.properties.FullMapProperties;
import journeymap.client.properties.MiniMapProperties;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import virtuoel.pehkui.api.ScaleRegistries;
import virtuoel.pehkui.util.ModLoaderUtils;

/**
 * Stand-in for Fabric Loader starting the Minecraft client, and for the client's part
 * afterwards. Its arguments are the ids of the mods installed beside those whose
 * {@code fabric.mod.json} is on the classpath; it calls every {@code main} entrypoint, then
 * every {@code client} one, then reads commands from standard input, one a line, until it
 * ends: join, spawn, recv, tick, screen, scales, camera, map and leave (see README). Each
 * packet the mods send is printed as {@code sent CHANNEL TEXT}.
 */
public final class StandInClient {
    private static final class_310 CLIENT = class_310.method_1551();
    private static PrintStream out = System.out;

    public static void main(final String[] args) throws IOException, ReflectiveOperationException {
        start(args);
        run(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    /** Starts the mods on the classpath, as Fabric Loader does, beside the mods named. */
    public static void start(final String... installedMods) throws IOException, ReflectiveOperationException {
        Collections.addAll(ModLoaderUtils.LOADED_MODS, installedMods);
        ClientPlayNetworking.connection = (channel, buf) -> out.println("sent " + channel + " " + text(buf.method_36132()));

        final List<JsonObject> mods = new ArrayList<>();
        // Mods start in the order getResources lists their fabric.mod.json, and only id and
        // entrypoints are read. Fabric Loader also checks dependencies and refuses to start when
        // one is missing, which never happens here.
        for (final URL url : Collections.list(StandInClient.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                final JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                ModLoaderUtils.LOADED_MODS.add(mod.get("id").getAsString());
                mods.add(mod);
            }
        }
        for (final Object entrypoint : entrypoints(mods, "main"))
            ((ModInitializer) entrypoint).onInitialize();
        for (final Object entrypoint : entrypoints(mods, "client"))
            ((ClientModInitializer) entrypoint).onInitializeClient();
    }

    private static List<Object> entrypoints(final List<JsonObject> mods, final String name) throws ReflectiveOperationException {
        final List<Object> entrypoints = new ArrayList<>();
        for (final JsonObject mod : mods) {
            final JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all != null && all.has(name))
                for (final JsonElement className : all.getAsJsonArray(name))
                    entrypoints.add(Class.forName(className.getAsString()).getConstructor().newInstance());
        }
        return entrypoints;
    }

    /** Runs the commands, one a line, printing to {@code printer}. */
    public static void run(final Reader commands, final PrintStream printer) throws IOException {
        out = printer;
        final BufferedReader reader = new BufferedReader(commands);
        for (String line; (line = reader.readLine()) != null; ) {
            try {
                command(line.trim());
            } catch (final Exception exception) {
                out.println("error " + exception);
            }
        }
    }

    /** Runs the commands and gives what they printed. */
    public static String session(final String commands) throws IOException {
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        run(new StringReader(commands), new PrintStream(printed, true, StandardCharsets.UTF_8));
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static void command(final String line) throws InterruptedException {
        final String[] words = line.split("\\s+");
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> {
                CLIENT.field_1687 = new class_638();
                CLIENT.field_1724 = new class_746(words[1]);
                load(CLIENT.field_1724);
                ClientPlayConnectionEvents.JOIN.invoke(listener -> listener.onJoin(new class_634(), ClientPlayNetworking::send, CLIENT));
            }
            case "spawn" -> load(new class_742(words[1]));
            case "recv" -> {
                final String[] channel = words[1].split(":", 2);
                final byte[] text = line.split("\\s+", 3)[2].getBytes(StandardCharsets.UTF_8);
                if (!ClientPlayNetworking.receive(new class_2960(channel[0], channel[1]), PacketByteBufs.create().method_52983(text)))
                    out.println("no receiver for " + words[1]);
            }
            case "tick" -> {
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    Thread.sleep(50);
                    tick();
                }
            }
            case "screen" -> CLIENT.field_1755 = words[1].equals("chat") ? new class_408() : null;
            case "scales" -> out.println("scales " + words[1] + player(words[1]).pehkui_getScales().values().stream()
                    .filter(data -> data.getScale() != 1.0F)
                    .map(data -> " " + ScaleRegistries.getId(ScaleRegistries.SCALE_TYPES, data.getScaleType()) + "=" + data.getScale())
                    .sorted()
                    .collect(Collectors.joining()));
            case "camera" -> {
                final class_243 offset = new class_243(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                class_243 result = offset;
                for (final PlayerOffsetHandler handler : FirstPersonAPI.PLAYER_HANDLERS)
                    result = handler.applyOffset(player(words[1]), 1.0F, offset, result);
                out.println("camera " + result.x() + " " + result.y() + " " + result.z());
            }
            case "map" -> {
                final FullMapProperties full = JourneymapClient.getInstance().getFullMapProperties();
                final MiniMapProperties mini = JourneymapClient.getInstance().getActiveMiniMapProperties();
                out.println("map full.showPlayers=" + full.showPlayers + " full.showPlayerHeading=" + full.showPlayerHeading
                        + " full.showPlayerLoc=" + full.showPlayerLoc + " mini.showPlayers=" + mini.showPlayers
                        + " mini.showPlayerHeading=" + mini.showPlayerHeading);
            }
            case "leave" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoke(listener -> listener.accept(new class_634(), CLIENT));
                CLIENT.field_1687 = null;
                CLIENT.field_1724 = null;
            }
            default -> out.println("unknown command " + words[0]);
        }
    }

    /** Adds the player to the world and fires ENTITY_LOAD. */
    private static void load(final class_742 player) {
        final class_638 world = CLIENT.field_1687;
        world.method_18456().add(player);
        ClientEntityEvents.ENTITY_LOAD.invoke(listener -> listener.accept(player, world));
    }

    /** One client tick: the queued tasks until none is left, as Minecraft runs them, the world's time, then END_CLIENT_TICK. */
    private static void tick() {
        for (Runnable task; (task = CLIENT.tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (final RuntimeException exception) {
                out.println("error " + exception);
            }
        }
        if (CLIENT.field_1687 != null)
            CLIENT.field_1687.time++;
        ClientTickEvents.END_CLIENT_TICK.invoke(listener -> listener.onEndTick(CLIENT));
    }

    private static class_742 player(final String name) {
        return CLIENT.field_1687.method_18456().stream().filter(player -> player.method_5820().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    /** The bytes as text, each byte below 32 or above 126 written as {@code \xNN}. */
    private static String text(final byte[] bytes) {
        final StringBuilder text = new StringBuilder();
        for (final byte b : bytes)
            text.append(b >= 32 && b <= 126 ? String.valueOf((char) b) : String.format("\\x%02x", b & 0xFF));
        return text.toString();
    }
}
