package com.ralneria.gjcr1.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding, a fixed zero IV) keyed with the SHA-256 of the key text, so the same
 * text and key always give the same output. Text form is Base64 through Base64Util; the byte form
 * is a frame of a 2-byte big-endian length header followed by the cipher bytes.
 * Nothing throws: what cannot be encrypted or decrypted gives "" (or an empty array).
 */
public class CipherUtil {

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        // SHA-256 gives 32 bytes, so any key text yields an AES-256 key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        // PKCS5 output is a multiple of 16 and at least one block: 5 bytes give 16, and 16 bytes
        // give 32.
        return cipher.doFinal(data);
    }

    /**
     * Strict UTF-8: bytes that are not valid UTF-8 throw, so a wrong key gives "" and not garbage.
     */
    private static String decryptToText(byte[] data, String key) throws Exception {
        byte[] plain = crypt(Cipher.DECRYPT_MODE, data, key);
        return StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(plain)).toString();
    }

    public static String encrypt(String text, String key) {
        try {
            // A null text or key throws here, and the catch turns that into "".
            return Base64Util.encode(crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key));
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        try {
            return decryptToText(Base64Util.decode(text), key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the header and cipher bytes in one array; an empty array when the cipher bytes do
     * not fit the 2-byte length.
     */
    public static byte[] encryptBytes(String text, String key) {
        try {
            byte[] data = crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key);
            // 0xFFFF = 65535. Padded output reaches 65520 bytes for up to 65519 bytes of UTF-8
            // text; beyond that the frame is refused.
            if (data.length > 0xFFFF) {
                return new byte[0];
            }
            byte[] frame = new byte[data.length + 2];
            // Big-endian: 304 bytes is written as 0x01, 0x30.
            frame[0] = (byte) (data.length >> 8);
            frame[1] = (byte) data.length;
            System.arraycopy(data, 0, frame, 2, data.length);
            return frame;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Takes the whole frame, header included; a frame shorter than its header says gives "".
     */
    public static String decryptBytes(byte[] frame, String key) {
        try {
            // & 0xFF undoes sign extension. A frame shorter than 2 bytes, or null, throws and
            // gives "".
            int length = (frame[0] & 0xFF) << 8 | frame[1] & 0xFF;
            // Bytes beyond the stated length are ignored.
            if (frame.length - 2 < length) {
                return "";
            }
            byte[] data = new byte[length];
            System.arraycopy(frame, 2, data, 0, length);
            return decryptToText(data, key);
        } catch (Exception e) {
            return "";
        }
    }
}
