// Stand-in for the game's network packet buffer (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * A byte buffer payload codecs write to and read from. One made with {@code ()} is written to;
 * one made from bytes is read.
 */
public class class_9129 {

    private final ByteArrayOutputStream bytes;
    private final DataOutputStream out;
    private final DataInputStream in;

    /**
     * Stand-in only: an empty buffer to write to.
     */
    public class_9129() {
        this.bytes = new ByteArrayOutputStream();
        this.out = new DataOutputStream(bytes);
        // Reading a write buffer fails here; the game's buffer does both.
        this.in = null;
    }

    /**
     * Stand-in only: a buffer that reads these bytes.
     */
    public class_9129(byte[] data) {
        this.bytes = null;
        this.out = null;
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Stand-in only: the bytes written so far.
     */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /** Writes a variable-size int (a plain int in the stand-in). */
    public void method_10804(int value) {
        try {
            // Always four bytes here; the game's VarInt takes one to five.
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a variable-size int. */
    public int method_10816() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a string: its UTF-8 length, then its bytes. */
    public void method_10814(String value) {
        // No length limit is checked here, unlike the game, which rejects over-long strings.
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        try {
            out.write(utf8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a string. */
    public String method_19772() {
        byte[] utf8 = new byte[method_10816()];
        try {
            in.readFully(utf8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(utf8, StandardCharsets.UTF_8);
    }

    /** Writes a long. */
    public void method_52974(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a long. */
    public long readLong() {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a double. */
    public void method_52940(double value) {
        try {
            out.writeDouble(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a double. */
    public double readDouble() {
        try {
            return in.readDouble();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a boolean. */
    public void method_52964(boolean value) {
        try {
            out.writeBoolean(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a boolean. */
    public boolean readBoolean() {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes an int. */
    public void method_53002(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads an int. */
    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
