/*
 * Sends one request string to the configured API endpoint as an HTTP POST and returns the response
 * body as a single string. Any failure, from connecting through reading, becomes a fixed JSON
 * error text whose "s" field is 0, so callers always get a string back.
 */
package com.ralneria.gjcr1.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.ralneria.gjcr1.common.GameConfig;

public class ApiCodec {

    public String send(String req) {
        String result = "";
        StringBuffer bufferRes = new StringBuffer();
        InputStream in = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(GameConfig.apiUrl)
                    .openConnection();
            // Connect and read waits are each capped at 5000 ms. A timeout surfaces as an
            // exception and yields the error text.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/text");
            con.setDoOutput(true);
            con.getOutputStream().write(req.getBytes("UTF-8"));
            // getOutputStream has already opened the connection, so this call has no further
            // effect.
            con.connect();
            in = con.getInputStream();
            BufferedReader read = new BufferedReader(new InputStreamReader(in,
                    "UTF-8"));
            String valueString = null;
            // Lines are appended without their line breaks, so a multi-line body comes back joined
            // into one line.
            while ((valueString = read.readLine()) != null) {
                bufferRes.append(valueString);
            }
            read.close();
            result = bufferRes.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "{\"s\":0,\"m\":\"httpUtils错误\"}";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

}
