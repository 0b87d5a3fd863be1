/*
 * Shows the current user's other logged-in devices, lets the user log any of them out, and lets
 * the user lock or unlock PC-type sessions and switch mobile notifications. onViewCreated binds
 * the views, fetches the device list, registers a NoticeHandler and a broadcast receiver, and
 * onDestroy undoes both registrations. deviceInfoList is shared by reference with ClientAdapter,
 * so every change to it needs a notify call before rows update. Lock states live in mLockMap under
 * the keys "pc" and "app-pc", and the lock API calls, notice messages and the receiver keep that
 * map current. appPushConfig drives the notification toggle and stays null until the server first
 * answers.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundFrameLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.domain.UiDeviceInfo;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录设备
 *
 */
public class LoginClientListFragment extends BaseFragment {
    /**
     * Bundle key that newInstance stores the device list under.
     */
    public static final String CLIENT_LIST = "dataList";

    /**
     * Backing list for the adapter: ClientAdapter keeps this same instance, so additions and
     * removals here show up only after a notify call on clientAdapter.
     */
    private final List<UiDeviceInfo> deviceInfoList = new ArrayList<>();
    private final ClientAdapter clientAdapter = new ClientAdapter(deviceInfoList);
    private RecyclerView clientList;
    private RoundFrameLayout disturbLayout;
    private ImageView disturbIcon;
    private TextView tvDisturb;
    /**
     * Boxed so that null means the server has not answered yet; confirmAppPushConfig and
     * switchAppPushConfig both do nothing while it is null.
     */
    private Integer appPushConfig;

    /**
     * The cast to Serializable fails at runtime unless the passed list's class implements
     * Serializable, as ArrayList does.
     */
    public static LoginClientListFragment newInstance(List<UiDeviceInfo> info) {
        Bundle args = new Bundle();
        args.putSerializable(CLIENT_LIST, (Serializable) info);
        LoginClientListFragment fragment = new LoginClientListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_login_client_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * The order matters: initView must bind the views before getDeviceList or a notice callback
     * can touch disturbLayout or tvDisturb.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        initView(view);
        getDeviceList();
        registerNoticeListener();
        registerUnlLockReceiver();
    }

