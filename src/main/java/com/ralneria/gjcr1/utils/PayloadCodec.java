/*
 * Converts strings to and from gzip-compressed GBK bytes. encode turns text into GBK bytes and
 * passes them to compress, which wraps them as a single entry for compressEntries. decode runs
 * decompress and reads the result as GBK. The public string methods return null instead of
 * throwing when any step fails.
 */
package com.ralneria.gjcr1.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PayloadCodec {
    public String decode(byte[] data) {
        String result;
        try {
            result = new String(this.decompress(data), "GBK");
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public byte[] encode(String text) {
        byte[] result;
        try {
            result = this.compress(text.getBytes("GBK"));
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Reads until end of stream; a bad gzip header throws IOException from the constructor. The
     * gzip stream is closed also when a read throws.
     */
    public byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        GZIPInputStream gzip = new GZIPInputStream(input);
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            while(true) {
                int read = gzip.read(buffer, 0, 1024);
                if(read == -1) {
                    return output.toByteArray();
                }

                output.write(buffer, 0, read);
            }
        } finally {
            gzip.close();
        }
    }

    /**
     * Writes each entry's bytes in list order into one gzip stream, so the entries are
     * concatenated and can't be separated after decompression. Failures are printed and yield
     * null.
     */
    public byte[] compressEntries(List<GpkEntry> entries) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(output);
                for (GpkEntry entry : entries) {
                    gzip.write(entry.data);
                }

                // Closing the gzip stream writes its trailer, so it must happen before toByteArray
                // or the output is incomplete.
                gzip.close();
                result = output.toByteArray();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so closing it a second time here
                // is harmless.
                output.close();
            } catch (IOException e) {
            }
        }

        return result;
    }

    public byte[] compress(byte[] data) {
        List<GpkEntry> entries = new ArrayList<>();
        entries.add(new GpkEntry("", data));
        return this.compressEntries(entries);
    }
    private class GpkEntry {
        private byte [] data;

        /**
         * The name is accepted but not stored; only the bytes reach the stream.
         */
        GpkEntry(String name, byte[] data) {
            this.data = data;
        }
    }
}
