package net.minecraft;

/**
 * Stand-in for Minecraft's Identifier: {@code namespace:path}, equal by value.
 */
public record class_2960(String namespace, String path) {
    /**
     * Unlike Minecraft, which throws on invalid characters, this does no check.
     */
    public static class_2960 method_60655(final String namespace, final String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
