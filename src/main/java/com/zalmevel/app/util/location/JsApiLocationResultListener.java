package com.zalmevel.app.util.location;

/** A LocationResultListener of a JS api call (Google location is served only to these). */
public abstract class JsApiLocationResultListener extends LocationResultListener {
}
