package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler (handed to listeners, never called).
 */
public class class_634 {
}
