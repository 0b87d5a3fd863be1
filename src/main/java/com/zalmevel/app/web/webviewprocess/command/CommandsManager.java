package com.zalmevel.app.web.webviewprocess.command;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The JS command dispatcher: finds the command registered under a JS name (the commands listed in
 * META-INF/services for {@link WebProCommand} and {@link MainProCommand}) and runs it on the main
 * thread. A web command gets the page's activity and view; a main command only the parameters.
 * A name that no command answers gets the error JSON.
 */
public class CommandsManager {

    private static final String TAG = "JS_LOG_TAG";

    private static volatile CommandsManager sInstance;

    private final Map<String, WebProCommand> webCommands = new HashMap<>();
    private final Map<String, MainProCommand> mainCommands = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CommandsManager() {
        loadCommands();
    }

    public static CommandsManager getInstance() {
        if (sInstance == null) {
            synchronized (CommandsManager.class) {
                if (sInstance == null) {
                    sInstance = new CommandsManager();
                }
            }
        }
        return sInstance;
    }

    private void loadCommands() {
        Iterator<WebProCommand> webIt = ServiceLoader.load(WebProCommand.class).iterator();
        while (hasNext(webIt)) {
            try {
                WebProCommand command = webIt.next();
                webCommands.put(command.name(), command);
            } catch (Throwable e) {
                // a listed command that is not in this build: skip it
                AppLog.e(TAG, "web command not loaded: " + e);
            }
        }
        Iterator<MainProCommand> mainIt = ServiceLoader.load(MainProCommand.class).iterator();
        while (hasNext(mainIt)) {
            try {
                MainProCommand command = mainIt.next();
                mainCommands.put(command.name(), command);
            } catch (Throwable e) {
                AppLog.e(TAG, "main command not loaded: " + e);
            }
        }
    }

    private static boolean hasNext(Iterator<?> it) {
        try {
            return it.hasNext();
        } catch (Throwable e) {
            AppLog.e(TAG, "command list unreadable: " + e);
            return false;
        }
    }

    /**
     * Runs the command named by the page. The callback always gets an answer when the command is
     * missing or throws before it answered; otherwise the command answers it itself.
     */
    public void execute(final FragmentActivity activity, final View view, final String name,
                        final JSONObject param, final CallBackFunction callBack) {
        final JSONObject params = param == null ? new JSONObject() : param;
        final WebProCommand webCommand = webCommands.get(name);
        final MainProCommand mainCommand = webCommand == null ? mainCommands.get(name) : null;
        if (webCommand == null && mainCommand == null) {
            AppLog.w(TAG, "no command for " + name);
            callBack.onCallBack(AppJsonUtils.getErrorObject(name + " not support").toString());
            return;
        }
        final AtomicBoolean answered = new AtomicBoolean();
        final CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answered.set(true);
                callBack.onCallBack(data);
            }
        };
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    if (webCommand != null) {
                        webCommand.execute(activity, view, params, answer);
                    } else {
                        mainCommand.execute(params, answer);
                    }
                } catch (Exception e) {
                    AppLog.e(TAG, name + " failed: " + e);
                    if (!answered.get()) {
                        answer.onCallBack(AppJsonUtils.getErrorObject(String.valueOf(e.getMessage())).toString());
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }
}
