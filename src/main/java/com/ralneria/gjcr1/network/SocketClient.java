/*
 * Exchanges one encrypted message with a TCP server at the local host and port from GameConfig.
 * The payload is encrypted with the sign key and written raw; the reply is a 2-byte length header
 * followed by that many body bytes. Header and body are passed together to decryptBytes, and any
 * exception returns "CR-12" followed by the exception message.
 */
package com.ralneria.gjcr1.network;

import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.utils.CipherUtil;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketClient {
    public String send(String payload) {
        Socket socket = null;
        byte[] contentBuffer = null;
        String response = "";
        DataInputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            socket = new Socket(GameConfig.getLocalHost(), GameConfig.getLocalPort());
            // The 10-second read timeout makes a stalled readFully throw, which lands in the catch
            // block.
            socket.setSoTimeout(10000);
            outputStream = socket.getOutputStream();
            outputStream.write(CipherUtil.encryptBytes(payload, GameConfig.getSignKey()));
            inputStream = new DataInputStream(socket.getInputStream());
            // two header bytes first, then the body length they give, read in full
            byte[] sizeBuffer = new byte[2];
            inputStream.readFully(sizeBuffer);
            // Big-endian unsigned 16-bit length from 0 to 65535; for example, header bytes 0x01
            // 0x2C give (1 << 8) | 44 = 300.
            int contentLength = (sizeBuffer[0] & 0xFF) << 8 | sizeBuffer[1] & 0xFF;
            contentBuffer = new byte[contentLength];
            inputStream.readFully(contentBuffer);
            // The header is kept at the front of the buffer, so decryptBytes receives the length
            // prefix as well as the body.
            byte[] fullBuffer = new byte[sizeBuffer.length + contentBuffer.length];
            System.arraycopy(sizeBuffer, 0, fullBuffer, 0, 2);
            System.arraycopy(contentBuffer, 0, fullBuffer, 2, contentLength);
            response = CipherUtil.decryptBytes(fullBuffer, GameConfig.getSignKey());
        } catch (Exception e) {
            // A null exception message gives the text "CR-12null".
            response = "CR-12" + e.getMessage();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
            }

        }

        return response;
    }
}
