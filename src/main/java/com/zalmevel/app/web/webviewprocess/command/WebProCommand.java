package com.zalmevel.app.web.webviewprocess.command;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * A JS command that runs with the web screen: it gets the activity that hosts the page and the
 * page's root view (which holds the web view). Found through java.util.ServiceLoader
 * (META-INF/services) and called by the name that {@link #name()} returns.
 */
public interface WebProCommand {

    String name();

    void execute(FragmentActivity activity, View view, JSONObject param, CallBackFunction callBack) throws Exception;
}
