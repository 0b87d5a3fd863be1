package com.zalmevel.app.util.quicklogin;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/** Operator one-tap login (a module of its own); the token JSON goes to callback. */
public interface QuickLoginApi {

    void quickLogin(FragmentActivity activity, ActivityResultCallback<JSONObject> callback);
}
