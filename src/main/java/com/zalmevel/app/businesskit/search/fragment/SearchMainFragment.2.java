package com.zalmevel.app.businesskit.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchConfig;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.search.view.CommonUseSearchView;
import com.zalmevel.app.businesskit.search.view.SearchHistoryView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.module.client.result.OnRefreshListener;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.utils.AppLinkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Search screen with an "all" page, one child fragment per detail tab, a history and common-use
 * block, and configurable "more search" rows.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 布局控件声明
     **/
    private ImageView delete_btn;
    private ListView search_listview;
    private LinearLayout lel_micro_search_parent, mark_layout;
    private RelativeLayout all_layout;
    private FrameLayout fl_detail_search;

    /**
     * 聊天和联系人集合
     **/
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<>();
    private List<UserModel> HrmResourceData = new ArrayList<>();
    private List<CustomSearchModel> agentContainData = new ArrayList<>();
    private List<String> searchItem = new ArrayList<>();
    private List<String> selectItemDatas = new ArrayList<>();

    private SearchAdapter adapter;
    private EditText condition_text;
    private String lastKey = "";

    private TabLayout tab_layout;

    private boolean resend_type;

    private ImageView yuyin_btn;

    private TextView right_text, left_text;

    private SearchHistoryView main_searchHistoryView;
    private CommonUseSearchView main_commonUseSearch;

    private void initTabLayout() {
        //add all
        tabItemList.add(new SearchTabItem("all", LanguageUtil.getTextFromId("52310", "全部")));

        // The order of searchItem sets the tab order after "all". Unknown types are ignored. In
        // resend mode only sUser and sGroup can still appear.
        for (int i = 0; i < searchItem.size(); i++) {
            String searchType = searchItem.get(i);
            if (TextUtils.equals("sMsg", searchType)) {
                if (isCanSearchMsg() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sMsg", LanguageUtil.getTextFromId("207696", "消息")));
                }
            } else if (TextUtils.equals("sUser", searchType)) {
                if (isCanSearchUser()) {
                    tabItemList.add(new SearchTabItem("sUser", LanguageUtil.getTextFromId("56596", "联系人")));
                }
            } else if (TextUtils.equals("sGroup", searchType)) {
                if (isCanSearchGroup()) {
                    tabItemList.add(new SearchTabItem("sGroup", LanguageUtil.getTextFromId("56598", "群组")));
                }
            } else if (TextUtils.equals("sGroupTag", searchType)) {
                if (isCanSearchGroupTag() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sGroupTag", LanguageUtil.getTextFromId("87781", "群标签")));
                }
            } else if (TextUtils.equals("sAgent", searchType)) {
                if (isCanSearchAgent() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sAgent", LanguageUtil.getTextFromId("65013", "系统消息")));
                }
            } else if (TextUtils.equals("sExternal", searchType)) {
                if (isCanSearchOutContacts() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sExternal", LanguageUtil.getTextFromId("56586", "外部联系人")));
                }
            } else if (TextUtils.equals("sGroupGround", searchType)) {
                if (isCanSearchGroupSquare() && !resend_type) {
                    tabItemList.add(new SearchTabItem("sGroupGround", LanguageUtil.getTextFromId("238543", "群聊广场")));
                }
            }
        }

        // If only "all" remains, no tab bar is built: the list is emptied, no tabs or listener are
        // added, and switchTab then matches nothing.
        if (tabItemList.size() == 1) {
            tabItemList.clear();
            return;
        }

        //设置tab字体颜色
        tab_layout.setTabTextColors(Color.parseColor("#FF666666"), themeUtils.getColorPrimary());
        tab_layout.setSelectedTabIndicatorColor(themeUtils.getColorPrimary());

        // Tabs are added in the same order as tabItemList, so a tab position is also an index into
        // that list. onTabSelected and switchTab both depend on this, so the two must only change
        // together.
        for (int i = 0; i < tabItemList.size(); i++) {
            TabLayout.Tab newTab = tab_layout.newTab();
            newTab.setText(tabItemList.get(i).name);
            tab_layout.addTab(newTab);
        }

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    int tabIndex = tab_layout.getSelectedTabPosition();
                    // Reads the position from the bar rather than from the tab argument; it
                    // matches tabItemList by the ordering rule above.
                    SearchTabItem searchTabItem = tabItemList.get(tabIndex);
                    switchResultFragment(searchTabItem.tabType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        // In resend mode the tabs exist but the bar stays hidden.
        tab_layout.setVisibility(resend_type ? View.GONE : View.VISIBLE);
    }

    private void switchTab(String tabType) {
        if (TextUtils.isEmpty(tabType))
            return;

        try {
            for (int i = 0; i < tabItemList.size(); i++) {
                if (TextUtils.equals(tabItemList.get(i).tabType, tabType)) {
                    tab_layout.getTabAt(i).select();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchResultFragment(String tabType) {
        setRecordViewData();

        if (TextUtils.equals(tabType, "all")) {
            if (currentFragment != null) {
                getChildFragmentManager().beginTransaction().hide(currentFragment).commit();
            }

            // Clearing currentFragment means the next detail switch hides nothing, because this
            // transaction already hid it. It also means returning to the same detail tab is not
            // skipped by the identity check.
            currentFragment = null;

            all_layout.setVisibility(View.VISIBLE);
            fl_detail_search.setVisibility(View.GONE);

            String key = condition_text.getText().toString().trim();
            // The "all" page searches again only when the keyword is non-empty and differs from
            // lastKey.
            if (!TextUtils.isEmpty(key) && !TextUtils.equals(key, lastKey)) {
                runningSearchMethod(false);
            }

        } else {
            all_layout.setVisibility(View.GONE);
            fl_detail_search.setVisibility(View.VISIBLE);
            Fragment fragment = getFragmentByTabType(tabType);

            // Reselecting the fragment already shown changes nothing, so no second search runs.
            if (currentFragment != null && currentFragment == fragment) {
                return;
            }

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                }

                // A fragment that is already added is shown and re-searched with the current
                // keyword. A new one is only added here and runs no search from this method.
                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                    handleTabSearch(false);
                } else {
                    fragmentTransaction.add(R.id.fl_detail_search, fragment);
                }
                fragmentTransaction.commit();

                currentFragment = fragment;
            }
        }
    }

    /**
     * Returns null for "all" and for any unknown type. The caller then shows the detail container
     * without changing the child fragment.
     */
    private Fragment getFragmentByTabType(String tabType) {
        if (TextUtils.equals("sMsg", tabType)) {
            return getMsgSearchFragment();
        } else if (TextUtils.equals("sUser", tabType)) {
            return getContactsSearchFragment();
        } else if (TextUtils.equals("sGroup", tabType)) {
            return getGroupSearchFragment();
        } else if (TextUtils.equals("sGroupTag", tabType)) {
            return getGroupLabelSearchFragment();
        } else if (TextUtils.equals("sAgent", tabType)) {
            return getSystemSearchFragment();
        } else if (TextUtils.equals("sExternal", tabType)) {
            return getOuterContactsSearchFragment();
        } else if (TextUtils.equals("sGroupGround", tabType)) {
            return getGroupSquareSearchFragment();
        }

        return null;
    }

    //历史搜索，置顶搜索
    private void initMarkData() {
        // History and common-use search are loaded only outside resend mode and only when
        // CommonUseSearchUtils.isOldData is false.
        if (!resend_type) {
            if (!CommonUseSearchUtils.isOldData) {
                SearchHistoryManager.getInstance().addOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(int refreshType) {
                        setRecordViewData();
                    }
                });
                main_searchHistoryView.setOnItemClickListener(new SearchHistoryView.OnItemClickListener() {
                    @Override
                    public void onClick(String data) {
                        // setText fires afterTextChanged, which runs the search. The cursor is
                        // then moved to the end, and this is skipped for empty text.
                        condition_text.setText(data);
                        if (data != null && !TextUtils.isEmpty(data)) {
                            condition_text.setSelection(data.length());
                        }
                    }
                });

                // The locally cached history and common-use data are shown first. The server
                // results below replace them and are saved back locally. On failure the cached
                // data stays. Both lists are kept in static fields on CommonUseSearchUtils.
                CommonUseSearchUtils.searchHistoryData = SearchHistoryManager.getInstance().getLocalSearchHistory();
                CommonUseSearchUtils.commonlyUsedData = SearchHistoryManager.getInstance().getLocalCommonUseSearch();
                setRecordViewData();

                SearchHistoryManager.getInstance().getSearchHistory().toObservable().as(autoBindLifecycle()).subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        SearchHistoryManager.getInstance().saveLocalSearchHistory(data); //缓存到本地
                        CommonUseSearchUtils.searchHistoryData = data;
                        setRecordViewData();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        //do nothing
                    }
                });

                SearchHistoryManager.getInstance().getCommonlyUsedHistory().toObservable().as(autoBindLifecycle()).subscribe(new BaseObserver<List<TopSearchHistoryData>>() {
                    @Override
                    public void onSuccess(List<TopSearchHistoryData> data) {
                        SearchHistoryManager.getInstance().saveLocalCommonUseSearch(data); //缓存到本地
                        CommonUseSearchUtils.commonlyUsedData = data;
                        setRecordViewData();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        //do nothing
                    }
                });

            }
        }
    }

    private void setRecordViewData() {
        // && binds tighter than ||, so this reads ((tab bar present and on position 0) or no
        // search types) and an empty box. The text is not trimmed here, so a box holding only " "
        // hides the history block even though afterTextChanged treats it as blank.
        if ((tab_layout != null && tab_layout.getSelectedTabPosition() == 0 || searchItem.size() == 0) && TextUtils.isEmpty(condition_text.getText().toString())) {
            main_searchHistoryView.setData(CommonUseSearchUtils.searchHistoryData);
            main_commonUseSearch.setData(CommonUseSearchUtils.commonlyUsedData);

            // The visibility of the two child views is read after setData. The outer block hides
            // only when both are GONE.
            if (main_searchHistoryView.getVisibility() == View.GONE && main_commonUseSearch.getVisibility() == View.GONE) {
                mark_layout.setVisibility(View.GONE);
            } else {
                mark_layout.setVisibility(View.VISIBLE);
            }
        } else {
            mark_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top bar colour is reset to the status bar colour when this view goes away.
        getTopBar().setBackgroundColor(themeUtils.getStatusBarColor());
        SearchHistoryManager.getInstance().release();
    }

    /**
     * 注册控件监听
     **/
    private void registerViewlistener() {
        //搜索框输入监听
        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Blank or whitespace-only input clears all result lists and hides the list.
                    // Any other input shows the delete button.
                    if (editable == null || StringUtil.isEmpty(editable.toString().trim())) {
                        //没有关键词
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.GONE);
                        chatContainData.clear();
                        HrmResourceData.clear();
                        agentContainData.clear();
                        adapter.notifyDataSetChanged();
                        search_listview.setVisibility(View.GONE);

                        handleTabSearch(false);

                    } else {
                        yuyin_btn.setVisibility(View.GONE);
                        delete_btn.setVisibility(View.VISIBLE);

                        // While Constants.search_type is "2", typing does not start a search.
                        if (!"2".equals(Constants.search_type)) {
                            runningSearchMethod(false);
                        }
                    }

                    // While the result list is hidden, the "more search" rows are rebuilt on every
                    // change so their hints carry the current keyword.
                    if (search_listview.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    } else {
                        initMicroSearch(lel_micro_search_parent);
                    }

                    setRecordViewData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        delete_btn.setOnClickListener(this);
    }

    private void updateSelectBoottomView() {
        try {
            if (left_text == null || right_text == null) {
                return;
            }
            int size = selectItemDatas.size();

            String leftStr = LanguageUtil.getTextFromId(getActivity(), "56589", "已选择") + "：" + size;
            left_text.setText(leftStr);

            // An empty selection switches the confirm text to the unselected background. The label
            // reads the count, for example "已选择：3".
            if (size == 0) {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            } else {
                right_text.setBackgroundResource(R.drawable.select_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSelectBottomView(View view) {
        view.findViewById(R.id.address_bottom_layout).setVisibility(View.GONE);
        left_text = (TextView) view.findViewById(R.id.left_text);
        right_text = (TextView) view.findViewById(R.id.right_text);
        updateSelectBoottomView();
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    private String getConditionText() {
        return condition_text.getText().toString().trim();
    }

    private void initMicroSearch(final LinearLayout lel_micro_search_parent) {
        // The section is emptied and hidden when there is no configuration or the screen is in
        // resend mode.
        if (Constants.common_search_list == null || Constants.common_search_list.size() <= 0 || resend_type) {
            lel_micro_search_parent.setVisibility(View.GONE);
            lel_micro_search_parent.removeAllViews();
            return;
        }

        lel_micro_search_parent.setVisibility(View.VISIBLE);
        lel_micro_search_parent.removeAllViews();
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.micro_search_more_view, null);
        TextView tev_search_more = (TextView) headerView.findViewById(R.id.tev_search_more);
        String search_more = LanguageUtil.getTextFromId(getActivity(), "106508", "更多搜索");
        tev_search_more.setText(search_more);
        lel_micro_search_parent.addView(headerView);

        // add records whether at least one non-null entry produced a row. If every entry is null,
        // the header is removed so it never shows alone. An exception mid-loop keeps the rows
        // already added.
        boolean add = false;
        try {
            for (int i = 0, size = Constants.common_search_list.size(); i < size; i++) {
                final SearchConfig.sList searchList = Constants.common_search_list.get(i);
                if (searchList == null) {
                    continue;
                }

                add = true;
                View microView = LayoutInflater.from(mContext).inflate(R.layout.miscro_search_layout, null);
                View micro_search_root = microView.findViewById(R.id.micro_search_root);
                TextView des_text = microView.findViewById(R.id.tev_search_des);
                String des = searchList.description;
                if (StringUtil.isNotEmpty(des)) {
                    des_text.setVisibility(View.VISIBLE);
                    des_text.setText(des);
                } else {
                    des_text.setVisibility(View.GONE);
                }
                ImageView img_search = (ImageView) microView.findViewById(R.id.img_search);
                TextView tev_search_hint = (TextView) microView.findViewById(R.id.tev_search_hint);

                String search_hint = searchList.name;

                // Entry "fs10005" never gets the keyword appended. Others show "name：keyword", for
                // example "Docs：abc", with the keyword highlighted when it is non-empty.
                if (!TextUtils.isEmpty(getConditionText()) && !searchList.id.equals("fs10005")) {
                    search_hint = search_hint + "：" + getConditionText();
                }

                if (!TextUtils.isEmpty(getConditionText())) {
                    tev_search_hint.setText(Utils.getSpannable(mContext, search_hint, getConditionText(), themeUtils.getColorPrimary()));
                } else {
                    tev_search_hint.setText(search_hint);
                }

                String icon_url = searchList.icon;
                if (StringUtil.isNotEmpty(icon_url)) {
                    try {
                        setRoundCornersView(img_search, NewAPIConst.getPhotoUrl(icon_url, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (searchList.id.equals("fs10005")) {
                        img_search.setImageResource(R.drawable.et_ic_file_assistant);
                    } else {
                        img_search.setImageResource(R.drawable.search_message_type);
                    }
                }

                micro_search_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = searchList.linkUrl;
                        // Without a linkUrl, only "fs10005" reacts to a tap: it hides the keyboard
                        // and opens a chat. Every other entry ignores the tap.
                        if (!StringUtil.isNotEmpty(url)) {
                            if (searchList.id.equals("fs10005")) {
                                //启动小助手聊天窗口
                                if (condition_text != null) {
                                    KeyboardUtils.hideSoftInput(condition_text);
                                }

                                AppLandModeManager landModeManager = AppLandModeManager.getInstance();
                                landModeManager.startConversation(getActivity(), ChatTarget.getSingleMsgTarget("10000", "10005"));
                            }

                            return;
                        }
                        // The trimmed keyword is URL-encoded before it replaces ${keyword}, so
                        // spaces and separators cannot break the link; "a b&c" becomes "a+b%26c".
                        // This happens before formatUrl, so only the encoded form reaches it.
                        url = url.replace("${keyword}", URLEncoder.encode(getConditionText()));
                        // URLs not starting with "http" go through formatUrl. "https" also
                        // matches, so full web URLs pass through unchanged.
                        if (!url.startsWith("http")) {
                            url = Utils.formatUrl(url);
                        }

                        // An app-link URL always opens its module, whatever openMode is set.
                        if (AppLinkUtils.getDefault().isApplinkScheme(url)) {
                            AppLinkUtils.getDefault().gotoModule(url, getActivity());
                            return;
                        }

                        // openMode "2" uses startWebByChrome, and "1" opens a dialog on the
                        // current activity. Any other value, null included, opens the in-app web
                        // fragment.
                        if ("2".equals(searchList.openMode)) {
                            Utils.startWebByChrome(getActivity(), url);
                        } else if ("1".equals(searchList.openMode)) {
                            FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
                            if (activity != null) {
                                TodayBirthdayDialog.showUrl(activity.getSupportFragmentManager(), url, 1, 0, 0, 0, true);
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);

                            AppLandModeManager landModeManager = AppLandModeManager.getInstance();
                            landModeManager.startWebViewFragment(getActivity(), bundle);
                        }
                    }
                });
                lel_micro_search_parent.addView(microView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!add) {
            lel_micro_search_parent.removeView(headerView);
        }
    }

    /**
     * Pairs a tab type key, used for switching, with its localized label.
     */
    class SearchTabItem {
        String tabType;
        String name;

        public SearchTabItem(String tabType, String name) {
            this.tabType = tabType;
            this.name = name;
        }
    }

    /**
     * Indexes line up with tab positions. currentFragment is the visible detail child, and it is
     * null while "all" is shown.
     */
    List<SearchTabItem> tabItemList = new ArrayList<>();
    Fragment currentFragment = null;

}
