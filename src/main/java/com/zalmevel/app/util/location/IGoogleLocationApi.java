package com.zalmevel.app.util.location;

import android.content.Context;

import org.json.JSONObject;

/** Google location (a module of its own, found through EmobileServiceLoader). */
public interface IGoogleLocationApi {

    interface OnGooglePlacesListener {
        void onGoogleLocationSuccess(JSONObject data);

        void onGoogleLocationFail(JSONObject data);
    }

    void getGooglePlaces(Context context, String key, OnGooglePlacesListener listener);

    void destoryGoogleLocation(Context context);
}
