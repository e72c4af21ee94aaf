package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Minecraft's PlayerEntity, with the UUID an offline server gives its name.
 */
public class class_1657 extends class_1297 {
    public class_1657(final String name) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }
}
