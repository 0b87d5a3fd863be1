/*
 * Builds a chat settings screen whose switches are read from and written back to the app cache:
 * the send-key style, automatic voice-to-text, and downloading original images on mobile networks.
 * The bubble colour is chosen in a separate picker activity and saved to the server through
 * PreferenceClient, then copied into Constants.bubbleColor and the local cache. A further row, the
 * rule for adding outside people to internal groups, appears only when
 * ChatInfoUtils.getInnerAddExternal() returns 3; its current value is loaded from the server and
 * each change is posted back. All setup runs in init, called from onViewCreated, so the view
 * fields are null before then.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.ColorPickActivity;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.module.client.PreferenceClient;
import com.zalmevel.app.imlib.module.client.result.BaseResult;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.avoidOnResult.ActivityResultInfo;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ChatSetFragment extends PBaseFragment implements View.OnClickListener {

    /**
     * Switch whose checked state is the inverse of the cached KEY_SETTING_ENTER_SEND flag.
     */
    private CommonFieldView send_style;
    private RelativeLayout layoutColorPicker;
    private View viewPickedColor;
    private View add_outsiders_divide;
    private CommonFieldView et_add_outsiders;
    /**
     * Index into the two-entry option list, 0 for asking each time and 1 for adding directly; set
     * from the server response and after a successful save.
     */
    private int addOutsidersType;

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_chat;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        if(view != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "227619", "消息设置"));
            // The default back behaviour is turned off, so the left toolbar button is handled by
            // the listener below, which calls finish().
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
                @Override
                public void onClick(View view, TopBar.Type type) {
                    if(type == TopBar.Type.LEFT_TYPE){
                        finish();
                    }
                }
            });
        }

        //发送消息的键盘样式
        send_style = view.findViewById(R.id.send_style);
        send_style.setTitle(LanguageUtil.getTextFromId("257115", "使用独立的发送按钮"));
        send_style.setSubTitle(LanguageUtil.getTextFromId("257116", "开启后，键盘上的发送按钮会被替换成换行"));
        // Missing key reads as false, so on first run the switch shows checked (separate send
        // button).
        boolean oldChecked = AppCacheUtils.get("KEY_SETTING_ENTER_SEND", false);
        // Inverted on purpose: a cached true means the keyboard key sends, which shows the switch
        // unchecked.
        send_style.setChecked(!oldChecked);

        SwitchButton sw_vvt = view.findViewById(R.id.sw_vvt);
        View setting_voice_vtt = view.findViewById(R.id.setting_voice_vtt);
        TextView tv_vvt_desc = view.findViewById(R.id.tv_vvt_desc);
        tv_vvt_desc.setText(LanguageUtil.getTextFromId(getActivity(),"229552","移动端语音消息自动转文字"));
        boolean voiceToTxtEnable = getAppVoiceToTextEnable();
        // Cached as "1" or "0"; an empty string means the user has never chosen, so the server
        // value is used instead.
        String vttCache = AppCacheUtils.get("KEY_SETTING_AUTO_VOICE_T_TXT","");
        //若后台返回没有开启 则该行隐藏
        if(!voiceToTxtEnable){
            setting_voice_vtt.setVisibility(View.GONE);
        }else {
            setting_voice_vtt.setVisibility(View.VISIBLE);
            boolean autoVvtState ;
            // With no local choice the state comes from the server info and is not cached here, so
            // later openings ask the server again until the user toggles the switch.
            if(TextUtils.isEmpty(vttCache)){
                autoVvtState = getAutoVvtState();
            }else {
                 autoVvtState = "1".equals(vttCache);
                // Rewrites the cache in normalised form: "1" stays "1" and any other non-empty
                // string becomes "0".
                AppCacheUtils.putString("KEY_SETTING_AUTO_VOICE_T_TXT", autoVvtState?"1":"0");
            }
            sw_vvt.setChecked(autoVvtState,false);
            sw_vvt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppCacheUtils.putString("KEY_SETTING_AUTO_VOICE_T_TXT",
                            isChecked?"1":"0");
                }
            });
        }
        // Stores the inverse of the switch, keeping the same meaning as the read on the lines
        // above: true means the key sends.
        send_style.setOnCheckedChangeListener(new CommonFieldView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CommonFieldView view, boolean isChecked) {
                AppCacheUtils.putBoolean("KEY_SETTING_ENTER_SEND", !isChecked);
            }
        });

        //自动下载原图
        TextView tv_auto_img = view.findViewById(R.id.tv_auto_img);
        tv_auto_img.setText(LanguageUtil.getTextFromId("229553","移动网络下自动下载原图"));
        SwitchButton sw_btn = view.findViewById(R.id.sw_btn);
        // Defaults to true when the key has never been written.
        sw_btn.setChecked(AppCacheUtils.get("KEY_SETTING_DOWNLOAD_IMG_NET", true));
        sw_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppCacheUtils.putBoolean("KEY_SETTING_DOWNLOAD_IMG_NET", isChecked);
            }
        });

        //气泡设置
        layoutColorPicker = view.findViewById(R.id.layout_color_picker);
        TextView tvColorPicker = view.findViewById(R.id.tv_color_picker);
        viewPickedColor = view.findViewById(R.id.view_picked_color);
        tvColorPicker.setText(LanguageUtil.getTextFromId(mContext, "218522", "气泡设置"));
        layoutColorPicker.setOnClickListener(this);
        // An empty cached colour means no custom choice, and the theme's default bubble colour is
        // used.
        String pickColor = Utils.getPickColorFromCache();
        // Color.parseColor throws for a malformed string; the catch then leaves the preview
        // without a background rather than crashing the screen.
        try {
            viewPickedColor.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3),
                    TextUtils.isEmpty(pickColor)?ImThemeUtils.getChatBubbleColor(mContext):Color.parseColor(pickColor)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //内部群加外部人设置
        add_outsiders_divide = view.findViewById(R.id.add_outsiders_divide);
        et_add_outsiders = view.findViewById(R.id.et_add_outsiders);
        et_add_outsiders.setTitle(LanguageUtil.getTextFromId(getActivity(),"238735","内部群加外部人"));

        // Only the value 3 shows the row; any other value hides both the row and its divider.
        if (ChatInfoUtils.getInnerAddExternal() == 3) {
            add_outsiders_divide.setVisibility(View.VISIBLE);
            et_add_outsiders.setVisibility(View.VISIBLE);
            // The order matters: position 0 and 1 become server values 1 and 2 in saveRequest and
            // are also used as addOutsidersType.
            ArrayList<String> list = new ArrayList<>();
            list.add(LanguageUtil.getTextFromId("238733","每次弹窗询问"));
            list.add(LanguageUtil.getTextFromId("238736","直接添加不再询问"));

            RxBindingUtils.setViewClicks(et_add_outsiders, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if(getActivity() != null){
                        // List-only dialog with no confirm button, so tapping an item is the whole
                        // action and saves it straight away.
                        new EMobileDialog(getActivity(), 8)
                                .setListData(list)
                                .setTitleText(LanguageUtil.getTextFromId("238735", "内部群加外部人"))
                                .setListItemSize(16)
                                .setListItemGravity(Gravity.CENTER)
                                .showConfirmButton(false)
                                .setOnClickItemListener((position, text) -> {
                                    // Skips the save if the fragment has lost its activity by the
                                    // time the item is tapped.
                                    if(getActivity() != null){
                                        saveRequest(position,text);
                                    }
                                })
                                .show();
                    }
                }
            });
            // Loads the current value to label the row; until it arrives the row shows no content.
            requestAddOutsidersSetting(list);
        }else {
            add_outsiders_divide.setVisibility(View.GONE);
            et_add_outsiders.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the server's chat info flag equals "1"; any exception, for example a missing
     * msgInfoData or chatInfo, gives false and hides the voice-to-text row.
     */
    private boolean getAppVoiceToTextEnable(){

        try {
            GetMsgInfo msgInfoData = CommonRequestHelper.getHelper().getMsgInfoData();
            return "1".equals(msgInfoData.chatInfo.getAppVoiceToTextEnable());
        }catch (Exception e){
            return false;
        }
    }
    /**
     * True only when the feature is enabled and the server's own auto setting is 1; like the
     * method above, any exception gives false.
     */
    private boolean getAutoVvtState(){

        try {
            GetMsgInfo msgInfoData = CommonRequestHelper.getHelper().getMsgInfoData();
            if(getAppVoiceToTextEnable() && msgInfoData.chatInfo.getAppVoiceToText() ==1){
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The colour row is the only view registered with this listener.
        if(v == layoutColorPicker){

            Intent intent = new Intent(getActivity(), ColorPickActivity.class);
            // AvoidOnResult starts the picker and delivers its result as a stream, so no
            // onActivityResult override is needed; it is bound to the activity lifecycle so the
            // subscription ends with the activity.
            new AvoidOnResult(getActivity()).startForResult(intent).observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.autoBindLifecycle(getActivity()))
                    .subscribe(new BaseObserver<ActivityResultInfo>() {
                        @Override
                        public void onSuccess(ActivityResultInfo info) {
                            if(info.getResultCode() == Activity.RESULT_OK){
                                Intent resultIntent = info.getData();
                                if(resultIntent != null){
                                    String selectColor = resultIntent.getStringExtra("selectColor");
                                    // A missing flag counts as default, which clears the custom
                                    // colour.
                                    boolean isDefault = resultIntent.getBooleanExtra("isDefault", true);
                                    // Nine-character colours with full alpha are shortened to
                                    // six-digit form, e.g. "#ff3a7bd5" becomes "#3a7bd5"; any
                                    // other alpha value is kept as it is.
                                    if(selectColor != null && selectColor.length() == 9){
                                        if(selectColor.startsWith("#ff")){
                                            selectColor = selectColor.replace("#ff", "#");
                                        }else if(selectColor.startsWith("#FF")){
                                            selectColor = selectColor.replace("#FF", "#");
                                        }
                                    }
                                    setPickedColor(isDefault, selectColor);
                                }
                            }
                        }

                        // A failed or cancelled picker result is ignored.
                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Shows a progress dialog and sends the colour to the server, where an empty string means the
     * default. On code 200 it updates Constants.bubbleColor, the cache and the preview; any other
     * code or an error dismisses the dialog and shows a save-failed toast.
     */
    public void setPickedColor(boolean isDefault, String selectColor) {
        final AppDialogFragment loadingDialog = DialogUtils.getProgressAppDialogFragment("");
        loadingDialog.showDialog(mActivity);
        // Choosing the default sends "" so the server clears the custom colour.
        final String color = isDefault ? "" : selectColor;

        PreferenceClient.getInstance().saveChatCardColor(color).compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult result) throws Exception {
                        loadingDialog.dismiss();
                        // A null or non-200 result leaves every piece of local state unchanged.
                        if (result == null || result.getCode() != 200) {
                            ToastUtils.showShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                            return;
                        }
                        try {
                            // The global and the cache change only after the server confirms, so
                            // local and server values stay in step.
                            Constants.bubbleColor = color;
                            Utils.saveNetPickColorToCache(Constants.bubbleColor);
                            if(viewPickedColor != null){
                                // Parsing here can throw after the global and cache are already
                                // updated; the catch then leaves the old preview in place.
                                viewPickedColor.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3),
                                        isDefault ? ImThemeUtils.getChatBubbleColor(mContext) : Color.parseColor(selectColor)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtils.showShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                    }
                });
    }

    /**
     * Response "2" selects list entry 1 (add directly) and any other non-empty value selects entry
     * 0; an empty response leaves the row unlabelled, and errors are only printed.
     */
    private void requestAddOutsidersSetting(ArrayList<String> list){
        PreferenceClient.getInstance().getInnerAddExternalSetting().as(autoBindLifecycle()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (!TextUtils.isEmpty(s)) {
                    addOutsidersType = 0;
                    if ("2".equals(s)) {  //直接添加
                        addOutsidersType = 1;
                    } else {
                        addOutsidersType = 0;
                    }
                    if (et_add_outsiders != null) {
                        // Uses the same list as the dialog, so the row label always matches one of
                        // the dialog entries.
                        et_add_outsiders.setContent(list.get(addOutsidersType));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Sends position + 1, so asking each time becomes 1 and adding directly becomes 2, which
     * matches the "2" check in requestAddOutsidersSetting. The row text and addOutsidersType
     * change only on code 200; anything else shows a save-failed toast.
     */
    private void saveRequest(int position, String text) {
            PreferenceClient.getInstance().saveInnerAddExternal(position + 1).as(autoBindLifecycle()).subscribe(new Consumer<BaseResult>() {
                @Override
                public void accept(BaseResult result) throws Exception {
                    boolean toast = true;
                    if (result != null && result.getCode() == 200) {
                        toast = false;
                        addOutsidersType = position;
                        if (et_add_outsiders != null) {
                            et_add_outsiders.setContent(text);
                        }
                    }
                    if (toast) {
                        ToastUtils.showShort(LanguageUtil.getTextFromId("57363","保存失败"));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showShort(LanguageUtil.getTextFromId("57363","保存失败"));
                }
            });
    }
}
