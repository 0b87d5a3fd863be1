/*
 * Only getters, no setters or constructor; a setting absent from the data reads as null for the
 * texts and 0 for welcomeSkip and welcomeTime.
 */
package com.zalmevel.app.util.bean;

/** The splash (welcome) page set on the server. */
public class WelcomeInfo {
    private String welcomeBgColor;
    private String welcomeBgImg;
    private int welcomeSkip;
    private String welcomeSpeechColor;
    private String welcomeSpeechTxt;
    private int welcomeTime;

    public String getWelcomeBgColor() {
        return welcomeBgColor;
    }

    public String getWelcomeBgImg() {
        return welcomeBgImg;
    }

    public int getWelcomeSkip() {
        return welcomeSkip;
    }

    public String getWelcomeSpeechColor() {
        return welcomeSpeechColor;
    }

    public String getWelcomeSpeechTxt() {
        return welcomeSpeechTxt;
    }

    public int getWelcomeTime() {
        return welcomeTime;
    }
}
