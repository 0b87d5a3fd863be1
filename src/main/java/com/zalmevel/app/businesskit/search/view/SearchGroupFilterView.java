/*
 * Builds a horizontal row of group-search filter chips and keeps them in step with a shared
 * SearchAdvanceParam and a SearchDetailFragment. Each chip opens its own picker: an options wheel
 * for group type, a web page for tags, the user selector for member, owner, creator and manager,
 * or a date-range dialog. Each result is written into advanceParam.cond, into the fragment's *_2
 * flags and caches (req_users, selectGroupTags), and into the chip's styling. OnFilterChanged is
 * then told. init must run before anything else, because the constructors only keep the context
 * and the chips are created there.
 */
package com.zalmevel.app.businesskit.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment.SearchGroupType;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment.SelectAddType;
import com.zalmevel.app.businesskit.search.fragment.SearchDetailFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.PickerView.OptionsViewListener;
import com.zalmevel.app.businesskit.util.PickerView.PickerViewUtil;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.SelectGroupTag;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.OpertaionDate;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Chips are plain TextViews created in code. A chip with a filter applied is drawn with a white
 * fill and a primary-colour outline (setValue). An unset chip has a grey fill and shows its
 * default label (setDefaultValue).
 */
public class SearchGroupFilterView extends LinearLayout {

    /**
     * Root returned by inflating the filter layout into this view. The chips are added to its
     * filter_item_layout child.
     */
    private View view;
    Context context;
    /**
     * Receives the same flags and display caches that this view writes, so the fragment can
     * rebuild the chip texts when a new instance is initialised later.
     */
    private SearchDetailFragment detailFragment;
    /**
     * Kept in a field so the custom finish button, built inside the picker's own layout callback,
     * can reach the picker that is currently open.
     */
    private OptionsPickerView<String> pickerView;
    private OnFilterChanged mOnFilterChanged;
    int primaryColor;
    /**
     * Holds every condition this view edits. It is replaced by a fresh object on reset, so after a
     * reset the instance passed to init is no longer updated.
     */
    private SearchAdvanceParam advanceParam;
    /**
     * Header text inside the group-type picker. It shows the current choice and follows the wheel
     * as it scrolls.
     */
    private TextView tv_middle;
    /**
     * Each chip's default label is also stored as its tag, which is how a reset restores it.
     */
    TextView groupTypeTv;
    TextView flagTv;
    TextView groupMembersTv;
    TextView groupAdminTv;
    TextView groupCreatorTv;
    TextView groupManagerTv;
    TextView startTimeTv;
    TextView activeTimeTv;


    public SearchGroupFilterView(Context context) {
        this(context, null);
    }

