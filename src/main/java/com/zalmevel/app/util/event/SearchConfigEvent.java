package com.zalmevel.app.util.event;

/** EventBus event: the search configuration was reloaded. */
public class SearchConfigEvent {
}
