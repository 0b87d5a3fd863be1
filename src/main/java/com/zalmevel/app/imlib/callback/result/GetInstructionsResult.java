package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * The backend's reply with the quick instructions (code 200 = success): data.data holds the
 * instruction list and the shortcut that opens it.
 */
public class GetInstructionsResult {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Page data;

        public Page getData() {
            return data;
        }
    }

    public static class Page {
        private List<GetInstructionsData> datas;
        private String instShortcut;

        public List<GetInstructionsData> getDatas() {
            return datas;
        }

        public String getInstShortcut() {
            return instShortcut;
        }
    }
}
