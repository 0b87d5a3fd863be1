package com.zalmevel.app.schedulelib.domain;

/**
 * Result of recognising a schedule in free text; params.repeat is the repeat text found.
 */
public class SemanticIdentifyResult {
    private Params params;

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private String repeat;

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }
    }
}
