package com.zalmevel.app.util.edit;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/** Edits a document in an editor module; the result JSON goes to callback. */
public interface EidtFileApi {

    void editFile(FragmentActivity activity, Bundle args, ActivityResultCallback<JSONObject> callback);
}
