package com.zalmevel.app.util.location;

import org.json.JSONObject;

/** Receives a location fix as the JSON the JS bridge answers with. */
public abstract class LocationResultListener {

    public abstract void success(JSONObject data);

    public abstract void faile(JSONObject data);
}
