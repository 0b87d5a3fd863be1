package com.zalmevel.app.businesskit.event;

/**
 * Posted after a settings change (language, font size, theme) so the main screen restarts with it.
 * ignoreChange tells the restarted screen to skip the start-up checks a login needs.
 */
public class RefreshPage {

    public boolean ignoreChange = true;
}
