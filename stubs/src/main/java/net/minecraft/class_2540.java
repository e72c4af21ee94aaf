package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

import java.nio.charset.StandardCharsets;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Stand-in for Minecraft's PacketByteBuf: a Netty buffer with Minecraft's wire formats.
 */
@RequiredArgsConstructor
public class class_2540 {
    private final @NonNull ByteBuf buf;

    public int readableBytes() {
        return this.buf.readableBytes();
    }

    public class_2540 writeInt(final int value) {
        this.buf.writeInt(value);
        return this;
    }

    public class_2540 writeFloat(final float value) {
        this.buf.writeFloat(value);
        return this;
    }

    /** Writes the bytes. */
    public class_2540 method_52983(final byte[] bytes) {
        this.buf.writeBytes(bytes);
        return this;
    }

    /** Reads bytes to fill the array. */
    public class_2540 method_52979(final byte[] bytes) {
        this.buf.readBytes(bytes);
        return this;
    }

    /** The bytes in the buffer, left unread. */
    public byte[] method_36132() {
        return ByteBufUtil.getBytes(this.buf);
    }

    /** Writes a string: its UTF-8 length as a VarInt, then its UTF-8 bytes. */
    public class_2540 method_10814(final String string) {
        final byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        return this.method_10804(bytes.length).method_52983(bytes);
    }

    /** Writes a VarInt: seven bits a byte, low first, the high bit set while more follow. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            this.buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        this.buf.writeByte(value);
        return this;
    }

    /** Writes an identifier as its string. */
    public class_2540 method_10812(final class_2960 id) {
        return this.method_10814(id.toString());
    }
}
