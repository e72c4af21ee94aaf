package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's {@code main} entrypoint.
 */
public interface ModInitializer {
    void onInitialize();
}
