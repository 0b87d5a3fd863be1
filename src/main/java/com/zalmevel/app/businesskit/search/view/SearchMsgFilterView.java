/*
 * Shows a row of pill-shaped filter chips for a message search: session type, message type, sender
 * and send time, plus a reset label. init must run first, because it inflates the layout, builds
 * the chips, binds their clicks and copies the incoming condition into chip text. Each chip opens
 * a picker, a user selector or a date dialog. That callback writes msgAdvanceParam.cond, restyles
 * the chip through setValue or setDefaultValue, sets flags on the host fragment and passes the
 * same param object to OnFilterChanged. The host given to init decides which chips are visible and
 * whether the msg_*_2 or the msg_*_3 flags are written.
 */
package com.zalmevel.app.businesskit.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SearchMessageMainContainerFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.search.fragment.SearchMsgAdvanceFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.PickerView.OptionsViewListener;
import com.zalmevel.app.businesskit.util.PickerView.PickerViewUtil;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.OpertaionDate;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SearchMsgFilterView extends LinearLayout {
    /**
     * Receives the view's own msgAdvanceParam instance, not a copy, so later chip edits keep
     * changing it until a reset swaps in a new object.
     */
    public interface OnFilterChanged{
        void onChange(MsgAdvanceParam param);
    }
    /**
     * Current search condition that all chips edit in place; its identity is also checked by
     * pending sender lookups to drop results that arrive after a reset.
     */
    private MsgAdvanceParam msgAdvanceParam;
    private OnFilterChanged mOnFilterChanged;

    public SearchMsgFilterView(Context context) {
        this(context, null);
    }

    public SearchMsgFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the context; no children exist until init inflates the layout, so the chip
     * fields stay null until then.
     */
    public SearchMsgFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private View rootView;
    /**
     * Cast to Activity when hiding the soft keyboard; a non-Activity context makes that cast
     * throw, and the catch blocks absorb it.
     */
    Context context;
    TextView sessionTypeTv;
    TextView msgTypeTv;
    TextView senderTv;
    TextView sendTime;
    /**
     * Middle title label of whichever options picker opened last; both pickers reassign it in
     * customLayout and update it while the user scrolls.
     */
    private TextView tv_middle;
    /**
     * Kept in fields so the finish button inside the picker layout can reach the picker to return
     * data and dismiss it.
     */
    private OptionsPickerView<String> pickerView;
    private OptionsPickerView<String> msgTypePickerView;
    private SearchMessageMainContainerFragment searchMessageMainContainerFragment;
    /**
     * Read once in init and used by setValue for stroke and text, so it is 0 until init has run.
     */
    @ColorInt
    int primaryColor;
    /**
     * A null param is replaced with a fresh MsgAdvanceParam, so every later cond access has an
     * object to work on.
     */
    public void init(MsgAdvanceParam param, BaseFragment fragment){
        msgAdvanceParam = param;
        if (msgAdvanceParam == null){
            msgAdvanceParam = new MsgAdvanceParam();
        }
        // Only these two host types are recognised; any other BaseFragment leaves both host fields
        // null, and the view then updates only its own param and chips.
        if(fragment instanceof SearchDetailFragment){
            detailFragment = (SearchDetailFragment) fragment;
        }else if(fragment instanceof SearchMessageMainContainerFragment){
            searchMessageMainContainerFragment = (SearchMessageMainContainerFragment) fragment;
        }
        this.primaryColor = ThemeUtils.getColorPrimary(context);
        // Inflating with this as root attaches the layout directly to the view, so reset_tv and
        // filter_item_layout are its descendants.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_msg_filter, this);
        LinearLayout item_layout = rootView.findViewById(R.id.filter_item_layout);
        TextView resetTv = rootView.findViewById(R.id.reset_tv);
        resetTv.setTextColor(primaryColor);
        resetTv.setText(LanguageUtil.getTextFromId("71173", "重置"));
        // getNormalTv stores each label as the chip's tag, which setDefaultValue later uses to
        // restore the unselected text.
        sessionTypeTv = getNormalTv(LanguageUtil.getTextFromId("106140", "会话类型"));
        msgTypeTv = getNormalTv(LanguageUtil.getTextFromId("103488", "消息类型"));
        senderTv = getNormalTv(LanguageUtil.getTextFromId("124155", "发送人"));
        sendTime = getNormalTv(LanguageUtil.getTextFromId("106142", "发送时间"));
        item_layout.addView(sessionTypeTv);
        item_layout.addView(msgTypeTv);
        item_layout.addView(senderTv);
        item_layout.addView(sendTime);
        RxBindingUtils.setViewClicks(sessionTypeTv, (v) -> {
            showChatTypeOptions();
        });
        RxBindingUtils.setViewClicks(msgTypeTv, (v) -> {
            showMessageTypeOptions();
        });
        RxBindingUtils.setViewClicks(senderTv, (v) -> {
            startSelectUserMethod();
        });
        RxBindingUtils.setViewClicks(sendTime, (v) -> {
            showSendTimeDialog();
        });
        RxBindingUtils.setViewClicks(resetTv, (v) -> {
            resetSearchOptions();
        });

        // In the container host the session-type and message-type chips are hidden, so only sender
        // and send time can be filtered there.
        if(searchMessageMainContainerFragment != null){
            sessionTypeTv.setVisibility(GONE);
            msgTypeTv.setVisibility(GONE);
        }else {
            sessionTypeTv.setVisibility(VISIBLE);
            msgTypeTv.setVisibility(VISIBLE);
        }

        if(detailFragment != null){
            // fromValue normalises the stored type and the result is written back, so cond.type
            // always holds a value the enum knows. msg_chat_type_2 is set even when the type is
            // "all".
            SearchMsgAdvanceFragment.SearchChatType type = SearchMsgAdvanceFragment.SearchChatType.fromValue(msgAdvanceParam.cond.type);
            msgAdvanceParam.cond.type = type.getValue();
            detailFragment.msg_chat_type_2 = true;
            setValue(sessionTypeTv, type.getName());

            // Unlike the chat type, an "all" message kind clears msg_kind_2 and any other kind
            // sets it; the same rule is used in the picker callback and in reset.
            SearchMsgAdvanceFragment.MessageTypes messageTypes = SearchMsgAdvanceFragment.MessageTypes.fromValue(msgAdvanceParam.cond.kind);
            msgAdvanceParam.cond.kind = messageTypes.getValue();
            if (messageTypes != SearchMsgAdvanceFragment.MessageTypes.TYPE_ALL) {
                detailFragment.msg_kind_2 = true;
            }else {
                detailFragment.msg_kind_2 = false;
            }
            setValue(msgTypeTv, messageTypes.getName());
        }

        setSendTimeUi();
        // The sender chip text is not rebuilt from cond.senders here. It is read from the host's
        // req_users cache under add_sender, which startSelectUserMethod fills with the joined
        // names.
        if(msgAdvanceParam.cond.senders != null && !msgAdvanceParam.cond.senders.isEmpty()){
            if (detailFragment != null){
                setValue(senderTv, detailFragment.req_users.get(SearchAttributeFragment.SelectAddType.add_sender));
            }
            else if (searchMessageMainContainerFragment != null) {
                setValue(senderTv, searchMessageMainContainerFragment.req_users.get(SearchAttributeFragment.SelectAddType.add_sender));
            }
        }
    }

    /**
     * The chip is 28dp tall with a 14dp corner radius, half the height, so its ends are fully
     * round. Its width is clamped to 28–110dp with a single ellipsized line.
     */
    private TextView getNormalTv(String txt){
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(28f));
        layoutParams.setMarginStart(SizeUtils.dp2px(10));
        textView.setLayoutParams(layoutParams);
        textView.setMinWidth(SizeUtils.dp2px(28));
        textView.setMaxWidth(SizeUtils.dp2px(110));
        textView.setPadding(SizeUtils.dp2px(12), 0,  SizeUtils.dp2px(12), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context,R.color.commo_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(txt);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.color_F5F5F5));
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(14f));
        textView.setBackground(gradientDrawable);
        textView.setTag(txt);
        return textView;
    }

    /**
     * Selected style: white fill, 1dp stroke and text in the theme's primary colour. Used whenever
     * a chip carries an active filter value.
     */
    public void setValue(TextView tv, String txt){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
        gradientDrawable.setStroke(SizeUtils.dp2px(1f), this.primaryColor);
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(14f));
        tv.setBackground(gradientDrawable);
        tv.setTextColor(this.primaryColor);
        tv.setText(txt);
    }

    /**
     * Unselected style. The text comes back from the String tag set by getNormalTv, and a chip
     * without such a tag is left blank.
     */
    public void setDefaultValue(TextView tv){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.color_F5F5F5));
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(14f));
        tv.setBackground(gradientDrawable);
        tv.setTextColor(ContextCompat.getColor(context,R.color.commo_text_color));
        if (tv.getTag() != null && tv.getTag() instanceof String){
            tv.setText((String) tv.getTag());
        }else {
            tv.setText("");
        }
    }

    /**
     * The keyboard is hidden first so it doesn't overlap the picker; if context is not an Activity
     * the cast fails, the trace is printed and the picker still opens.
     */
    private void showChatTypeOptions(){
        try {
            KeyboardUtils.hideSoftInput((Activity) context);
        }catch (Exception e){
            e.printStackTrace();
        }
        // List order matters: onOptionsSelect writes the matched position, not an enum value, into
        // cond.type. Picking the third entry, the group type, stores 2.
        List<String> types = new ArrayList<>();
        types.add(SearchMsgAdvanceFragment.SearchChatType.TYPE_ALL.name);
        types.add(SearchMsgAdvanceFragment.SearchChatType.TYPE_PRIVATE.name);
        types.add(SearchMsgAdvanceFragment.SearchChatType.TYPE_GROUP.name);

        pickerView = PickerViewUtil.showOptionsView(types, sessionTypeTv.getText().toString(), new OptionsViewListener() {
            @Override
            public void customLayout(View view) {
                TextView finishTv = (TextView) view.findViewById(R.id.tv_finish);
                finishTv.setText(LanguageUtil.getTextFromId(
                    "40060",
                    "确定"
                ));
                finishTv.setTextColor(primaryColor);
                TextView cane = (TextView) view.findViewById(R.id.tev_cancel);
                cane.setText(LanguageUtil.getTextFromId(
                    "40290",
                    "取消"
                ));
                cane.setTextColor(primaryColor);
                tv_middle = (TextView) view.findViewById(R.id.tev_picked_time);
                String hintText = LanguageUtil.getTextFromId(
                    "53501",
                    "请选择"
                );
                // The middle title starts as the chip's current text and falls back to the
                // localised hint only when that text is empty.
                String v = sessionTypeTv.getText() != null && !TextUtils.isEmpty(sessionTypeTv.getText().toString()) ? sessionTypeTv.getText().toString() : hintText;
                tv_middle.setText(v);
                // The finish button is rebound so it returns the highlighted option to the
                // listener and then closes the picker.
                finishTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
            }

            @Override
            public void onOptionsSelect(String item) {
                setValue(sessionTypeTv, item);
                // The chosen text is matched back to its position in types, and that index becomes
                // cond.type; if nothing matches, type stays unchanged but the chip text still
                // changes.
                for (int i =0;i<types.size();i++){
                    if (types.get(i).equals(sessionTypeTv.getText().toString())){
                        msgAdvanceParam.cond.type = i;

                        if (detailFragment != null){
                            detailFragment.msg_chat_type_2 = true;
                        }
                        break;
                    }
                }
                // The listener is called after every confirmed selection, even when the same value
                // is picked again.
                if (mOnFilterChanged != null) {
                    mOnFilterChanged.onChange(msgAdvanceParam);
                }
            }

            @Override
            public void onOptionsSelectChanged(String item) {
                tv_middle.setText(item);
            }

            @Override
            public void onDismiss(BasePickerView pickerView) {

            }

        });
    }

    /**
     * Same picker flow as the chat type, but here the list position is not stored: fromName maps
     * the chosen text to the enum, and its getValue goes into cond.kind.
     */
    private void showMessageTypeOptions(){
        try {
            KeyboardUtils.hideSoftInput((Activity) context);
        }catch (Exception e){
            e.printStackTrace();
        }
        List<String> types = new ArrayList<>();
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_ALL.name);
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_ENTITY.name);
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_IMAGE.name);
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_FILE.name);
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_VOICE.name);
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_VIDEO.name);
        types.add(SearchMsgAdvanceFragment.MessageTypes.TYPE_AT.name);

        msgTypePickerView = PickerViewUtil.showOptionsView(types, msgTypeTv.getText().toString(), new OptionsViewListener() {
            @Override
            public void customLayout(View view) {
                TextView finishTv = (TextView) view.findViewById(R.id.tv_finish);
                finishTv.setText(LanguageUtil.getTextFromId(
                    "40060",
                    "确定"
                ));
                // The colour is read from the theme again here instead of from primaryColor; both
                // come from ThemeUtils.getColorPrimary(context).
                finishTv.setTextColor(ThemeUtils.getColorPrimary(context));
                TextView cane = (TextView) view.findViewById(R.id.tev_cancel);
                cane.setText(LanguageUtil.getTextFromId(
                    "40290",
                    "取消"
                ));
                cane.setTextColor(ThemeUtils.getColorPrimary(context));
                tv_middle = (TextView) view.findViewById(R.id.tev_picked_time);
                String hintText = LanguageUtil.getTextFromId(
                    "53501",
                    "请选择"
                );
                String v = msgTypeTv.getText() != null && !TextUtils.isEmpty(msgTypeTv.getText().toString()) ? msgTypeTv.getText().toString() : hintText;
                tv_middle.setText(v);
                finishTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgTypePickerView.returnData();
                        msgTypePickerView.dismiss();
                    }
                });
            }

            @Override
            public void onOptionsSelect(String item) {
                setValue(msgTypeTv, item);
                for (int i =0;i<types.size();i++){
                    if (types.get(i).equals(msgTypeTv.getText().toString())){
                        SearchMsgAdvanceFragment.MessageTypes type = SearchMsgAdvanceFragment.MessageTypes.fromName(types.get(i));
                        msgAdvanceParam.cond.kind = type.getValue();
                        // A kind value of 0 clears msg_kind_2 on the detail host, and any other
                        // value sets it; the container host has no kind flag.
                        if (type.getValue() != 0) {
                            if (detailFragment != null) {
                                detailFragment.msg_kind_2 = true;
                            }
                        } else {
                            if (detailFragment != null) {
                                detailFragment.msg_kind_2 = false;
                            }
                        }
                        break;
                    }
                }
                if (mOnFilterChanged != null) {
                    mOnFilterChanged.onChange(msgAdvanceParam);
                }
            }

            @Override
            public void onOptionsSelectChanged(String item) {
                tv_middle.setText(item);
            }

            @Override
            public void onDismiss(BasePickerView pickerView) {

            }
        });
    }
    /**
     * Uids of the current senders are passed so the selector opens with them preselected. The
     * selector is launched from the current foreground activity, not from this view's context.
     */
    private void startSelectUserMethod() {
        ArrayList<String> selectUidList = new ArrayList<>();
        if(msgAdvanceParam.cond.senders != null && !msgAdvanceParam.cond.senders.isEmpty()){
            for (User user : msgAdvanceParam.cond.senders) {
                selectUidList.add(user.getUid());
            }
        }

        SelectUserHelper.selectUser(9,
                AppActivityManager.getInstance().getCurrentActivity(),
                selectUidList,
                null, null, null, null, null, new SelectUserHelper.SelectUserCallback() {
                    @Override
                    public void onSelectCallback(HashSet<User> users) {
                        // For a non-empty selection, cond.senders and the flags are updated at
                        // once, and the listener fires before the asynchronous name lookup has
                        // finished, so the chip text changes afterwards.
                        if(users != null && !users.isEmpty()){
                            StringBuilder showSb = new StringBuilder();
                            // Captures the param instance at request time; a reset replaces
                            // msgAdvanceParam, and both result handlers then return without
                            // touching the chip or req_users.
                            final MsgAdvanceParam selectParam = msgAdvanceParam;
                            WeaverIMClient.getUserInfoProvider().getUserInfo(new ArrayList<>(users)).subscribe(new Consumer<List<UserInfo>>() {
                                @Override
                                public void accept(List<UserInfo> userInfos) throws Exception {
                                    if (selectParam != msgAdvanceParam) {
                                        return;
                                    }
                                    for (UserInfo userInfo : userInfos) {
                                        // Each name is prefixed with a comma and replaceFirst
                                        // drops the leading one: names A and B give ",A,B", then
                                        // "A,B". An empty result list yields an empty string.
                                        showSb.append("," + userInfo.getName());
                                    }

                                    setValue(senderTv, showSb.toString().replaceFirst(",", ""));

                                    if(detailFragment != null){
                                        // The same joined string is cached on the host so a later
                                        // init can restore the sender chip without another lookup.
                                        detailFragment.req_users.put(SearchAttributeFragment.SelectAddType.add_sender, showSb.toString().replaceFirst(",", ""));
                                    }else if(searchMessageMainContainerFragment != null){
                                        searchMessageMainContainerFragment.req_users.put(SearchAttributeFragment.SelectAddType.add_sender, showSb.toString().replaceFirst(",", ""));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // The chip text and the host's req_users entry are set from the
                                // uids on this path.
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (selectParam != msgAdvanceParam) {
                                        return;
                                    }
                                    // Fall back to showing uids when user info can't be loaded
                                    for (User user : users) {
                                        // The uids come from a HashSet, so their order in the chip
                                        // text is not fixed.
                                        showSb.append("," + user.getUid());
                                    }

                                    setValue(senderTv, showSb.toString().replaceFirst(",", ""));

                                    if(detailFragment != null){
                                        detailFragment.req_users.put(SearchAttributeFragment.SelectAddType.add_sender, showSb.toString().replaceFirst(",", ""));
                                    }else if(searchMessageMainContainerFragment != null){
                                        searchMessageMainContainerFragment.req_users.put(SearchAttributeFragment.SelectAddType.add_sender, showSb.toString().replaceFirst(",", ""));
                                    }
                                }
                            });

                            // The selected users are copied into a new list, so later changes to
                            // the callback's set don't reach the condition.
                            msgAdvanceParam.cond.senders = new ArrayList<>(users);
                            if (detailFragment != null) {
                                detailFragment.msg_sender_2 = true;
                            }
                            if (searchMessageMainContainerFragment != null){
                                searchMessageMainContainerFragment.msg_sender_3 = true;
                            }
                        } else {
                            // A null or empty selection clears the sender filter: the chip shows
                            // its label again, senders becomes an empty list, not null, the host
                            // flags are cleared and the cached text is removed.
                            setDefaultValue(senderTv);
                            msgAdvanceParam.cond.senders = new ArrayList<>();
                            if (detailFragment != null) {
                                detailFragment.msg_sender_2 = false;
                                detailFragment.req_users.remove(SearchAttributeFragment.SelectAddType.add_sender);
                            }
                            if (searchMessageMainContainerFragment != null){
                                searchMessageMainContainerFragment.msg_sender_3 = false;
                                searchMessageMainContainerFragment.req_users.remove(SearchAttributeFragment.SelectAddType.add_sender);

                            }
                        }
                        // Fires on both branches, so clearing the selection also notifies the
                        // listener.
                        if (mOnFilterChanged != null) {
                            mOnFilterChanged.onChange(msgAdvanceParam);
                        }
                    }
                });
    }

    /**
     * Set only in init when the host is a SearchDetailFragment; null otherwise, and every use
     * checks for null.
     */
    private SearchDetailFragment detailFragment;
    private void showSendTimeDialog() {
        // The dialog is seeded with the current send_tm so it opens on the active range.
        SearchDateDialog searchDateDialog = new SearchDateDialog(context, msgAdvanceParam.cond.send_tm);
        searchDateDialog.setOnDateSelectListener(new SearchDateDialog.OnDateSelectListener() {
            @Override
            public void onTimeSelect(OpertaionDate send_tm) {
                msgAdvanceParam.cond.send_tm = send_tm;
                boolean hasSelTime = true;
                // A range with both begin and end at 0 counts as no time filter, so the host's
                // send-time flag is cleared and setSendTimeUi shows the default chip.
                if (send_tm.getBegin() == 0 && send_tm.getEnd() == 0){
                    hasSelTime = false;
                }
                // The chip is rebuilt from cond.send_tm, not from the dialog's values, so it
                // always reflects what was stored.
                setSendTimeUi();
                if (detailFragment != null) {
                    detailFragment.msg_send_time_2 = hasSelTime;
                }
                if (searchMessageMainContainerFragment != null){
                    searchMessageMainContainerFragment.msg_send_time_3 = hasSelTime;
                }
                searchDateDialog.dismiss();
                if (mOnFilterChanged != null) {
                    mOnFilterChanged.onChange(msgAdvanceParam);
                }
            }

            @Override
            public void onTimeSelectDialogShow(boolean isShowDate) {
                if (isShowDate) {
                    searchDateDialog.dismiss();
                } else {
                    searchDateDialog.show();

                }
            }
        });
        searchDateDialog.show();
    }

    /**
     * Builds "begin-end" from cond.send_tm and uses the localised no-limit label for a missing
     * side. A range with only begin set shows the begin date followed by that label. With neither
     * side set, or if anything throws, the chip returns to its default style.
     */
    private void setSendTimeUi(){
        try {
            String minDate = "";
            String maxDate = "";
            if (msgAdvanceParam.cond.send_tm != null && msgAdvanceParam.cond.send_tm.getBegin() != 0){
                // Multiplying by 1000 treats the stored begin and end as seconds, since Date
                // expects milliseconds.
                minDate = getTime(new Date(msgAdvanceParam.cond.send_tm.getBegin() * 1000));
            }
            if (msgAdvanceParam.cond.send_tm != null && msgAdvanceParam.cond.send_tm.getEnd() != 0){
                maxDate = getTime(new Date(msgAdvanceParam.cond.send_tm.getEnd() * 1000));
            }
            if (TextUtils.isEmpty(minDate) && TextUtils.isEmpty(maxDate)) {
                setDefaultValue(sendTime);
            }else {
                if (TextUtils.isEmpty(minDate)){
                    minDate = LanguageUtil.getTextFromId(
                        "236775",
                        "不限"
                    );
                }
                if (TextUtils.isEmpty(maxDate)){
                    maxDate = LanguageUtil.getTextFromId(
                        "236775",
                        "不限"
                    );
                }
                setValue(sendTime, minDate + "-" + maxDate);
            }
        }catch (Exception e){
            setDefaultValue(sendTime);
        }
    }

    /**
     * A new formatter per call, in the default locale and time zone, producing day precision only,
     * for example year/month/day with slashes.
     */
    private String getTime(Date date) {
        SimpleDateFormat format =  new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    /**
     * Order matters. Chips and host flags are cleared first, then the param is replaced and the
     * keyword copied over. The detail host then gets its "all" defaults, each host runs
     * resetMsgAdvanceOptions, and the listener fires with the new object last.
     */
    private void resetSearchOptions() {
        setDefaultValue(sessionTypeTv);
        setDefaultValue(msgTypeTv);
        setDefaultValue(senderTv);
        setDefaultValue(sendTime);

        if(detailFragment != null){
            detailFragment.req_users.clear();
            detailFragment.msg_sender_2 = false;
            detailFragment.msg_chat_type_2 = false;
            detailFragment.msg_send_time_2 = false;
            detailFragment.msg_kind_2 = false;
        }
        if (searchMessageMainContainerFragment != null){
            searchMessageMainContainerFragment.req_users.clear();
            searchMessageMainContainerFragment.msg_sender_3 = false;
            searchMessageMainContainerFragment.msg_send_time_3 = false;
        }
        // Keep the search keyword across a reset
        String key = msgAdvanceParam.cond.key;
        // Replacing the instance, rather than clearing its fields, makes any sender lookup still
        // in flight fail its identity check and drop its result.
        msgAdvanceParam = null;
        msgAdvanceParam = new MsgAdvanceParam();
        if (!TextUtils.isEmpty(key)) {
            msgAdvanceParam.cond.key = key;
            if (detailFragment != null){
                // A kept keyword is flagged as active on whichever host is present, so the keyword
                // filter survives the reset.
                detailFragment.msg_key_2 = true;
            }
            if (searchMessageMainContainerFragment != null){
                searchMessageMainContainerFragment.msg_key_3 = true;
            }
        }
        // For the detail host, reset ends in the same state as init with an empty param: both type
        // chips are shown as "all", msg_chat_type_2 is true and msg_kind_2 is false.
        if (detailFragment != null) {
            setValue(sessionTypeTv, SearchMsgAdvanceFragment.SearchChatType.TYPE_ALL.getName());
            msgAdvanceParam.cond.type = SearchMsgAdvanceFragment.SearchChatType.TYPE_ALL.getValue();
            detailFragment.msg_chat_type_2 = true;
            setValue(msgTypeTv, SearchMsgAdvanceFragment.MessageTypes.TYPE_ALL.getName());
            msgAdvanceParam.cond.kind = SearchMsgAdvanceFragment.MessageTypes.TYPE_ALL.getValue();
            detailFragment.msg_kind_2 = false;
            detailFragment.resetMsgAdvanceOptions();
        }
        if (searchMessageMainContainerFragment != null){
            searchMessageMainContainerFragment.resetMsgAdvanceOptions();
        }
        // The listener now holds the new object; anything still holding the old reference no
        // longer sees edits from this view.
        if (mOnFilterChanged != null) {
            mOnFilterChanged.onChange(msgAdvanceParam);
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setOnFilterChanged(OnFilterChanged onFilterChanged) {
        mOnFilterChanged = onFilterChanged;
    }
}
