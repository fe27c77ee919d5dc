/*
 * Sends a string payload by HTTP POST to the given server's "/api.shtml" endpoint, encoding the
 * request body and decoding the whole response body with PayloadCodec. The result is always a
 * two-element array: slot 0 holds an error message, empty on success, and slot 1 holds the decoded
 * response text, empty on failure. Failures become fixed Chinese messages, and the connection,
 * stream and buffer are released in the finally block on every path.
 */
package com.ralneria.gjcr1.network;

import com.ralneria.gjcr1.utils.PayloadCodec;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ApiRequester {
    /**
     * Returns {errorMessage, responseText}; callers can test slot 0 for emptiness to tell success
     * from failure, and an Error caught as Throwable leaves both slots empty.
     */
    public String[] post(String serverUrl, String payload) {
        HttpURLConnection connection = null;
        InputStream responseStream = null;
        ByteArrayOutputStream buffer = null;
        String errorMessage = "";
        String responseText = "";

        try {
            try {
                // serverUrl is concatenated as given, so a trailing slash on it yields a double
                // slash before the path.
                URL url = new URL(serverUrl + "/api.shtml");
                connection = (HttpURLConnection)url.openConnection();
                // Both timeouts are 10 seconds; expiry surfaces as SocketTimeoutException and maps
                // to the timeout message.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/text");
                connection.setDoOutput(true);
                byte[] data = (new PayloadCodec()).encode(payload);
                // Calling getOutputStream already opens the connection, so the connect() call
                // after it has no further effect.
                connection.getOutputStream().write(data);
                connection.connect();
                responseStream = connection.getInputStream();
                buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];

                int bytesRead;
                // Reads 1024-byte chunks until read returns -1, so the full body is buffered
                // before it is decoded in one piece.
                while ((bytesRead = responseStream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, bytesRead);
                }

                byte[] responseBytes = buffer.toByteArray();
                responseText = (new PayloadCodec()).decode(responseBytes);
            } catch (FileNotFoundException e) {
                // HttpURLConnection reports an HTTP 404 from getInputStream as
                // FileNotFoundException, hence the "404" message.
                e.printStackTrace();
                errorMessage = "处理中发生错误!404";
                return new String[]{errorMessage, responseText};
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                errorMessage = "连接服务器超时!";
                return new String[]{errorMessage, responseText};
            } catch (Exception e) {
                e.printStackTrace();
                // An exception without a message, or one whose message contains "http", adds
                // nothing to the error text.
                errorMessage = "网络交互处理中发生错误!" + (e.getMessage() == null || e.getMessage().contains("http") ? "" : e.getMessage());
                return new String[]{errorMessage, responseText};
            }
        } catch (Throwable e) {
            // an Error the handlers above do not catch yields two empty strings
        } finally {
            // The finally block also runs after the returns in the catch blocks; each close sits
            // in its own try so one failure does not skip the rest.
            try {
                if (buffer != null) {
                    buffer.flush();
                    buffer.close();
                }
            } catch (Exception e) {
            }

            try {
                if (responseStream != null) {
                    responseStream.close();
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

        // Reached after a successful exchange or after a Throwable that the inner handlers did not
        // catch.
        return new String[]{errorMessage, responseText};
    }
}
