/*
 * Routes a request to SocketClient when GameConfig.apiVersion is 2 and to EncryptedHttpClient for
 * any other value, creating a new client for each call.
 */
package com.ralneria.gjcr1.utils;

import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.network.EncryptedHttpClient;
import com.ralneria.gjcr1.network.SocketClient;

public class HttpClient {
    public String post(String request) {
        String response;
        if(GameConfig.apiVersion == 2) {
            response = (new SocketClient()).send(request);
        } else {
            response = (new EncryptedHttpClient()).send(request);
        }

        return response;
    }
}
