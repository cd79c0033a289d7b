// Stand-in for the game's NBT file io (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a compound to a file and reads it back. The stand-in's format: gzip, then for each
 * compound its entry count and, per entry, a type tag, the key and the value.
 */
public final class class_2507 {

    private static final byte LONG = 1;
    private static final byte INT = 2;
    private static final byte STRING = 3;
    private static final byte BOOLEAN = 4;
    private static final byte DOUBLE = 5;
    private static final byte COMPOUND = 6;

    private class_2507() {
    }

    /**
     * Writes the compound to the file, replacing what was there; its folder must already exist.
     */
    public static void method_30614(class_2487 nbt, Path file) throws IOException {
        // This layout is not the game's NBT format, so a file written by either cannot be read by
        // the other.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(file))))) {
            write(nbt, out);
        }
    }

    /**
     * Reads a compound written by {@link #method_30614}.
     */
    public static class_2487 method_30613(Path file, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(file))))) {
            return read(in);
        }
    }

    private static void write(class_2487 nbt, DataOutputStream out) throws IOException {
        out.writeInt(nbt.method_10541().size());
        for (String key : nbt.method_10541()) {
            Object value = nbt.getRaw(key);
            byte type = value instanceof Long ? LONG : value instanceof Integer ? INT : value instanceof String ? STRING
                    : value instanceof Boolean ? BOOLEAN : value instanceof Double ? DOUBLE : COMPOUND;
            out.writeByte(type);
            out.writeUTF(key);
            switch (type) {
                case LONG -> out.writeLong((Long) value);
                case INT -> out.writeInt((Integer) value);
                case STRING -> out.writeUTF((String) value);
                case BOOLEAN -> out.writeBoolean((Boolean) value);
                case DOUBLE -> out.writeDouble((Double) value);
                default -> write((class_2487) value, out);
            }
        }
    }

    private static class_2487 read(DataInputStream in) throws IOException {
        class_2487 nbt = new class_2487();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            byte type = in.readByte();
            String key = in.readUTF();
            switch (type) {
                case LONG -> nbt.putRaw(key, in.readLong());
                case INT -> nbt.putRaw(key, in.readInt());
                case STRING -> nbt.putRaw(key, in.readUTF());
                case BOOLEAN -> nbt.putRaw(key, in.readBoolean());
                case DOUBLE -> nbt.putRaw(key, in.readDouble());
                case COMPOUND -> nbt.putRaw(key, read(in));
                default -> throw new IOException("Unknown NBT entry type " + type + " for key " + key);
            }
        }
        return nbt;
    }
}
