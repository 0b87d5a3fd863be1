package com.zalmevel.app.util.face;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/** Face collection and verification (a module of its own); returns false when it cannot start. */
public interface FaceApi {

    boolean openFaceCollectionCallBackResults(FragmentActivity activity, Bundle args, ActivityResultCallback<JSONObject> callback);

    boolean openFaceCallBackResults(FragmentActivity activity, Bundle args, ActivityResultCallback<JSONObject> callback, int type, int times);
}
