/*
 * Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer with the game's var-ints and its
 * UTF strings, which carry their byte length and refuse a string over its character limit.
 */
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable;
    private int position;

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        var rest = value;
        while ((rest & ~0x7F) != 0) {
            written.write(rest & 0x7F | 0x80);
            rest >>>= 7;
        }
        written.write(rest);
        return this;
    }

    public int readVarInt() {
        var value = 0;
        for (var shift = 0; shift < 35; shift += 7) {
            final var next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public RegistryFriendlyByteBuf writeUtf(String text, int maxLength) {
        // Only characters are counted here; the game also refuses text over three UTF-8 bytes per
        // allowed character.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        final var bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        written.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        final var length = readVarInt();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is not allowed: " + length);
        }
        final var bytes = new byte[length];
        for (var index = 0; index < length; index++) {
            bytes[index] = readByte();
        }
        final var text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed ("
                    + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    private byte readByte() {
        // Bytes written after the first read are never seen, since the array is taken once; the
        // game's buffer keeps reading new writes.
        if (readable == null) {
            readable = written.toByteArray();
        }
        if (position >= readable.length) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return readable[position++];
    }
}
