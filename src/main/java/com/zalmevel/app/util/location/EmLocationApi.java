/*
 * Contract for location and map screens. init, setLocationType and setOnceLocation return the api
 * itself, so they can be chained. startLocation reports a fix through either listener form:
 * LocationResult objects or bridge JSON. The map screens take a JSONObject of parameters, and the
 * ForResult variant answers through the AvoidOnResult callback.
 */
package com.zalmevel.app.util.location;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.maplocation.LocationType;

import org.json.JSONObject;

/** Location and map screens (implemented by com.zalmevel.maplocation.EmLocationManager). */
public interface EmLocationApi {

    EmLocationApi init(Context context);

    EmLocationApi setLocationType(LocationType locationType);

    EmLocationApi setOnceLocation(boolean onceLocation);

    LocationType getLocationType();

    void startLocation(LocationDataListener listener);

    void startLocation(LocationResultListener listener);

    void openMapActivity(FragmentActivity activity, JSONObject param);

    void openMapActivityForResult(FragmentActivity activity, JSONObject param, AvoidOnResult.Callback callback);
}
