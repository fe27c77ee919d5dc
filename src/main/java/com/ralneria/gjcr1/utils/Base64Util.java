/*
 * Converts between bytes and standard Base64 text that uses the + and / alphabet and = padding.
 * encode emits a space after every 60 output characters. decodeTo skips any character at or below
 * code 32 before each four-character group, so encoded output decodes back through decode.
 */
package com.ralneria.gjcr1.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {
    private final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps a Base64 character to its 6-bit value: A–Z to 0–25, a–z to 26–51 and 0–9 to 52–61. '='
     * counts as 0 so padded groups still sum, and any other character throws RuntimeException.
     */
    private static int decodeChar(char c) {
        if(c >= 65 && c <= 90) {
            return c - 65;
        } else if(c >= 97 && c <= 122) {
            return c - 97 + 26;
        } else if(c >= 48 && c <= 57) {
            return c - 48 + 26 + 26;
        } else {
            switch(c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    private static void decodeTo(String text, OutputStream out) throws IOException {
        int length = text.length();
        int pos = 0;

        while(true) {
            // skip whitespace and control characters between groups
            if(pos < length && text.charAt(pos) <= 32) {
                ++pos;
                continue;
            } else if(pos != length) {
                // Each group needs four characters, so text ending in a partial group throws
                // StringIndexOutOfBoundsException. For example, "TWE=" sums 19<<18 + 22<<12 + 4<<6
                // = 5071104, which gives bytes 77 and 97 before the '=' stops decoding.
                int value = decodeChar(text.charAt(pos)) << 18;
                value += decodeChar(text.charAt(pos + 1)) << 12;
                value += decodeChar(text.charAt(pos + 2)) << 6;
                value += decodeChar(text.charAt(pos + 3));
                out.write(value >> 16 & 255);
                // Padding ends decoding: '=' in the third slot keeps one byte, '=' in the fourth
                // keeps two, and anything after that group is ignored.
                if(text.charAt(pos + 2) == 61) {
                    break;
                }

                out.write(value >> 8 & 255);
                if(text.charAt(pos + 3) == 61) {
                    return;
                }

                out.write(value & 255);
                pos += 4;
                continue;
            }

            return;
        }
    }

    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            decodeTo(text, out);
        } catch (IOException e) {
            // Only IOException is wrapped; bad characters or a partial group propagate as their
            // own unchecked exceptions.
            throw new RuntimeException();
        }

        byte[] result = out.toByteArray();

        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return result;
    }

    public static String encode(byte[] data) {
        int length = data.length;
        StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
        int limit = length - 3;
        int pos = 0;

        while(true) {
            int groups = 0;

            while(true) {
                // pos <= limit means at least three bytes remain, so a full group can read
                // pos..pos+2 without overrunning.
                if(pos <= limit) {
                    int triple = (data[pos] & 255) << 16 | (data[pos + 1] & 255) << 8 | data[pos + 2] & 255;
                    buffer.append(alphabet[triple >> 18 & 63]);
                    buffer.append(alphabet[triple >> 12 & 63]);
                    buffer.append(alphabet[triple >> 6 & 63]);
                    buffer.append(alphabet[triple & 63]);
                    pos += 3;
                    int nextGroups = groups + 1;
                    // a space after every 15 groups
                    if(groups >= 14) {
                        buffer.append(" ");
                        break;
                    }

                    groups = nextGroups;
                    continue;
                }

                int end = length;
                int tail;
                // Two leftover bytes give three characters plus one '=', and one leftover byte
                // gives two characters plus "==". An empty array yields an empty string.
                if(pos == end - 2) {
                    tail = (data[pos] & 255) << 16;
                    ++pos;
                    tail = tail | (data[pos] & 255) << 8;
                    buffer.append(alphabet[tail >> 18 & 63]);
                    buffer.append(alphabet[tail >> 12 & 63]);
                    buffer.append(alphabet[tail >> 6 & 63]);
                    buffer.append("=");
                } else if(pos == end - 1) {
                    tail = (data[pos] & 255) << 16;
                    buffer.append(alphabet[tail >> 18 & 63]);
                    buffer.append(alphabet[tail >> 12 & 63]);
                    buffer.append("==");
                }

                return buffer.toString();
            }
        }
    }
}
