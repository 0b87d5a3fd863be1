package com.zalmevel.app.businesskit.event;

/** Posted before a message is sent under the real name, so anonymous-mode screens refresh. */
public class RefreshAnonymous {
}
