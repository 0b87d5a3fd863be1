/*
 * Moves the logged-in user to another team and restarts the app there. doPersonalAuth posts the
 * tenant key to switchTeamApi; on a reply with a login key, the login is cached, the network token
 * and the logged-in flag are set, and the start screen is launched in a new, cleared task. Any
 * failure goes through fail, which clears the switching flag and shows a toast. The singleton also
 * holds the other teams' unread total and posts it on the EventBus on each set.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.event.TopBadgeCountEvent;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Switching the logged-in user to another of their teams: the server logs the user into that team
 * (switchTeamApi), the new login is kept and the app starts again from the start screen.
 */
public class SwitchTeamHelper {

    private static final String TAG = "SwitchTeamHelper";
    /** The launcher screen, named by component like the other entries to it. */
    private static final String START_ACTIVITY = "com.zalmevel.app.businesskit.module.login.StartActivity";
    private static final SwitchTeamHelper INSTANCE = new SwitchTeamHelper();

    /**
     * Guards against a second switch while one is running; volatile so a change from one thread is
     * seen by others. It stays true after a success and is cleared only by fail or
     * setSwitchingTeam.
     */
    private volatile boolean switchingTeam;
    private int otherAllUnreadCount;

    public static SwitchTeamHelper getInstance() {
        return INSTANCE;
    }

    public boolean isSwitchingTeam() {
        return switchingTeam;
    }

    public void setSwitchingTeam(boolean switchingTeam) {
        this.switchingTeam = switchingTeam;
    }

    /** Unread messages of the user's other teams, shown on the top bar. */
    public void setOtherAllUnreadCount(int count) {
        otherAllUnreadCount = count;
        // Posted on every set, even when the count is unchanged, so the top bar always redraws.
        EventBus.getDefault().post(new TopBadgeCountEvent(count));
    }

    public int getOtherAllUnreadCount() {
        return otherAllUnreadCount;
    }

    /** Logs the user into the team clientId (named teamName) and restarts the app in it. */
    public void doPersonalAuth(final String teamName, final Activity activity, String clientId) {
        // Returns without a toast when a switch is already running or no team id was given.
        if (switchingTeam || TextUtils.isEmpty(clientId)) {
            return;
        }
        // Set before the request so a quick second tap is rejected by the check above.
        switchingTeam = true;
        EmOkHttp.post().url(NewAPIConst.switchTeamApi).addParams("tenantKey", clientId).build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        // A missing data object or a reply that fails to map gives null, which is
                        // treated like a reply without a login key.
                        LoginResult result = data == null ? null : GsonUtil.getObject(data.toString(), LoginResult.class);
                        if (result == null || TextUtils.isEmpty(result.loginkey)) {
                            // The server's msg is passed on; when it is empty, fail falls back to
                            // its default text.
                            fail(response == null ? "" : response.optString("msg"));
                            return;
                        }
                        AppLog.i(TAG, "switched to " + teamName);
                        // The login is cached and the token set before the restart, so the start
                        // screen's requests already use the new team's login.
                        LoginClient.getInstance().cacheLoginInfo(result);
                        EmOkHttp.initOkhttpToken(result.loginkey);
                        LoginClient.saveHasLogin(true);
                        // With no activity the login still changes, but nothing restarts and the
                        // flag stays set.
                        if (activity != null) {
                            Intent intent = new Intent().setClassName(activity, START_ACTIVITY);
                            // NEW_TASK with CLEAR_TASK removes the old stack, so screens of the
                            // former team cannot be returned to.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        fail(e.getMessage());
                    }
                });
    }

    private void fail(String msg) {
        // Cleared first, so the user can try again after the toast.
        switchingTeam = false;
        AppLog.e(TAG, "switch team failed: " + msg);
        AppToast.toastShort(TextUtils.isEmpty(msg) ? "切换团队失败" : msg);
    }
}