    public SearchGroupFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here. No layout work happens until init is called.
     */
    public SearchGroupFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * A null advanceParam is replaced by an empty one, so every later access to cond can skip null
     * checks on the param itself. The type argument only controls which chips stay visible.
     */
    public void init(SearchAdvanceParam advanceParam, SearchDetailFragment detailFragment, int type) {
        this.advanceParam = advanceParam;
        if (this.advanceParam == null) {
            this.advanceParam = new SearchAdvanceParam();
        }
        this.detailFragment = detailFragment;
        // Read once here and reused for the reset text, the selected-chip outline and the picker
        // buttons.
        primaryColor = ThemeUtils.getColorPrimary(context);
        // Attaching to this view as parent adds the inflated layout as a child of this
        // LinearLayout.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_msg_filter, this);

        LinearLayout filterLayout = view.findViewById(R.id.filter_item_layout);
        TextView resetTv = view.findViewById(R.id.reset_tv);
        resetTv.setTextColor(primaryColor);
        resetTv.setText(LanguageUtil.getTextFromId("71173", "重置"));

        // Chips are added to the layout in the order they are created here, which is the
        // left-to-right order the user sees.
        groupTypeTv = getNormalTv(LanguageUtil.getTextFromId("101772", "群聊类型"));
        flagTv = getNormalTv(LanguageUtil.getTextFromId("87781", "群标签"));
        groupMembersTv = getNormalTv(LanguageUtil.getTextFromId("41558", "群成员"));
        groupAdminTv = getNormalTv(LanguageUtil.getTextFromId("57301", "群主"));
        groupCreatorTv = getNormalTv(LanguageUtil.getTextFromId("57293", "创建人"));
        groupManagerTv = getNormalTv(LanguageUtil.getTextFromId("84015", "群管理员"));
        startTimeTv = getNormalTv(LanguageUtil.getTextFromId("57294", "创建时间"));
        activeTimeTv = getNormalTv(LanguageUtil.getTextFromId("204865", "活跃时间"));

        filterLayout.addView(groupTypeTv);
        filterLayout.addView(flagTv);
        filterLayout.addView(groupMembersTv);
        filterLayout.addView(groupAdminTv);
        filterLayout.addView(groupCreatorTv);
        filterLayout.addView(groupManagerTv);
        filterLayout.addView(startTimeTv);
        filterLayout.addView(activeTimeTv);

        // Clicks go through RxBindingUtils rather than plain listeners. Each chip only forwards to
        // the picker that handles it.
        RxBindingUtils.setViewClicks(groupTypeTv, (Consumer<Object>) o -> {
            showGroupTypeOptions();
        });
        RxBindingUtils.setViewClicks(flagTv, (Consumer<Object>) o -> {
            openFlagSelectView();
        });
        RxBindingUtils.setViewClicks(groupMembersTv, (Consumer<Object>) o -> {
            startSelectUserMethod(SelectAddType.add_member);
        });
        RxBindingUtils.setViewClicks(groupAdminTv, (Consumer<Object>) o -> {
            startSelectUserMethod(SelectAddType.add_admin);
        });
        RxBindingUtils.setViewClicks(groupCreatorTv, (Consumer<Object>) o -> {
            startSelectUserMethod(SelectAddType.add_creater);
        });
        RxBindingUtils.setViewClicks(groupManagerTv, (Consumer<Object>) o -> {
            startSelectUserMethod(SelectAddType.add_manager);
        });
        RxBindingUtils.setViewClicks(startTimeTv, (Consumer<Object>) o -> {
            showTimeDialog(startTimeTv);
        });
        RxBindingUtils.setViewClicks(activeTimeTv, (Consumer<Object>) o -> {
            showTimeDialog(activeTimeTv);
        });
        RxBindingUtils.setViewClicks(resetTv, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                resetSearchOptions();
            }
        });

        // Resolves the stored numeric type and writes the resolved value back into cond.type, so
        // the param and the chip text agree. type_2 is set because a group type is always present,
        // even if it is only the default.
        SearchGroupType searchGroupType = SearchGroupType.fromValue(this.advanceParam.cond.type);
        this.advanceParam.cond.type = searchGroupType.getValue();
        this.detailFragment.type_2 = true;
        setValue(groupTypeTv, searchGroupType.getName());
        setSendTimeUi(startTimeTv, this.advanceParam.cond.create);
        setSendTimeUi(activeTimeTv, this.advanceParam.cond.active);
        // Tags are restored from their ids joined with commas. For example, labels [3, 7] show as
        // "3,7" until the user picks tags again, which replaces the text with tag contents.
        if (this.advanceParam.cond.labels != null && !this.advanceParam.cond.labels.isEmpty()) {
            setValue(flagTv, StringUtils.join(this.advanceParam.cond.labels, ","));
        }

        // The user lists hold User objects, not names. The chip text therefore comes from the
        // display string cached in req_users for that selection type when the selection was made.
        if (this.advanceParam.cond.members != null && !this.advanceParam.cond.members.isEmpty()) {
            setValue(groupMembersTv, this.detailFragment.req_users.get(SelectAddType.add_member));
        }
        if (this.advanceParam.cond.creators != null && !this.advanceParam.cond.creators.isEmpty()) {
            setValue(groupCreatorTv, this.detailFragment.req_users.get(SelectAddType.add_creater));
        }
        if (this.advanceParam.cond.managers != null && !this.advanceParam.cond.managers.isEmpty()) {
            setValue(groupManagerTv, this.detailFragment.req_users.get(SelectAddType.add_manager));
        }
        if (this.advanceParam.cond.owners != null && !this.advanceParam.cond.owners.isEmpty()) {
            setValue(groupAdminTv, this.detailFragment.req_users.get(SelectAddType.add_admin));
        }
        // type 11 only keeps the creator and creation-time filters
        if(type == 11){
            groupTypeTv.setVisibility(GONE);
            flagTv.setVisibility(GONE);
            groupMembersTv.setVisibility(GONE);
            groupAdminTv.setVisibility(GONE);
            groupManagerTv.setVisibility(GONE);
            activeTimeTv.setVisibility(GONE);
        }
    }

    /**
     * Shows a single-column wheel of group types. The chosen position becomes cond.type.
     */
    private void showGroupTypeOptions() {
        // The cast fails when the view's context is not an Activity. The exception is swallowed so
        // that the picker still opens.
        try {
            KeyboardUtils.hideSoftInput((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order of this list is the mapping to cond.type. Index 0 is the first entry, index 5
        // the last, so reordering or inserting an entry changes which type is searched.
        final List<String> data = new ArrayList<>();
        data.add(LanguageUtil.getTextFromId("61978", "全部群聊"));
        data.add(LanguageUtil.getTextFromId("101775", "普通群聊"));
        data.add(LanguageUtil.getTextFromId("101776", "事项群聊"));
        data.add(LanguageUtil.getTextFromId("101777", "话题群聊"));
        data.add(LanguageUtil.getTextFromId("101778", "外部群聊"));
        data.add(LanguageUtil.getTextFromId("101779", "标签群聊"));
        // The chip's current text is passed so the wheel can start on the option already shown.
        pickerView = PickerViewUtil.showOptionsView(data, groupTypeTv.getText().toString(), new OptionsViewListener() {
            @Override
            public void customLayout(View view) {
                TextView finishTv = view.findViewById(R.id.tv_finish);
                finishTv.setText(LanguageUtil.getTextFromId("40060", "确定"));
                finishTv.setTextColor(primaryColor);
                TextView cancelTv = view.findViewById(R.id.tev_cancel);
                cancelTv.setText(LanguageUtil.getTextFromId("40290", "取消"));
                cancelTv.setTextColor(primaryColor);
                // The header starts with the chip's current text. If the chip is somehow empty,
                // the localized placeholder is shown instead.
                tv_middle = view.findViewById(R.id.tev_picked_time);
                String defaultText = LanguageUtil.getTextFromId("53501", "请选择");
                String textUi = null;
                if (groupTypeTv.getText() != null && !TextUtils.isEmpty(groupTypeTv.getText().toString())) {
                    textUi = groupTypeTv.getText().toString();
                } else {
                    textUi = defaultText;
                }
                tv_middle.setText(textUi);
                finishTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The finish button belongs to the custom layout. It delivers the
                        // selection first and only then closes the picker.
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
            }

            // The chosen text is matched back to its position in data. For example, picking the
            // fourth entry sets cond.type to 3 and notifies the listener once. The loop stops at
            // the first match.
            @Override
            public void onOptionsSelect(String text) {
                setValue(groupTypeTv, text);
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).equals(groupTypeTv.getText().toString())) {
                        advanceParam.cond.type = i;
                        detailFragment.type_2 = true;
                        if (mOnFilterChanged != null) {
                            mOnFilterChanged.onChange(advanceParam);
                        }
                        break;
                    }
                }
            }

            // Only the header is updated while scrolling. Neither the chip nor the param changes
            // until a selection is delivered.
            @Override
            public void onOptionsSelectChanged(String text) {
                tv_middle.setText(text);
            }

            @Override
            public void onDismiss(BasePickerView pickerView) {
            }
        });
    }

    /**
     * Opens a web page for picking group tags. The ids already chosen are passed as a query
     * parameter, and the returned list replaces the current label filter.
     */
    private void openFlagSelectView() {
        String openSelectGroupTagUrl = NewAPIConst.openSelectGroupTagUrl;
        // Preselection is only added when the fragment still holds the tags from an earlier pick.
        // After a reset selectGroupTags is null, so the page opens with none selected.
        if (flagTv.getText() != null && !TextUtils.isEmpty(flagTv.getText().toString())
                && detailFragment.selectGroupTags != null && !detailFragment.selectGroupTags.isEmpty()) {

            StringBuilder sb = new StringBuilder();
            for (SelectGroupTag tag : detailFragment.selectGroupTags) {
                sb.append("," + tag.id);
            }
            // Each id is prefixed with a comma, and the first comma is then removed. For example,
            // ids 3 and 7 build ",3,7" and send selectedIds=3,7.
            String params = sb.toString().replaceFirst(",", "");
            openSelectGroupTagUrl = openSelectGroupTagUrl +
                    "?selectedIds=" + params;
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", openSelectGroupTagUrl);
        // The page is started from whatever activity is currently in front, not from this view's
        // context.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        AppLandModeManager.getInstance().startWebViewFragmentForResult(activity, bundle, new AppFragmentInterfaceManager.IFragmentInterface() {
            @Override
            public void onFragmentResult(Bundle result) {
                if (result != null) {
                    // A null result, or a result without "select_tags", leaves the labels, the
                    // chip and the flags untouched and does not notify the listener.
                    ArrayList data = result.getParcelableArrayList("select_tags");
                    if (data != null) {
                        if (advanceParam.cond.labels == null) {
                            advanceParam.cond.labels = new ArrayList<>();
                        }
                        // The label list is cleared and refilled, not appended to, so the new
                        // result fully replaces the earlier selection. The fragment keeps the full
                        // tag objects for the next preselection.
                        advanceParam.cond.labels.clear();
                        detailFragment.selectGroupTags = data;
                        StringBuilder sb = new StringBuilder();
                        for (SelectGroupTag tag : detailFragment.selectGroupTags) {
                            sb.append("," + tag.content);
                            advanceParam.cond.labels.add(tag.id);
                        }
                        // The chip shows tag contents while cond.labels holds tag ids. For
                        // example, tags (3, "A") and (7, "B") give labels [3, 7] and chip text
                        // "A,B".
                        String params = sb.toString().replaceFirst(",", "");
                        setValue(flagTv, params);
                        // An empty returned list gives an empty string, which turns labels_2 off
                        // while leaving labels as an empty list.
                        if (TextUtils.isEmpty(params)) {
                            detailFragment.labels_2 = false;
                        } else {
                            detailFragment.labels_2 = true;
                        }
                        if (mOnFilterChanged != null) {
                            mOnFilterChanged.onChange(advanceParam);
                        }
                    }

                }

            }
        });
    }

    /**
     * Opens the user selector for one role, with the users already chosen for that role
     * preselected by uid. It then stores the new selection in the matching cond list and fragment
     * flag.
     */
    private void startSelectUserMethod(final SelectAddType type) {
        // The role decides which cond list seeds the preselection: add_admin maps to owners,
        // add_manager to managers, add_creater to creators, and add_member to members.
        ArrayList<String> defaultSelectedIds = new ArrayList<>();
        if (type == SelectAddType.add_admin) {
            if (this.advanceParam.cond.owners != null && !this.advanceParam.cond.owners.isEmpty()) {
                for (User user : this.advanceParam.cond.owners) {
                    defaultSelectedIds.add(user.getUid());
                }
            }
        } else if (type == SelectAddType.add_manager) {
            if (this.advanceParam.cond.managers != null && !this.advanceParam.cond.managers.isEmpty()) {
                for (User user : this.advanceParam.cond.managers) {
                    defaultSelectedIds.add(user.getUid());
                }
            }
        } else if (type == SelectAddType.add_creater) {
            if (this.advanceParam.cond.creators != null && !this.advanceParam.cond.creators.isEmpty()) {
                for (User user : this.advanceParam.cond.creators) {
                    defaultSelectedIds.add(user.getUid());
                }
            }
        } else if (type == SelectAddType.add_member) {
            if (this.advanceParam.cond.members != null && !this.advanceParam.cond.members.isEmpty()) {
                for (User user : this.advanceParam.cond.members) {
                    defaultSelectedIds.add(user.getUid());
                }
            }
        }
        // The selector is launched from the current foreground activity. Every argument besides
        // the preselected ids and the callback is passed as a fixed value.
        SelectUserHelper.selectUser(
                9,
                AppActivityManager.getInstance().getCurrentActivity(),
                defaultSelectedIds,
                null,
                null,
                null,
                null,
                null,
                new SelectUserHelper.SelectUserCallback() {
                    @Override
                    public void onSelectCallback(HashSet<User> users) {
                        // A non-empty selection sets the filter. A null or empty selection clears
                        // that role completely.
                        if (users != null && !users.isEmpty()) {
                            StringBuilder showSb = new StringBuilder();
                            // Both the success and the error callback append to the same builder,
                            // and only one of them runs. Names are fetched for the chip text only;
                            // the condition itself stores User objects.
                            WeaverIMClient.getUserInfoProvider().getUserInfo(new ArrayList(users))
                                    .subscribe(new Consumer<List<UserInfo>>() {
                                        @Override
                                        public void accept(List<UserInfo> userInfos) throws Exception {
                                            for (UserInfo info : userInfos) {
                                                showSb.append("," + info.getName());
                                            }
                                            if (type == SelectAddType.add_admin) {
                                                setValue(groupAdminTv, showSb.toString().replaceFirst(",", ""));
                                            } else if (type == SelectAddType.add_manager) {
                                                setValue(groupManagerTv, showSb.toString().replaceFirst(",", ""));
                                            } else if (type == SelectAddType.add_creater) {
                                                setValue(groupCreatorTv, showSb.toString().replaceFirst(",", ""));
                                            } else if (type == SelectAddType.add_member) {
                                                setValue(groupMembersTv, showSb.toString().replaceFirst(",", ""));
                                            }
                                            // The text is saved in req_users; on error the chip
                                            // shows uids and req_users saves the same text.
                                            detailFragment.req_users.put(type, showSb.toString().replaceFirst(",", ""));
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            for (User user : users) {
                                                showSb.append("," + user.getUid());
                                            }
                                            if (type == SelectAddType.add_admin) {
                                                setValue(groupAdminTv, showSb.toString().replaceFirst(",", ""));
                                            } else if (type == SelectAddType.add_manager) {
                                                setValue(groupManagerTv, showSb.toString().replaceFirst(",", ""));
                                            } else if (type == SelectAddType.add_creater) {
                                                setValue(groupCreatorTv, showSb.toString().replaceFirst(",", ""));
                                            } else if (type == SelectAddType.add_member) {
                                                setValue(groupMembersTv, showSb.toString().replaceFirst(",", ""));
                                            }
                                            detailFragment.req_users.put(type, showSb.toString().replaceFirst(",", ""));
                                        }
                                    });
                            // The cond list and its flag are set right after subscribing, not
                            // inside the callbacks. They therefore do not depend on whether the
                            // name lookup succeeds. The list is a new ArrayList built from the
                            // returned set.
                            if (type == SelectAddType.add_admin) {
                                advanceParam.cond.owners = new ArrayList<>(users);
                                detailFragment.owner_2 = true;
                            } else if (type == SelectAddType.add_manager) {
                                advanceParam.cond.managers = new ArrayList<>(users);
                                detailFragment.manager_2 = true;
                            } else if (type == SelectAddType.add_creater) {
                                advanceParam.cond.creators = new ArrayList<>(users);
                                detailFragment.creator_2 = true;
                            } else if (type == SelectAddType.add_member) {
                                advanceParam.cond.members = new ArrayList<>(users);
                                detailFragment.members_2 = true;
                            }
                        } else {
                            // An empty pick restores the chip's default label, leaves an empty
                            // list rather than null in cond, turns the role's flag off, and drops
                            // its cached display text.
                            if (type == SelectAddType.add_admin) {
                                setDefaultValue(groupAdminTv);
                            } else if (type == SelectAddType.add_manager) {
                                setDefaultValue(groupManagerTv);
                            } else if (type == SelectAddType.add_creater) {
                                setDefaultValue(groupCreatorTv);
                            } else if (type == SelectAddType.add_member) {
                                setDefaultValue(groupMembersTv);
                            }
                            if (type == SelectAddType.add_admin) {
                                advanceParam.cond.owners = new ArrayList<>();
                                detailFragment.owner_2 = false;
                            } else if (type == SelectAddType.add_manager) {
                                advanceParam.cond.managers = new ArrayList<>();
                                detailFragment.manager_2 = false;
                            } else if (type == SelectAddType.add_creater) {
                                advanceParam.cond.creators = new ArrayList<>();
                                detailFragment.creator_2 = false;
                            } else if (type == SelectAddType.add_member) {
                                advanceParam.cond.members = new ArrayList<>();
                                detailFragment.members_2 = false;
                            }
                            detailFragment.req_users.remove(type);
                        }
                        // The listener is told after both paths, so clearing a role triggers a new
                        // search just as setting one does.
                        if (mOnFilterChanged != null) {
                            mOnFilterChanged.onChange(advanceParam);
                        }
                    }
                }
        );

    }

    /**
     * The same dialog serves both time chips. The chip passed in decides whether the create range
     * or the active range is edited.
     */
    private void showTimeDialog(TextView filter) {
        // This is an identity comparison against the start-time chip, so any other chip, including
        // activeTimeTv, edits the active range.
        boolean isCreateTime = filter == startTimeTv;
        // The dialog is seeded with the range currently stored, so reopening it shows the earlier
        // choice.
        SearchDateDialog mSearchDateDialog = new SearchDateDialog(context, isCreateTime ? advanceParam.cond.create : advanceParam.cond.active);
        mSearchDateDialog.setOnDateSelectListener(new SearchDateDialog.OnDateSelectListener() {
            @Override
            public void onTimeSelect(OpertaionDate date) { //已经选择时间回调
                mSearchDateDialog.dismiss();
                if (isCreateTime) {
                    advanceParam.cond.create = date;
                } else {
                    advanceParam.cond.active = date;
                }
                // A range whose begin and end are both 0 counts as no filter. Its flag is turned
                // off even though the OpertaionDate object stays in cond.
                boolean isDate = false;
                if (date.getBegin() != 0 || date.getEnd() != 0) {
                    isDate = true;
                }
                setSendTimeUi(filter, isCreateTime ? advanceParam.cond.create : advanceParam.cond.active);
                // The chip is updated from the value just stored in cond, not from the dialog, so
                // the chip text and the condition always match.
                if(detailFragment != null){
                    if(isCreateTime){
                        detailFragment.create_range_2 = isDate;
                    }else{
                        detailFragment.active_range_2 = isDate;
                    }
                }
                if (mOnFilterChanged != null) {
                    mOnFilterChanged.onChange(advanceParam);
                }
            }

            // The dialog asks its owner to hide or show it, for example while an inner picker is
            // open. This callback only carries out that request.
            @Override
            public void onTimeSelectDialogShow(boolean isDismiss) { //显示或隐藏日期选择弹窗回调
                if (isDismiss) {
                    mSearchDateDialog.dismiss();
                } else {
                    mSearchDateDialog.show();
                }
            }
        });
        // The dialog is a new object on each click. Listeners from earlier dialogs are not kept.
        mSearchDateDialog.show();
    }

    /**
     * Creates an unselected chip. Its height is 28dp and its corner radius 14dp, which is half the
     * height, so the ends are fully rounded.
     */
    private TextView getNormalTv(String defaultText) {
        TextView tv = new TextView(context);
        // Width wraps the text but is bounded between 28dp and 110dp. Longer values, such as many
        // joined names, are cut with an ellipsis on a single line.
        LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(28));
        pam.setMarginStart(SizeUtils.dp2px(10));
        tv.setLayoutParams(pam);
        tv.setMinWidth(com.blankj.utilcode.util.SizeUtils.dp2px(28));
        tv.setMaxWidth(com.blankj.utilcode.util.SizeUtils.dp2px(110));
        tv.setPadding(com.blankj.utilcode.util.SizeUtils.dp2px(12), 0, com.blankj.utilcode.util.SizeUtils.dp2px(12), 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(context, R.color.commo_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(defaultText);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.color_F5F5F5));
        gradientDrawable.setCornerRadius(com.blankj.utilcode.util.SizeUtils.dp2px(14));
        tv.setBackground(gradientDrawable);
        // The tag keeps the default label so setDefaultValue can restore it later without knowing
        // which chip it was given.
        tv.setTag(defaultText);
        return tv;
    }

    /**
     * Marks a chip as holding a filter: white fill, 1dp outline and text in the primary colour,
     * with the given value as text. Whatever text it receives is shown as is.
     */
    public void setValue(TextView textView, String value) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.white));
        gradientDrawable.setStroke(com.blankj.utilcode.util.SizeUtils.dp2px(1), primaryColor);
        gradientDrawable.setCornerRadius(com.blankj.utilcode.util.SizeUtils.dp2px(14));
        textView.setBackground(gradientDrawable);
        textView.setTextColor(primaryColor);
        textView.setText(value);
    }

    /**
     * Returns a chip to its unselected look and label. It only changes the view; the caller must
     * clear the matching condition and flag itself.
     */
    public void setDefaultValue(TextView textView) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.color_F5F5F5));
        gradientDrawable.setCornerRadius(com.blankj.utilcode.util.SizeUtils.dp2px(14));
        textView.setBackground(gradientDrawable);
        textView.setTextColor(ContextCompat.getColor(context, R.color.commo_text_color));
        // Chips made by getNormalTv always carry a String tag. Any other TextView is left with
        // empty text.
        if (textView.getTag() != null && textView.getTag() instanceof String) {
            textView.setText((String) textView.getTag());
        } else {
            textView.setText("");
        }

    }

    /**
     * The parameter is whichever time chip is being refreshed, not necessarily startTimeTv. Begin
     * and end are Unix seconds, and 0 means that side is open.
     */
    private void setSendTimeUi(TextView startTimeTv, OpertaionDate operationDate) {
        try {
            String begin = "";
            String end = "";
            if (operationDate != null && operationDate.getBegin() != 0) {
                // Seconds are multiplied by 1000L to get the milliseconds Date expects. The long
                // literal keeps the multiplication from overflowing int.
                begin = getTime(new Date(operationDate.getBegin() * 1000L));
            }
            if (operationDate != null && operationDate.getEnd() != 0) {
                end = getTime(new Date(operationDate.getEnd() * 1000L));
            }
            // Nothing set on either side shows the default label. One set side shows, for example,
            // "yyyy/MM/dd-" followed by the localized unlimited text for the open end.
            if (TextUtils.isEmpty(begin) && TextUtils.isEmpty(end)) {
                setDefaultValue(startTimeTv);
            } else {
                setValue(startTimeTv, (TextUtils.isEmpty(begin) ? LanguageUtil.getTextFromId("236775", "不限") : begin) + "-" +
                        (TextUtils.isEmpty(end) ? LanguageUtil.getTextFromId("236775", "不限") : end));
            }
        } catch (Exception e) {
            setDefaultValue(startTimeTv);
        }
    }

    /**
     * A new formatter is created per call, so no SimpleDateFormat state is shared. The device's
     * default locale and time zone decide the printed day.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    /**
     * Clears every chip, flag and cached selection, and keeps only the search key. The group type
     * is then set back to "all", which counts as an active filter.
     */
    private void resetSearchOptions() {
        setDefaultValue(groupTypeTv);
        setDefaultValue(flagTv);
        setDefaultValue(groupMembersTv);
        setDefaultValue(groupAdminTv);
        setDefaultValue(groupCreatorTv);
        setDefaultValue(groupManagerTv);
        setDefaultValue(startTimeTv);
        setDefaultValue(activeTimeTv);
        // The fragment caches are cleared as well as the flags. Otherwise a later init would
        // restore names and tags from req_users and selectGroupTags.
        if (detailFragment != null) {
            detailFragment.members_2 = false;
            detailFragment.creator_2 = false;
            detailFragment.manager_2 = false;
            detailFragment.owner_2 = false;
            detailFragment.create_range_2 = false;
            detailFragment.type_2 = false;
            detailFragment.active_range_2 = false;
            detailFragment.labels_2 = false;
            detailFragment.req_users.clear();
            detailFragment.selectGroupTags = null;
        }
        // The key is read before the param is replaced, because the new SearchAdvanceParam starts
        // without it.
        String key = advanceParam.cond.key;
        advanceParam = null;
        advanceParam = new SearchAdvanceParam();
        if (!TextUtils.isEmpty(key)) {
            advanceParam.cond.key = key;
            detailFragment.key_2 = true;
        }
        // The type chip is shown as selected with the "all" name rather than its default label,
        // and type_2 stays true. A group type is always part of the condition, as in init.
        setValue(groupTypeTv, SearchGroupType.SEARCH_GROUP_TYPE_ALL.getName());
        advanceParam.cond.type = SearchGroupType.SEARCH_GROUP_TYPE_ALL.getValue();
        if(detailFragment != null){
            detailFragment.type_2 = true;
            // The fragment's own reset runs after its flags are cleared and type_2 is set again.
            detailFragment.resetSearchAdvanceOptions();
        }
        // The listener receives the new param object, which from now on is the one this view
        // edits.
        if (mOnFilterChanged != null) {
            mOnFilterChanged.onChange(advanceParam);
        }
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnFilterChanged(OnFilterChanged onFilterChanged) {
        this.mOnFilterChanged = onFilterChanged;
    }

    /**
     * Called after every change made through this view, including a reset, with the param that
     * holds all current conditions.
     */
    public interface OnFilterChanged {
        void onChange(SearchAdvanceParam advanceParam);
    }
}
