/*
 * Sends a JSON request to the configured game server and returns the decrypted reply. The payload
 * is parsed as a JSON object, the user key is added under "L", and the result is encrypted with
 * CipherUtil and the sign key before being POSTed to "/api.shtml". The reply is read as UTF-8 text
 * and decrypted with the same key, and any exception yields null.
 */
package com.ralneria.gjcr1.network;

import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.utils.CipherUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class EncryptedHttpClient {
    /**
     * payload must be JSON object text; otherwise the JSONObject constructor throws and null is
     * returned before anything is sent.
     */
    public String send(String payload) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        String response = null;
        StringBuffer buffer = new StringBuffer();

        try {
            URL url = new URL(GameConfig.getGameServerUrl() + "/api.shtml");
            connection = (HttpURLConnection)url.openConnection();
            // Both timeouts are 60 seconds, six times those used by ApiRequester.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/text");
            connection.setDoOutput(true);
            JSONObject json = new JSONObject(payload);
            json.put("L", GameConfig.userKey);
            // The payload parameter is reused to hold the ciphertext that goes on the wire.
            payload = CipherUtil.encrypt(json.toString(), GameConfig.getSignKey());
            connection.getOutputStream().write(payload.getBytes("UTF-8"));
            connection.connect();
            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            // readLine strips line terminators, so a multi-line reply is joined without newlines
            // before decryption.
            while((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            reader.close();
            response = CipherUtil.decrypt(buffer.toString(), GameConfig.getSignKey());
        } catch (SocketTimeoutException e) {
            // response is assigned only as the last step of the try, so both handlers return null.
            e.printStackTrace();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        } finally {
            // Runs on success and failure alike; a failed close is ignored so disconnect is still
            // attempted.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }

        }

        return response;
    }
}
