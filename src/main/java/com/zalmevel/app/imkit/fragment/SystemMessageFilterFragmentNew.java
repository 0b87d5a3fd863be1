/*
 * Builds a filter screen for system messages, covering a free-text title, a start and end date, an
 * entity type, and read and handled status. All of these live in a serializable
 * SystemMessageFilterParam passed in through the arguments. onViewCreated reads that object, wires
 * the views, sets placeholder labels, overwrites them with any values the object already carries,
 * and asynchronously loads entity types from the IM client. Pickers and list dialogs write numeric
 * choices (seconds, type ids, status codes) into the object as the user picks, while confirm also
 * copies the displayed texts in before returning it as an activity result or a fragment result.
 * Which status rows and options appear depends on gType and on the tab flags the object reports
 * from server config.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IShowDateSelectService;
import com.zalmevel.app.util.callback.SelectDateCallBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 系统消息筛选
 *
 */
public class SystemMessageFilterFragmentNew extends BaseFragment {

    /**
     * View references are looked up in initView. The value text views also serve as the source of
     * the display strings that setData copies into mParam on confirm.
     */
    private TextView mTitleText;
    private EditText mTitleInput;
    private TextView mDateText;
    private TextView mStartDateValue;
    private TextView mEndDateValue;
    private TextView mEntityText;
    private TextView mEntityValue;
    private RelativeLayout mEntityLayout;
    private TextView mReadText;
    private TextView mReadValue;
    private RelativeLayout mReadLayout;
    private TextView mDealText;
    private TextView mDealValue;
    private RelativeLayout mDealLayout;
    private TextView mClearText;
    private TextView mConfirmText;
    /**
     * These hold the current start and end selections. They are created in initListener, seeded
     * from mParam in initDefaultData, and passed back into the date pickers as the preselected
     * value.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    /**
     * Localized placeholder labels set in initMultiLanguage and written into the value views
     * whenever the screen is reset.
     */
    private String mSelectTextStr;
    private String mStartValueTextStr;
    private String mEndValueTextStr;
    private String mReadTextStr;
    private String mHandlerTextStr;
    /**
     * Date picker service resolved once in initLoadService; both date click listeners call it
     * directly when tapped.
     */
    private IShowDateSelectService mShowDateService;
    /**
     * Filter state shared with the caller. It is null when no argument was passed, and then
     * default data, the reset of stored fields and entity loading all return early.
     */
    private SystemMessageFilterParam mParam;
    /**
     * Entity names shown in the entity dialog, index-aligned with mSysMsgTypeList so a dialog
     * position maps straight to a type id.
     */
    private ArrayList<String> mConditionList;
    /**
     * Group type read from mParam. A value of 2 shows both status rows and adds read and unread
     * options, while 1 shows only the read row. Any other value leaves the layout's own visibility
     * untouched in the gType branches.
     */
    private int gType = 1;
    /**
     * Set from the host activity in initDefaultData. When true, confirm returns through setResult
     * and finish; when false, it returns through the fragment result manager.
     */
    private boolean isActivityMode;
    /**
     * Entity types from the server, with an extra "all" entry of id -1 at index 0; it stays unset
     * when fewer than two types arrive.
     */
    private List<UISysMsgType> mSysMsgTypeList;

