package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * Reply of the IM token request: data carries the token and the IM server's address.
 */
public class GetTokenResult extends MessageBaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private String host;
        private int port;

        public String getToken() {
            return token;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
