package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's mark of the side a class is for.
 */
public @interface Environment {
    EnvType value();
}