    /**
     * Stores the filter under the key that getData reads back. A null filter yields an empty
     * bundle, so the fragment keeps gType 1 and a null mParam.
     */
    public static SystemMessageFilterFragmentNew newInstance(SystemMessageFilterParam filterParam) {
        SystemMessageFilterFragmentNew fragment = new SystemMessageFilterFragmentNew();
        Bundle bundle = new Bundle();
        if (filterParam != null) {
            bundle.putSerializable("SYSTEM_MESSAGE_FILTER_PARAMS", filterParam);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_message_filter_layout;
    }

    /**
     * The order of these calls matters. getData must set mParam and gType before view setup reads
     * them, and initView must run before anything touches views. initListener creates the two
     * calendars that initDefaultData then fills. getInitConditions returns before its callback
     * fires, so the entity row settles later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
        initLoadService();
        initView(view);
        initMultiLanguage();
        initListener();
        getInitConditions();
        initDefaultData();
    }

    /**
     * Acts only when the server supplies tab config. If a read or unread tab exists, the read row
     * shows and the handled row hides. Otherwise, if a handled or unhandled tab exists, both rows
     * show. With no tab at all, gType decides: 2 shows both, 1 shows read only.
     */
    private void filterReadViewAndDealView() {
        if (mParam != null && mParam.isServerConfigTabs()) {
            if (!mParam.isHas_read_tab() && !mParam.isHas_unread_tab()) {
                if (!mParam.isHas_unwork_tab() && !mParam.isHas_work_tab()) {
                    if (gType == 2) {
                        mReadLayout.setVisibility(View.VISIBLE);
                        mDealLayout.setVisibility(View.VISIBLE);
                    } else if (gType == 1) {
                        mReadLayout.setVisibility(View.VISIBLE);
                        mDealLayout.setVisibility(View.GONE);
                    }
                } else {
                    mReadLayout.setVisibility(View.VISIBLE);
                    mDealLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mReadLayout.setVisibility(View.VISIBLE);
                mDealLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after initMultiLanguage, so each value found in mParam replaces a placeholder. Empty
     * entity, read and handled values fall back to the localized "all" labels instead of the
     * select prompt.
     */
    private void initDefaultData() {
        // Launch mode is read before the null check, so confirm still picks its return path when
        // no filter was passed.
        if (getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }

        if (mParam == null) {
            return;
        }

        //title
        if (!TextUtils.isEmpty(mParam.getTitle())) {
            mTitleInput.setText(mParam.getTitle());
        }

        //date
        if (!TextUtils.isEmpty(mParam.getStartTime())) {
            mStartDateValue.setText(mParam.getStartTime());
            // Stored times are Unix seconds, hence the multiply; for example, a stored 86400
            // becomes 86,400,000 ms. A value of 0 or less, which the reset writes, leaves the
            // calendar at the time it was created.
            if (mParam.getStartTimeValue() > 0) {
                mStartCalendar.setTimeInMillis(mParam.getStartTimeValue() * 1000);
            }
        }

        if (!TextUtils.isEmpty(mParam.getEndTime())) {
            mEndDateValue.setText(mParam.getEndTime());
            if (mParam.getEndTimeValue() > 0) {
                mEndCalendar.setTimeInMillis(mParam.getEndTimeValue() * 1000);
            }
        }

        //事项
        if (!TextUtils.isEmpty(mParam.getEntityValue())) {
            mEntityValue.setText(mParam.getEntityValue());
        } else {
            mEntityValue.setText(LanguageUtil.getTextFromId("68173", "全部事项"));
        }

        //阅读状态、处理状态
        if (mParam.isServerConfigTabs()) {
            if (!mParam.isHas_read_tab() && !mParam.isHas_unread_tab()) {
                if (!mParam.isHas_unwork_tab() && !mParam.isHas_work_tab()) {
                    if (gType == 2) {
                        mReadLayout.setVisibility(View.VISIBLE);
                        mDealLayout.setVisibility(View.VISIBLE);
                    } else if (gType == 1) {
                        mReadLayout.setVisibility(View.VISIBLE);
                        mDealLayout.setVisibility(View.GONE);
                    }
                } else {
                    mReadLayout.setVisibility(View.VISIBLE);
                    mDealLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mReadLayout.setVisibility(View.VISIBLE);
                mDealLayout.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(mParam.getReadStatusValue())) {
            mReadValue.setText(mParam.getReadStatusValue());
        } else {
            mReadValue.setText(LanguageUtil.getTextFromId("52310", "全部"));
        }
        if (!TextUtils.isEmpty(mParam.getDealStatusValue())) {
            mDealValue.setText(mParam.getDealStatusValue());
        } else {
            mDealValue.setText(LanguageUtil.getTextFromId("52310", "全部"));
        }
    }

    /**
     * Copies the filter and its gType out of the arguments. Without the key, both keep their
     * defaults of null and 1.
     */
    private void getData() {
        if (getArguments() != null && getArguments().getSerializable("SYSTEM_MESSAGE_FILTER_PARAMS") != null) {
            mParam = (SystemMessageFilterParam) getArguments().getSerializable("SYSTEM_MESSAGE_FILTER_PARAMS");
            gType = mParam.getgType();
        }
    }

    private void initLoadService() {
        mShowDateService = EmobileServiceLoader.load(IShowDateSelectService.class);
    }

    /**
     * Clicking the title input turns its cursor on; the date callbacks turn it off after a pick.
     * The confirm text takes the theme's primary color.
     */
    private void initView(View view) {
        mTitleText = view.findViewById(R.id.filter_title_text);
        mTitleInput = view.findViewById(R.id.filter_title_input);
        mTitleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleInput.setCursorVisible(true);
            }
        });
        mDateText = view.findViewById(R.id.filter_date_text);
        mStartDateValue = view.findViewById(R.id.filter_start_value);
        mEndDateValue = view.findViewById(R.id.filter_end_value);
        mEntityText = view.findViewById(R.id.filter_entity_text);
        mEntityValue = view.findViewById(R.id.entity_value);
        mEntityLayout = view.findViewById(R.id.filter_entity_layout);
        mReadText = view.findViewById(R.id.filter_read_text);
        mReadValue = view.findViewById(R.id.read_value);
        mReadLayout = view.findViewById(R.id.filter_read_layout);
        mDealText = view.findViewById(R.id.filter_deal_text);
        mDealValue = view.findViewById(R.id.deal_value);
        mDealLayout = view.findViewById(R.id.filter_deal_layout);
        mClearText = view.findViewById(R.id.filter_clear_tv);
        mConfirmText = view.findViewById(R.id.filter_confirm_tv);
        mConfirmText.setTextColor(ImThemeUtils.getPrimaryColor(getActivity()));
    }

    /**
     * Resets every label and value view to its localized text or placeholder and empties the title
     * input, which lets the reset button reuse it. Without server tab config, gType alone decides
     * the status rows.
     */
    private void initMultiLanguage() {
        getTopBar().setTitle(LanguageUtil.getTextFromId("175509", "筛选"));
        mTitleInput.setText("");
        String contentStr = LanguageUtil.getTextFromId("121542", "内容");
        String dateStr = LanguageUtil.getTextFromId("71221", "时间");
        String entityTextStr = LanguageUtil.getTextFromId("52996", "事项");
        String clearStr = LanguageUtil.getTextFromId("71173", "重置");
        String confirmStr = LanguageUtil.getTextFromId("40060","确定");
        //开始日期
        mStartValueTextStr = LanguageUtil.getTextFromId("57331", "开始日期");
        //结束日期
        mEndValueTextStr = LanguageUtil.getTextFromId("57332", "结束日期");
        mSelectTextStr = LanguageUtil.getTextFromId("53501", "请选择");

        mReadTextStr = LanguageUtil.getTextFromId("55002", "阅读状态");
        mHandlerTextStr = LanguageUtil.getTextFromId("55003", "处理状态");

        mTitleText.setText(contentStr);
        mDateText.setText(dateStr);
        mEntityText.setText(entityTextStr);
        mReadText.setText(mReadTextStr);
        mDealText.setText(mHandlerTextStr);

        if (mParam != null && mParam.isServerConfigTabs()) {
            filterReadViewAndDealView();
        } else {
            if (gType == 2) {
                mReadLayout.setVisibility(View.VISIBLE);
                mDealLayout.setVisibility(View.VISIBLE);
            } else if (gType == 1) {
                mReadLayout.setVisibility(View.VISIBLE);
                mDealLayout.setVisibility(View.GONE);
            }
        }

        mStartDateValue.setText(mStartValueTextStr);
        mEndDateValue.setText(mEndValueTextStr);
        mEntityValue.setText(mSelectTextStr);
        mReadValue.setText(mSelectTextStr);
        mDealValue.setText(mSelectTextStr);

        mClearText.setText(clearStr);
        mConfirmText.setText(confirmStr);
    }

    /**
     * The calendars are created here, before any listener can pass them to a picker and before
     * initDefaultData seeds them.
     */
    private void initListener() {
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        mClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restores the placeholders. The lines below then clear the matching mParam fields
                // so the shown text and the stored filter agree.
                initMultiLanguage();

                if (mParam == null) {
                    return;
                }
                mParam.setTitle("");
                //清空事项
                mParam.setEntityType(-1);
                //清空日期
                mParam.setStartTimeValue(0);
                mParam.setEndTimeValue(0);
                //重置阅读状态、处理状态
                if(!TextUtils.isEmpty(mParam.getDefaultReadStatusValue())){
                    mReadValue.setText(mParam.getDefaultReadStatusValue());
                    mParam.setReadType(mParam.getDefaultReadType());
                }
                if(!TextUtils.isEmpty(mParam.getDefaultDealStatusValue())){
                    mDealValue.setText(mParam.getDefaultDealStatusValue());
                    mParam.setHandleType(mParam.getDefaultHandlerType());
                }
                mEntityValue.setText(LanguageUtil.getTextFromId("68173","全部事项"));
            }
        });

        mConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts must be copied before the object is handed back. The numeric fields were
                // already written by the pickers and dialogs.
                setData();

                // In activity mode, the filter goes back as a serializable extra with RESULT_OK
                // before the activity finishes. Otherwise, the fragment manager receives a bundle
                // under the same key and finishes the fragment.
                if (isActivityMode) {
                    Intent intent = new Intent();
                    intent.putExtra("SYSTEM_MESSAGE_FILTER_PARAMS", mParam);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    finishAnimation();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SYSTEM_MESSAGE_FILTER_PARAMS", mParam);
                    AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(SystemMessageFilterFragmentNew.this, bundle);
                }

            }
        });

        mStartDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mTitleInput);
                // The picker opens preselected on mStartCalendar. Its callback stores the choice
                // as Unix seconds using integer division, which truncates; for example, 1,500 ms
                // becomes 1.
                mShowDateService.showStartDateSelect(new SelectDateCallBack() {
                    @Override
                    public void onCallBack(Calendar select) {
                        mTitleInput.setCursorVisible(false);
                        // A null pick also replaces the calendar, and both guards below then skip
                        // the label and the stored value.
                        mStartCalendar = select;
                        if (mStartCalendar != null) {
                            mStartDateValue.setText(Utils.getDateDisplay(mStartCalendar.getTimeInMillis()));
                        }
                        if (select != null && mParam != null) {
                            mParam.setStartTimeValue(select.getTimeInMillis() / 1000);
                        }
                    }
                }, mStartCalendar);
            }
        });

        mEndDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mTitleInput);
                mShowDateService.showEndDateSelect(new SelectDateCallBack() {
                    @Override
                    public void onCallBack(Calendar select) {
                        mTitleInput.setCursorVisible(false);
                        if (select == null) {
                            return;
                        }
                        // Builds the end bound at 23:59:59 on the chosen day. Milliseconds stay
                        // those of the current time because only the listed fields are set. For
                        // example, a pick returned at 08:00 on some day stores that day's 23:59:59
                        // in seconds.
                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.YEAR, select.get(Calendar.YEAR));
                        endTime.set(Calendar.MONTH, select.get(Calendar.MONTH));
                        endTime.set(Calendar.DAY_OF_MONTH, select.get(Calendar.DAY_OF_MONTH));
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        endTime.set(Calendar.MINUTE, 59);
                        endTime.set(Calendar.SECOND, 59);
                        mEndCalendar = endTime;
                        if (mEndCalendar != null) {
                            mEndDateValue.setText(Utils.getDateDisplay(mEndCalendar.getTimeInMillis()));
                        }
                        if (mParam != null) {
                            mParam.setEndTimeValue(endTime.getTimeInMillis() / 1000);
                        }
                    }
                }, mEndCalendar);
            }
        });

        // The entity row opens the entity list; the two status rows open the status list with 1
        // for read and 2 for handled.
        mEntityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypeDialog();
            }
        });

        mReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectStatusDialog(1);
            }
        });

        mDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectStatusDialog(2);
            }
        });
    }

    /**
     * Stores display texts, not codes, so reopening with this object lets initDefaultData restore
     * the labels. A date row left untouched passes its localized placeholder text, which is
     * non-empty and is shown again as is.
     */
    private void setData() {
        if (mParam != null) {
            mParam.setTitle(mTitleInput.getText().toString().trim());
            mParam.setStartTime(mStartDateValue.getText().toString().trim());
            mParam.setEndTime(mEndDateValue.getText().toString().trim());
            mParam.setEntityValue(mEntityValue.getText().toString().trim());
            mParam.setReadStatusValue(mReadValue.getText().toString().trim());
            mParam.setDealStatusValue(mDealValue.getText().toString().trim());
        }
    }

    /**
     * Lists the names collected by initEntityFilter. The chosen position indexes mSysMsgTypeList
     * at the same place, so position 0 stores -1.
     */
    private void showSelectTypeDialog() {

        final EMobileDialog dialog = new EMobileDialog(mActivity, 8);
        // When the config flag is "1", FLAG_SECURE keeps the dialog window out of screenshots and
        // off non-secure displays.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        dialog.setListData(mConditionList)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String value) {
                        mEntityValue.setText(value);
                        mParam.setEntityType((int) mSysMsgTypeList.get(position).id);
                    }
                }).show();
    }

    /**
     * Builds the options for type 1 (read) or type 2 (handled); without server tab config, both
     * lists are full. With no tab at all: read gets "all", plus read and unread when gType is 2,
     * and handled gets "all". With read or unread tabs: read gets "all" plus read (preferred) or
     * unread, and handled is empty. With any handled tab: read gets the full list, and handled
     * gets "all" plus each tab present.
     */
    private ArrayList<String> getSelectStatusList(int type) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (mParam != null && mParam.isServerConfigTabs()) {
            if (!mParam.isHas_work_tab() && !mParam.isHas_unwork_tab()) {
                if (!mParam.isHas_unread_tab() && !mParam.isHas_read_tab()) {
                    if (!mParam.isHas_unread_tab() && !mParam.isHas_unwork_tab()
                            && !mParam.isHas_read_tab() && !mParam.isHas_work_tab()) {
                        if (type == 1) {
                            //全部
                            arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                            if (gType == 2) {
                                //未已读
                                arrayList.add(LanguageUtil.getTextFromId("53970", "已读"));
                                arrayList.add(LanguageUtil.getTextFromId("53969", "未读"));
                            }
                        } else if (type == 2) {
                            //全部
                            arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                        }
                    }
                } else {
                    if (type == 1) {
                        //全部
                        arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                        //未已读
                        if (mParam.isHas_read_tab()) {
                            arrayList.add(LanguageUtil.getTextFromId("53970", "已读"));
                        } else if (mParam.isHas_unread_tab()) {
                            arrayList.add(LanguageUtil.getTextFromId("53969", "未读"));
                        }
                    }
                }
            } else {
                if (type == 1) {
                    //全部
                    arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                    //未已读
                    arrayList.add(LanguageUtil.getTextFromId("53970", "已读"));
                    arrayList.add(LanguageUtil.getTextFromId("53969", "未读"));
                } else if (type == 2) {
                    //已处理、未处理
                    arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                    if (mParam.isHas_work_tab()) {
                        arrayList.add(LanguageUtil.getTextFromId("55005", "已处理"));
                    }
                    if (mParam.isHas_unwork_tab()) {
                        arrayList.add(LanguageUtil.getTextFromId("55004", "未处理"));
                    }
                }
            }
        } else {
            if (type == 1) {
                //全部
                arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                //未已读
                arrayList.add(LanguageUtil.getTextFromId("53970", "已读"));
                arrayList.add(LanguageUtil.getTextFromId("53969", "未读"));
            } else if (type == 2) {
                //已处理、未处理
                arrayList.add(LanguageUtil.getTextFromId("52310", "全部"));
                arrayList.add(LanguageUtil.getTextFromId("55005", "已处理"));
                arrayList.add(LanguageUtil.getTextFromId("55004", "未处理"));
            }
        }
        return arrayList;
    }

    /**
     * 显示状态选择列表   type == 1按阅读状态、type==2按处理状态
     *
     * @param type 1=阅读状态   2=处理状态
     */
    private void showSelectStatusDialog(final int type) {
        // Item clicks turn the chosen position or label into a status code, as traced below.
        final EMobileDialog dialog = new EMobileDialog(mActivity, 8);
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        dialog.setListData(getSelectStatusList(type))
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String value) {
                        if (type == 1) {
                            mReadValue.setText(value);
                            // Read codes follow list positions (0 all, 1 read, 2 unread), except
                            // that the unread label always maps to 2. For example, the list "all,
                            // unread" gives position 1 but stores 2.
                            mParam.setReadType(LanguageUtil.getTextFromId("53969", "未读").equals(value) ? 2 : position);
                        } else if (type == 2) {
                            mDealValue.setText(value);
                            // 列表位置按倒序转为处理类型
                            mParam.setHandleType(3 - position);
                        }
                    }
                }).show();
    }

    /**
     * Requests types only when a filter exists, using mParam.getGroupId(). Both outcomes end in
     * initEntityFilter; failure passes null so the entity row hides, then toasts the server's
     * error text.
     */
    private void getInitConditions() {
        if (mParam == null) {
            return;
        }
        CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSystemGroupTypeList(mParam.getGroupId(), new ResultCallback<List<UISysMsgType>>() {
            @Override
            public void onSuccess(final List<UISysMsgType> data) {
                 initEntityFilter(data);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                initEntityFilter(null);
                AppToast.toastShort(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Reuses or creates the name list, so a repeat call starts empty. Fewer than two types hide
     * the entity row and leave mSysMsgTypeList unchanged. Otherwise an "all" entry with id -1 is
     * inserted at the front of the received list itself, so three server types yield four names
     * with "all" at index 0.
     */
    private void initEntityFilter(List<UISysMsgType> data) {
        if (mConditionList == null) {
            mConditionList = new ArrayList<String>();
        } else {
            mConditionList.clear();
        }

        if (data == null || data.size() <= 1) {
            mEntityLayout.setVisibility(View.GONE);
            return;
        }
        UISysMsgType allEntity = new UISysMsgType();
        allEntity.id = -1L;
        allEntity.name = LanguageUtil.getTextFromId(mContext, "68173", "全部事项");
        data.add(0, allEntity);
        mEntityLayout.setVisibility(View.VISIBLE);

        mSysMsgTypeList = data;

        // Copies names in order so dialog positions match mSysMsgTypeList indices.
        int index = 0;
        while (index < data.size()) {
            UISysMsgType temp = data.get(index);
            mConditionList.add(temp.name);
            index++;
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }


    /**
     * Finishes the host activity, then sets its closing transition to the left-in and right-out
     * animations; nothing happens if the fragment has no activity.
     */
    private void finishAnimation() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
        }
    }

}
