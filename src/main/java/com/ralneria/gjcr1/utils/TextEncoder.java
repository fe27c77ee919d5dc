/*
 * Produces a fixed-length Base64 tag from text by XOR-combining its 8-byte blocks through
 * xorBlocks and xorByte, then encoding the result with Base64Util. Any failure yields null.
 */
package com.ralneria.gjcr1.utils;

public class TextEncoder {
    // XOR-folds the zero-padded UTF-8 bytes into a single 8-byte block and Base64-encodes it
    public String encode(String text) {
        String result = null;
        try {
            byte[] bytes = text.getBytes("utf-8");
            int length = bytes.length;
            // For example, "abc" is 3 bytes, so padding is 5 and a single 8-byte block remains,
            // which encodes to 12 Base64 characters.
            int padding = length % 8 != 0 ? 8 - length % 8 : 0;
            int paddedLength = length + padding;
            byte[] padded = new byte[paddedLength];
            System.arraycopy(bytes, 0, padded, 0, length);
            System.arraycopy(new byte[padding], 0, padded, bytes.length, padding);
            byte[] block = new byte[8];
            // Empty text makes paddedLength 0, so this copy throws and the caught exception leaves
            // the result null.
            System.arraycopy(padded, 0, block, 0, 8);
            int offset = 8;
            for (int i = 1; i < paddedLength / 8; ++i, offset = offset + 8) {
                byte[] next = new byte[8];
                System.arraycopy(padded, offset, next, 0, 8);
                block = this.xorBlocks(block, next);
            }

            result = Base64Util.encode(block);
        } catch (Exception e) {
        }

        return result;
    }

    public byte xorByte(byte first, byte second) {
        return ((byte) (first & 255 ^ second & 255));
    }

    public byte[] xorBlocks(byte[] first, byte[] second) {
        byte[] result;
        int length = first.length;
        // Blocks of unequal length give null; encode always passes two 8-byte blocks.
        if (length != second.length) {
            result = null;
        } else {
            result = new byte[length];
            int i = 0;
            while (i < length) {
                result[i] = this.xorByte(first[i], second[i]);
                ++i;
            }
        }

        return result;
    }
}
