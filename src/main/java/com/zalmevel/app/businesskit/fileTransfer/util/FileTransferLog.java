/*
 * Logging hook whose switch is off and whose log method discards every message.
 */
package com.zalmevel.app.businesskit.fileTransfer.util;

/**
 * 快传日志
 */
public class FileTransferLog {

    public static final boolean isOpen = false;

    public static void log(String msg) {
    }
}
