package com.zalmevel.app.util.dialog;

/** State of the app-update dialog: isRegister is true while it listens for the download's end. */
public class UpdateDialog {

    public static boolean isRegister = false;
}
