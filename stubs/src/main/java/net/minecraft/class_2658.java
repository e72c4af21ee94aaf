package net.minecraft;

/**
 * Stand-in for Minecraft's CustomPayloadS2CPacket: a channel and its data.
 */
public record class_2658(class_2960 channel, class_2540 data) {
}