    /**
     * Listens for the unlock-success broadcast so lock states are fetched again when another
     * screen unlocks a device.
     */
    private void registerUnlLockReceiver() {
        try {
            IntentFilter filter = new IntentFilter("ACTION_REFRESH_UNLOCK_SUCCESS");
            WeaverIM.registerPermissionBroadcast(mContext, mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapped in try because unregisterReceiver throws IllegalArgumentException when the receiver
     * was never registered, for example if registration failed above.
     */
    private void unRegisterUnLockReceiver() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNoticeListener() {
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    /**
     * Fetches lock states for the "pc" and "app-pc" groups into mLockMap; a group missing from the
     * response keeps its old entry, or none, which hides its lock controls in setLockStatus.
     */
    private void getLockStatus() {
        EmOkHttp.get().url(NewAPIConst.queryLockInfoApi).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(@Nullable JSONObject respJson, int statusCode) {
                try {
                    if (respJson != null && respJson.has("data")) {
                        AppLog.i("queryLockInfoApi", respJson.toString());
                        JSONObject dataInfo = respJson.optJSONObject("data");
                        if (dataInfo != null) {
                            if (dataInfo.has("pc")) {
                                JSONObject pcObject = dataInfo.optJSONObject("pc");
                                if (pcObject != null && pcObject.has("lockStatus")) {
                                    String lockStatus = pcObject.optString("lockStatus");
                                    // Only the two listed strings count as unlocked; any other
                                    // lockStatus value stores true, so the row shows as locked.
                                    if (!"NO_LOCK".equals(lockStatus) && !"NO_LUCK".equals(lockStatus)) {
                                        mLockMap.put("pc", true);
                                    } else {
                                        mLockMap.put("pc", false);
                                    }
                                }
                            }

                            if (dataInfo.has("app-pc")) {
                                JSONObject appPcObject = dataInfo.optJSONObject("app-pc");
                                if (appPcObject != null && appPcObject.has("lockStatus")) {
                                    String lockStatus = appPcObject.optString("lockStatus");
                                    if (!"NO_LOCK".equals(lockStatus) && !"NO_LUCK".equals(lockStatus)) {
                                        mLockMap.put("app-pc", true);
                                    } else {
                                        mLockMap.put("app-pc", false);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs after success, after a parse failure and, in onError, after a network
                // error, so the rows are redrawn once the device list has been filled even if the
                // lock query fails.
                clientAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetException error) {
                clientAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks for the current user's status, keeps that user's other online devices and then queries
     * lock states, whose callbacks perform the adapter refresh for the newly added rows.
     */
    private void getDeviceList() {
        WeaverIMClient.getInstance()
                .getUserStatus(
                        Collections.singletonList(WeaverIMClient.getInstance().getCurrentUserInfo()))
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<UiUserStatus>>() {
                    @Override
                    public void accept(List<UiUserStatus> uiUserStatuses) throws Exception {
                        for (UiUserStatus uiUserStatus : uiUserStatuses) {
                            // Only the first status that belongs to the logged-in user is used;
                            // the break below stops the loop after it, even when its device list
                            // is null.
                            if (!uiUserStatus.getUser().isLoginUser()) {
                                continue;
                            }
                            List<UiDeviceInfo> list = uiUserStatus.getDeviceInfoList();
                            if (list != null) {
                                // drop this device and offline devices
                                Iterator<UiDeviceInfo> it = list.iterator();
                                while (it.hasNext()) {
                                    UiDeviceInfo deviceInfo = it.next();
                                    // A device whose type equals this client's own type is treated
                                    // as this device and dropped, and login status 0 counts as
                                    // offline.
                                    if (deviceInfo.getDeviceType() == WeaverIMClient.getInstance()
                                            .getDeviceType()
                                        || deviceInfo.getLoginStatus() == 0) {
                                        it.remove();
                                    }
                                }
                                // Appends without clearing, so each call adds to whatever the list
                                // already holds.
                                deviceInfoList.addAll(list);
                                // The push config matters only while a PC is online, so it is
                                // fetched once if any kept device reports pcOnline.
                                for (UiDeviceInfo uiDeviceInfo : deviceInfoList) {
                                    if (uiDeviceInfo.pcOnline()) {
                                        getAppPushConfig();
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Called whether or not a matching user was found.
                        getLockStatus();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * On success stores the value and shows the notification toggle; errors are only printed,
     * leaving appPushConfig unchanged.
     */
    private void getAppPushConfig() {
        WeaverIMClient.getInstance()
                .getAppPushConfig()
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        appPushConfig = integer;
                        renderDisturbStatus();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Callers only invoke this after appPushConfig has been set, since the comparison below
     * unboxes it.
     */
    private void renderDisturbStatus() {
        // Value 0 counts as open and gives the primary-colour background and et_ic_disturb icon;
        // any other value, such as 1, gives grey #BBBBBB and et_ic_dont_disturb.
        boolean isOpen = appPushConfig == 0;
        disturbLayout.setVisibility(View.VISIBLE);
        tvDisturb.setVisibility(View.VISIBLE);
        disturbLayout
                .getDelegate()
                .setBackgroundColor(
                        isOpen ? ImThemeUtils.getPrimaryColor(mContext) : Color.parseColor("#BBBBBB"));
        disturbIcon.setImageResource(isOpen ? R.drawable.et_ic_disturb : R.drawable.et_ic_dont_disturb);
        tvDisturb.setText(isOpen ? LanguageUtil.getTextFromId("83463", "移动端通知已开启")
                                 : LanguageUtil.getTextFromId("83462", "移动端通知已关闭"));
    }

    /**
     * The toggle views stay in their layout state until renderDisturbStatus makes them visible.
     */
    private void initView(View view) {
        clientList = view.findViewById(R.id.client_list);
        clientList.setLayoutManager(new LinearLayoutManager(getActivity()));
        clientList.setAdapter(clientAdapter);
        getTopBar().setTitle(LanguageUtil.getTextFromId("83442", "已登录设备"));
        disturbLayout = view.findViewById(R.id.et_btnDisturbLayout);
        disturbIcon = view.findViewById(R.id.et_ivDisturb);
        tvDisturb = view.findViewById(R.id.et_tvDisturb);
        disturbLayout.setOnClickListener(this::confirmAppPushConfig);
    }

    /**
     * Asks for confirmation before switching; the dialog text depends on the current value, so 0
     * shows the "turn off" warning and 1 the "turn on" one.
     */
    private void confirmAppPushConfig(View view) {
        // Ignores taps until getAppPushConfig has delivered a value.
        if (appPushConfig == null) {
            return;
        }
        EMobileDialog dialog = new EMobileDialog(mContext);
        // When the screenshot setting is "1", FLAG_SECURE stops the dialog window from being
        // captured in screenshots or shown on insecure displays.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText(
                        LanguageUtil.getTextFromId(mContext, "56799", "温馨提示"))
                .setContentText(
                        appPushConfig == 0
                                ? LanguageUtil.getTextFromId(
                                "83467", "关闭后，当电脑端在线时，移动端将不再接收新消息通知！")
                                : LanguageUtil.getTextFromId(
                                        "83466",
                                        "开启后，当电脑端在线时，移动端将正常接收新消息通知！"))
                .setTitleContentGravity(Gravity.START)
                .setButtonGravity(Gravity.END)
                .setConfirmClickListener(
                        new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog sweetAlertDialog) {
                                // The switch request is sent only after the user confirms.
                                sweetAlertDialog.dismissWithAnimation();
                                switchAppPushConfig();
                            }
                        })
                .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                .setCancelClickListener(
                        new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog sweetAlertDialog, boolean outside) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                .show();
    }

    /**
     * Flips the setting on the server and, on success, updates the local value, tells every
     * registered NoticeHandler and redraws the toggle.
     */
    private void switchAppPushConfig() {
        if (appPushConfig != null) {
            // Toggles between the two values: 0 becomes 1 and anything else becomes 0.
            int flag = appPushConfig == 0 ? 1 : 0;

            WeaverIMClient.getInstance()
                    .setAppPushConfig(flag)
                    .compose(RxThreadUtils.completableToMain())
                    .as(autoBindLifecycle())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            appPushConfig = flag;
                            // Handlers are told only after the server confirmed the change, so a
                            // failed request leaves both local state and listeners untouched.
                            for (NoticeHandler noticeHandler : WeaverIMClient.getNoticeHandlerList()) {
                                noticeHandler.onAppPushConfigChanged(flag);
                            }
                            renderDisturbStatus();
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Receives device status changes and common messages from the IM client once
     * registerNoticeListener has added it.
     */
    NoticeHandler mNoticeHandler = new NoticeHandler() {

        @Override
        public void onStatusChanged(
                User user, UiDeviceInfo uiDeviceInfo) {
            // Status changes for other users are ignored.
            if (user.isLoginUser()) {
                // Removes every entry with the same device type before re-adding, so a type
                // appears at most once; for example an update with status 2 replaces the old entry
                // and one with status 0 removes it.
                Iterator<UiDeviceInfo> it = deviceInfoList.iterator();
                while (it.hasNext()) {
                    UiDeviceInfo d = it.next();
                    if (d.getDeviceType() == uiDeviceInfo.getDeviceType()) {
                        it.remove();
                    }
                }
                if (uiDeviceInfo.getLoginStatus() != 0) {
                    deviceInfoList.add(uiDeviceInfo);
                }
                clientAdapter.notifyDataSetChanged();
                // Re-fetches the push config when a PC is online, otherwise hides the toggle,
                // because the setting only applies while a PC is present.
                boolean hasPC = false;
                for (UiDeviceInfo uiDevice : deviceInfoList) {
                    if (uiDevice.pcOnline()) {
                        hasPC = true;
                        getAppPushConfig();
                        break;
                    }
                }
                if (!hasPC) {
                    disturbLayout.setVisibility(View.GONE);
                    tvDisturb.setVisibility(View.GONE);
                }
                // Switches between the empty page and the list after each change.
                if (deviceInfoList.isEmpty()) {
                    showEmptyPage();
                } else {
                    hideEmptyPage();
                }
            }
        }

        @Override
        public void onCommonMsgReceived(CommMsgData msg) {
            super.onCommonMsgReceived(msg);
            try {
                // Only message type 101 carrying a JSON body with a label is examined; parse
                // errors are caught and printed.
                if (null != msg && msg.getMsg_type() == 101) {
                    String msgInfo = msg.getMsg();
                    if (!TextUtils.isEmpty(msgInfo)) {
                        JSONObject obj = new JSONObject(msgInfo);
                        String label = obj.has("label") ? obj.optString("label") : "";
                        if (!TextUtils.isEmpty(label)) {
                            // Either of these two labels triggers a fresh lock-state query.
                            if ("close_notice".equals(label) || "awaken_notice".equals(label)) {
                                getLockStatus();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Click handler for a row's logout button; it captures the device and adapter position at bind
     * time and passes both to kickPc after confirmation.
     */
    public class logoutListener implements View.OnClickListener {
        private UiDeviceInfo deviceInfo;
        private int position;

        public logoutListener(UiDeviceInfo deviceInfo, int position) {
            this.deviceInfo = deviceInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Builds the prompt from localized pieces around the device type's display text.
            String content = LanguageUtil.getTextFromId("79790", "确定要退出")
                    + IMUtils.getDeviceTypeTxt(deviceInfo.getDeviceType())
                    + LanguageUtil.getTextFromId("70122", "端")
                    + "?";
            EMobileDialog dialog = new EMobileDialog(getActivity(), 0);
            if ("1".equals(Config.and_screenshot)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog.setTitleText(LanguageUtil.getTextFromId(getActivity(), "40291", "提示"))
                    .setContentText(content)
                    .setConfirmClickListener(
                            new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    kickPc(deviceInfo, position);
                                }
                            })
                    .setCancelClickListener(
                            new EMobileDialog.OnDialogCancelListener() {
                                @Override
                                public void onClick(EMobileDialog sweetAlertDialog, boolean outside) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                    .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                    .show();
        }
    }

    /**
     * Rows of device types 9, 7 or 8 use the "app-pc" lock key; a null device gives false.
     */
    public static boolean isAppPCType(UiDeviceInfo uiDeviceInfo) {
        return uiDeviceInfo != null
                && (uiDeviceInfo.getDeviceType() == 9
                        || uiDeviceInfo.getDeviceType() == 7
                        || uiDeviceInfo.getDeviceType() == 8);
    }

    /**
     * Rows of device types 5 or 6 use the "pc" lock key; a null device gives false.
     */
    public static boolean isPCType(UiDeviceInfo uiDeviceInfo) {
        return uiDeviceInfo != null
                && (uiDeviceInfo.getDeviceType() == 5
                        || uiDeviceInfo.getDeviceType() == 6);
    }

    /**
     * Lock state per key, "pc" or "app-pc": true locked, false unlocked, missing means unknown;
     * filled by getLockStatus, lockDevice and unLockDevice and read by setLockStatus and
     * doLockOrUnLock.
     */
    private Map<String, Boolean> mLockMap = new HashMap<>();

    /**
     * Unlocking runs at once, while locking asks first: a stored true calls unLockDevice directly,
     * and false or a missing entry opens the lock confirmation.
     */
    private void doLockOrUnLock(String key, UiDeviceInfo uiDeviceInfo) {
        if ((mLockMap.get(key) != null) && (mLockMap.get(key)).booleanValue()) {
            unLockDevice(key);
        } else {
            lockOrUnLockConfirm(key, uiDeviceInfo);
        }
    }

    /**
     * Confirms locking the given device's group and calls lockDevice with the key on confirm;
     * cancel only dismisses.
     */
    private void lockOrUnLockConfirm(String key, final UiDeviceInfo deviceInfo) {
        String content = LanguageUtil.getTextFromId("238189", "确定要锁定") + IMUtils.getDeviceTypeTxt(deviceInfo.getDeviceType()) +
                LanguageUtil.getTextFromId("70122", "端") + "?";
        EMobileDialog dialog = new EMobileDialog(getActivity(), 0);
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText(LanguageUtil.getTextFromId(getActivity(), "40291", "提示"))
                .setContentText(content)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        lockDevice(key);
                    }
                })
                .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                    @Override
                    public void onClick(EMobileDialog sweetAlertDialog, boolean outside) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .setCancelText(LanguageUtil.getTextFromId(mContext, "40290", "取消"))
                .show();
    }

    /**
     * Shows the lock label, icon and divider only when the key has a known state; a missing entry
     * hides all three.
     */
    private void setLockStatus(TextView lockStatus, String key, ImageView lockImage, View line) {
        Boolean lockType = mLockMap.get(key) == null ? null : (mLockMap.get(key));
        // lockStatus and lockImage are null-checked here, but the else branch calls them without
        // checks.
        if (lockType != null && lockStatus != null && lockImage != null) {
            lockImage.setVisibility(View.VISIBLE);
            lockStatus.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // Locked uses the primary colour and lock icon; unlocked uses color_999999 and the
            // unlock icon, tinted with SRC_IN so the drawable takes the text colour.
            if (lockType) {
                lockStatus.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
                lockImage.setImageResource(R.drawable.login_client_lock_icon);
                lockImage.setColorFilter(
                        ImThemeUtils.getPrimaryColor(mContext),
                        PorterDuff.Mode.SRC_IN);
                lockStatus.setText(LanguageUtil.getTextFromId("238187", "已锁定"));
            } else {
                lockStatus.setTextColor(getResources().getColor(R.color.color_999999));
                lockImage.setImageResource(R.drawable.login_client_unlock_icon);
                lockImage.setColorFilter(
                        getResources().getColor(R.color.color_999999),
                        PorterDuff.Mode.SRC_IN);
                lockStatus.setText(LanguageUtil.getTextFromId("238188", "未锁定"));
            }
        } else {
            line.setVisibility(View.GONE);
            lockImage.setVisibility(View.GONE);
            lockStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts ACTION_REFRESH_CLIENT_HEADER after a lock change so listeners elsewhere can
     * redraw; skipped when the fragment has no activity.
     */
    private void refreshHeader() {
        try {
            if (getActivity() != null) {
                Intent refreshIntent = new Intent("ACTION_REFRESH_CLIENT_HEADER");
                WeaverIM.sendPermissionBroadcast(getActivity(), refreshIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the lock key as the "dtu" parameter; only a response code of 200 marks the key locked
     * and refreshes rows and header.
     */
    private void lockDevice(final String dtu) {
        EmOkHttp.get().url(NewAPIConst.lockDeviceApi).addParams("dtu", dtu).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(@Nullable JSONObject respJson, int statusCode) {
                if (respJson != null) {
                    // Other codes show the failure toast and leave mLockMap unchanged.
                    if (respJson.optInt("code") == 200) {
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "238190", "锁定成功"));
                        mLockMap.put(dtu, true);
                        clientAdapter.notifyDataSetChanged();
                        refreshHeader();
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "238191", "锁定失败"));
                    }
                }
            }

            @Override
            public void onError(NetException error) {
                AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "238191", "锁定失败"));
            }
        });
    }

    /**
     * Same flow as lockDevice with the opposite state, but a null response also shows the failure
     * toast here.
     */
    private void unLockDevice(String dtu) {
        EmOkHttp.get().addParams("dtu", dtu).url(NewAPIConst.unLockDeviceApi).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject respJson, int statusCode) {
                if (respJson != null && respJson.optInt("code") == 200) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "57137", "解锁成功"));
                    mLockMap.put(dtu, false);
                    clientAdapter.notifyDataSetChanged();
                    refreshHeader();
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "238192", "解锁失败"));
                }
            }

            @Override
            public void onError(NetException error) {
                AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "238192", "解锁失败"));
            }
        });
    }

    /**
     * Logs out all sessions of the device's type; on success updates the list and notifies
     * listeners, on error shows the server's message.
     */
    public void kickPc(UiDeviceInfo deviceInfo, final int position) {
        WeaverIMClient.getInstance().kickOfflineByType(deviceInfo.getDeviceType(), new Callback() {

            @Override
            public void onSuccess() {
                // The captured position is bounds-checked because the list may have shrunk since
                // the row was bound.
                if (position >= 0 && position < deviceInfoList.size()) {
                    deviceInfoList.remove(position);
                    clientAdapter.notifyItemRemoved(position);
                }
                boolean hasPC = false;
                for (UiDeviceInfo uiDevice : deviceInfoList) {
                    if (uiDevice.pcOnline()) {
                        hasPC = true;
                        break;
                    }
                }
                // Hides the notification toggle once no remaining device reports pcOnline.
                if (!hasPC) {
                    disturbLayout.setVisibility(View.GONE);
                    tvDisturb.setVisibility(View.GONE);
                }

                // Status is set to 0 before notifying, so any handler that applies onStatusChanged
                // logic like mNoticeHandler's removes the device rather than re-adding it.
                deviceInfo.setLoginStatus(0);

                // Iterates over every handler in the client's list, not only this fragment's.
                for (NoticeHandler noticeHandler : WeaverIMClient.getNoticeHandlerList()) {
                    noticeHandler.onStatusChanged(WeaverIMClient.getInstance().getCurrentUserInfo(),
                            deviceInfo);
                }
                if (deviceInfoList.isEmpty()) {
                    showEmptyPage();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                AppToast.toastShort(errorMsg.getErrorMsg());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registrations made in onViewCreated.
        unRegisterUnLockReceiver();
        WeaverIMClient.getNoticeHandlerList().remove(mNoticeHandler);
    }

    /**
     * Binds rows from the list given at construction, which newInstance-created fragments pass as
     * deviceInfoList.
     */
    public class ClientAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<UiDeviceInfo> deviceInfo;

        public ClientAdapter(List<UiDeviceInfo> deviceData) {
            this.deviceInfo = deviceData;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LoginClientListFragment.ViewHolder(
                    LayoutInflater.from(getActivity())
                            .inflate(
                                    R.layout.et_list_item_login_client,
                                    parent,
                                    false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Title text is the device type's display text plus a logged-in label, with a
            // bracketed "away" suffix when login status is 2.
            final UiDeviceInfo uiDeviceInfo = deviceInfo.get(position);
            String typeStr = IMUtils.getDeviceTypeTxt(uiDeviceInfo.getDeviceType()) + " " +
                    LanguageUtil.getTextFromId("83443", "已登录");
            if (uiDeviceInfo.getLoginStatus() == 2) {
                typeStr += ("（" + LanguageUtil.getTextFromId("83444", "离开") + "）");
            }
            holder.client_name.setText(typeStr);
            // A login time of 0 is replaced by the current time when shown.
            if (0 == uiDeviceInfo.getLoginTime()) {
                holder.login_time.setText(DateTimeUtils.getSimpleDateTimeDisplay(System.currentTimeMillis()));
            } else {
                holder.login_time.setVisibility(View.VISIBLE);
                holder.login_time.setText(DateTimeUtils.getSimpleDateTimeDisplay(uiDeviceInfo.getLoginTime()));
            }

            // Picks the lock key by device type; other types hide the lock controls entirely.
            if (isAppPCType(uiDeviceInfo)) {
                setLockStatus(
                        holder.clientLockStatus, "app-pc", holder.clientImageView, holder.clientSplitView);
            } else if (isPCType(uiDeviceInfo)) {
                setLockStatus(holder.clientLockStatus, "pc", holder.clientImageView, holder.clientSplitView);
            } else {
                holder.clientSplitView.setVisibility(View.GONE);
                holder.clientLockStatus.setVisibility(View.GONE);
                holder.clientImageView.setVisibility(View.GONE);
            }

            // The click handler checks the device type again at click time and does nothing for
            // non-PC rows.
            RxBindingUtils.setViewClicks(
                    holder.clientLockStatus,
                    new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (isAppPCType(uiDeviceInfo)) {
                                doLockOrUnLock("app-pc", uiDeviceInfo);
                            } else if (isPCType(uiDeviceInfo)) {
                                doLockOrUnLock("pc", uiDeviceInfo);
                            }
                        }
                    });

            holder.client_logout.setText(
                    LanguageUtil.getTextFromId(
                            LoginClientListFragment.this.getActivity(), "57305", "退出"));
            holder.client_logout.setTextColor(themeUtils.getColorPrimary());
            // A new listener per bind captures this binding's device and position.
            holder.client_logout.setOnClickListener(new logoutListener(uiDeviceInfo, position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return deviceInfo != null ? deviceInfo.size() : 0;
        }
    }

    /**
     * Handles the unlock-success broadcast by re-querying lock states, which also redraws the
     * rows.
     */
    private BroadcastReceiver mReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("ACTION_REFRESH_UNLOCK_SUCCESS".equals(action)) {
                        getLockStatus();
                    }
                }
            };

    /**
     * Looks up the row's views once per holder so onBindViewHolder can reuse them.
     */
    public class ViewHolder extends BaseViewHolder {
        private TextView client_name;
        private TextView login_time;
        private TextView client_logout;
        private TextView clientLockStatus;
        private ImageView clientImageView;
        private View clientSplitView;

        public ViewHolder(View itemView) {
            super(itemView);
            client_name = itemView.findViewById(R.id.client_name);
            login_time = itemView.findViewById(R.id.login_time);
            client_logout = itemView.findViewById(R.id.client_logout);
            clientLockStatus = itemView.findViewById(R.id.client_lock_status);
            clientImageView = itemView.findViewById(R.id.lock_icon);
            clientSplitView = itemView.findViewById(R.id.split_line);
        }
    }
}
