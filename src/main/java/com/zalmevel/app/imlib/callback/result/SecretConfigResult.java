/*
 * Read-only reply holding a code and a Data list of secrecy options, each with a content string
 * and an untyped id. No setters exist at any level, so reflection fills them all.
 */
package com.zalmevel.app.imlib.callback.result;

public class SecretConfigResult {
    private int code;
    private Data data;
    public int getCode() {
        return code;
    }
    public Data getData() {
        return data;
    }

    /** The secrecy levels a file may carry. */
    public static class Data {
        private java.util.List<SecretConfigData> resourceOptionInfo;

        public java.util.List<SecretConfigData> getResourceOptionInfo() {
            return resourceOptionInfo;
        }
    }

    public static class SecretConfigData {
        private String content;
        /**
         * Typed as Object, so check the runtime type before casting.
         */
        private Object id;
        public String getContent() {
            return content;
        }
        public Object getId() {
            return id;
        }
    }
}
