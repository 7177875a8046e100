package com.raldalix.decursio_stages.network.messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Compressed JSON strings on the wire. Payloads are gzipped, and both the compressed bytes read
 * from the buffer and the inflated bytes are capped at {@link #MAX_BYTES}.
 */
public final class JsonPayload {
    private JsonPayload() {}

    /** Maximum payload size in bytes. */
    public static final int MAX_BYTES = 2 * 1024 * 1024;

    public static byte[] compress(String json) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            // finish writes the gzip trailer. Without it, toByteArray would return an incomplete
            // stream, because closing happens only after the return value is taken.
            gzip.finish();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Inflates at most {@link #MAX_BYTES} — a decompression bomb never yields more. */
    public static String decompress(byte[] data) {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            // Inflated data beyond the cap is dropped, so an oversized payload arrives as
            // truncated text that fails JSON parsing.
            byte[] out = gzip.readNBytes(MAX_BYTES);
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(FriendlyByteBuf buf, String json) {
        buf.writeByteArray(compress(json));
    }

    public static String read(FriendlyByteBuf buf) {
        // A declared length above MAX_BYTES is rejected before the array is allocated.
        return decompress(buf.readByteArray(MAX_BYTES));
    }
}
