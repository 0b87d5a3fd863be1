package com.zalmevel.app.businesslib.module.message.client.result;

/**
 * Reply of adding messages to the watch list. Code 1001 means sensitive words were found:
 * data.superviseType ("weak"/"strong") and data.data.sensitiveWords tell which.
 */
public class AddWatchResult extends MessageBaseResult {
    private WatchData data;

    public WatchData getData() {
        return data;
    }

    public static class WatchData {
        private String superviseType;
        private SensitiveData data;

        public String getSuperviseType() {
            return superviseType;
        }

        public SensitiveData getData() {
            return data;
        }
    }

    public static class SensitiveData {
        private String sensitiveWords;

        public String getSensitiveWords() {
            return sensitiveWords;
        }
    }
}
