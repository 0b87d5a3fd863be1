package com.zalmevel.app.imlib.callback.result;

public class SecretConfigResult {
    private Object code;
    private Object data;
    public Object getCode() {
        return code;
    }
    public Object getData() {
        return data;
    }

    public static class SecretConfigData {
        private String content;
        private Object id;
        public String getContent() {
            return content;
        }
        public Object getId() {
            return id;
        }
    }
}
