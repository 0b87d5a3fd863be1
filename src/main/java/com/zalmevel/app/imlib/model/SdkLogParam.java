/*
 * Groups two enums that map log locations and log levels to the int codes returned by getValue.
 */
package com.zalmevel.app.imlib.model;

public class SdkLogParam {

    public enum   SdkLogLocation{

        Log_NONE(0),
        Log_APP(1),
        Log_FILE(2),
        /**
         * Log_ALL's 3 equals Log_APP's 1 plus Log_FILE's 2.
         */
        Log_ALL(3),
        ;
        /**
         * The initial 3 is always replaced, because every constant passes its own value to the
         * constructor.
         */
        private int value = 3;

        SdkLogLocation(int value) {
            this.value  = value;
        }

        public int getValue() {
            return value;
        }
    }


    public enum  SdkLogLevel{
        Level_Verbose(1),
        Level_Debug(2),
        Level_Info(3),
        Level_Warn(4),
        Level_Error(5),
        Level_Fatal(6),
        ;

        /**
         * Likewise always replaced by the constructor argument.
         */
        private int value = 1;

        SdkLogLevel(int value) {
            this.value  = value;
        }

        public int getValue() {
            return value;
        }
    }
}
