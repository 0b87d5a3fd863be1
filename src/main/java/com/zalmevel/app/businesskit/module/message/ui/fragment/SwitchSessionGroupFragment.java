/*
 * Lists session groups in a RecyclerView and reports the one picked. The constructor creates
 * dataList once and the adapter shares that list. setSessionGroupFragmentData refills it in place,
 * always starting with a "-99" entry followed by the visible, enabled groups, and then notifies
 * the adapter. Clicking a row marks it selected, closes the home side menu through
 * SessionFilterHelper and passes the item to onSessionFilterClick half a second later.
 * syncSessionFilterSelect and syncUnreadCount push outside state into the adapter, and the
 * settings image opens the menu settings page through a service from EmobileServiceLoader.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.SessionFilterHelper;
import com.zalmevel.app.imkit.adapter.GroupSessionAdapter;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigResultData;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchSessionGroupFragment extends PBaseFragment {

    private GroupSessionAdapter adapter;
    private List<GetSessionMenuConfigData> dataList;
    /**
     * Starts at "-99", the id of the first entry setSessionGroupFragmentData adds, so that entry
     * is selected until the user picks another.
     */
    private String selectedGroupId = "-99";

    /**
     * Loaded in initView and used by the visibility check in setSessionGroupFragmentData, so data
     * should arrive after the view is created.
     */
    private IGetBusinessKitService mBusinessService;

    public static SwitchSessionGroupFragment newInstance() {
        SwitchSessionGroupFragment fragment = new SwitchSessionGroupFragment();
        return fragment;
    }

    /**
     * The list is created here and never replaced, because the adapter keeps this same instance.
     */
    public SwitchSessionGroupFragment() {
        dataList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_session_group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        RecyclerView recyclerView = view.findViewById(R.id.rv_filter);
        ImageView img_set = view.findViewById(R.id.img_set);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getTextFromId("96793", "分组"));

        adapter = new GroupSessionAdapter(dataList, selectedGroupId);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item leaves the selection unchanged, but the side menu still closes.
                GetSessionMenuConfigData item = SwitchSessionGroupFragment.this.adapter.getItem(position);
                if (item != null) {
                    selectedGroupId = item.getGroupId();
                    SwitchSessionGroupFragment.this.adapter.setSelectItem(selectedGroupId);
                }
                SessionFilterHelper.getInstance().closeHomeSideMenu();
                if (item != null) {
                    // The filter is applied 500 ms after the menu starts closing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SessionFilterHelper.getInstance().onSessionFilterClick(item);
                        }
                    }, 500);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        img_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOpenNativePageService mOpenNativePageService = EmobileServiceLoader.load(IOpenNativePageService.class);
                // If no page service is registered, the tap does nothing.
                if (mOpenNativePageService != null) {
                    mOpenNativePageService.openConversationMenuSetPage(getContext());
                }
            }
        });
    }

    /**
     * Must run after onViewCreated, because the adapter is created in initView. For example,
     * groups A (enabled 1, visible) and B (enabled 0) give the list [-99, A]. A null result or a
     * null group list leaves only the "-99" entry.
     */
    public void setSessionGroupFragmentData(GetSessionMenuConfigResultData resultData) {
        dataList.clear();
        dataList.add(new GetSessionMenuConfigData("-99"));
        if (resultData != null && resultData.getGroupList() != null) {
            for (int i = 0; i < resultData.getGroupList().size(); i++) {
                // The list elements are cast to GetSessionMenuConfigData.
                GetSessionMenuConfigData data = (GetSessionMenuConfigData) resultData.getGroupList().get(i);
                if (GetSessionMenuConfigData.isVisible(mBusinessService, data.getGroupId()) &&
                        data.getEnabled() == 1) {
                    dataList.add(data);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the stored id and the adapter's highlight without filtering again.
     */
    public void syncSessionFilterSelect(String filterId) {
        selectedGroupId = filterId;
        adapter.setSelectItem(selectedGroupId);
    }

    /**
     * The map is passed straight to the adapter, which draws the unread counts.
     */
    public void syncUnreadCount(HashMap<String, Integer> unReadCountMap) {
        adapter.setUnreadCountData(unReadCountMap);
    }
}
