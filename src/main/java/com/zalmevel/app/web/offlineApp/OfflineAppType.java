package com.zalmevel.app.web.offlineApp;

/**
 * The built-in web apps of the client, each with the page it opens unless the server's offline
 * route rules give another link for it.
 */
public enum OfflineAppType {
    mine("/mobile/em/mine"),
    workbench("/mobile/em/workbench"),
    addressInfo("/mobile/em/addressbook"),
    select("/mobile/em/selectUser");

    public final String defaultPath;

    OfflineAppType(String defaultPath) {
        this.defaultPath = defaultPath;
    }
}
