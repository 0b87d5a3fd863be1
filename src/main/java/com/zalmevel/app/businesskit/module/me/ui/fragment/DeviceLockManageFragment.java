/*
 * Lists the devices bound to the current account and lets the user unbind them. onViewCreated
 * wraps the list adapter in EmptyWrapper with a no-data view and then loads the list. Each row's
 * unbind button asks for confirmation, posts the device's imei and id, and reloads the list
 * afterwards. mDeviceList is the shared backing list: the network callback replaces its contents
 * and the adapter reads it by position. Pull-to-refresh is turned off in init, so the refresh
 * listener is not reached by a pull gesture.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.EmptyWrapper;
import com.zalmevel.app.businesskit.module.me.model.DeviceLockInfo;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceLockManageFragment extends PBaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView listView;
    /**
     * Backing data for DeviceAdapter; it is only replaced as a whole inside getDeviceLockInfo's
     * callback.
     */
    private List<DeviceLockInfo> mDeviceList = new ArrayList<>();

    public static final String API_URL_GET_DEVICE_LOCK_INFO = "app/adviceconfig/myAdvice.json";
    public static final String API_URL_UNBIND_DEVICE = "app/adviceconfig/removebind.json";

    public static DeviceLockManageFragment newInstance(){
        return new DeviceLockManageFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_recycler_view;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because it assigns listView and refreshLayout, which the lines below
        // use.
        init(view);

        listView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerView.Adapter adapter = new DeviceAdapter();
        EmptyWrapper wrapper = new EmptyWrapper<>(adapter);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_global_search_empty, listView, false);
        emptyView.setBackgroundColor(getActivity().getResources().getColor(com.zalmevel.app.imkit.R.color.et_common_section_bg));
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(LanguageUtil.getTextFromId(getActivity(),"41756","暂无数据"));
        wrapper.setEmptyView(emptyView);
        // The wrapper, not the inner adapter, is kept and attached, so notifyDataSetChanged
        // reaches what the list actually displays.
        mAdapter = wrapper;
        listView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDeviceLockInfo();
            }
        });

        getDeviceLockInfo();
    }

    private void init(View view) {
        listView = view.findViewById(R.id.list_view);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The pull gesture is disabled, so the listener set in onViewCreated is not triggered by
        // the user pulling the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setBackgroundColor(Color.WHITE);

        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(),"129847","授权设备管理"));
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if(type == TopBar.Type.LEFT_TYPE){
                    finish();
                }
            }
        });
    }

    /**
     * GETs the bound-device list and converts the "data" array with Gson into DeviceLockInfo
     * objects. A response without "data" leaves the list unchanged, and errors are only logged.
     */
    private void getDeviceLockInfo() {
        EmOkHttp.get().url(NewAPIConst.getBindDeviceInfoApi)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject t, int id) {
                        try {
                            if(t != null && t.has("data")){
                                JSONArray jsonArray = t.optJSONArray("data");
                                Type type = new TypeToken<ArrayList<DeviceLockInfo>>(){}.getType();
                                // Parsing happens before the clear, so if it throws (for example
                                // when "data" is not an array) the catch keeps the old rows on
                                // screen.
                                List<DeviceLockInfo> list = new Gson().fromJson(jsonArray.toString(), type);
                                // Clearing before adding means an empty server list empties the
                                // screen and lets the empty view show.
                                mDeviceList.clear();
                                if(list != null && list.size() > 0){
                                    mDeviceList.addAll(list);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        AppLog.e("getDeviceLockInfo", "onError");
                    }
                });
    }

    /**
     * POSTs dataId and imei. Any non-null response shows the server's msg when it is non-empty and
     * reloads the list, whether or not the unbind worked; network errors are only logged.
     */
    private void unbindDeviceLock(String imei, String dataId) {
        EmOkHttp.post().url(NewAPIConst.unbindDeviceApi)
                .addParams("dataId", dataId)
                .addParams("imei", imei)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject t, int id) {
                        if(t != null){
                            try {
                                if(t.has("msg")){
                                    String msg = t.optString("msg");
                                    if(!TextUtils.isEmpty(msg)){
                                        AppToast.toastShort(msg);
                                    }
                                }
                                getDeviceLockInfo(); //refresh the device list
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        AppLog.e("unbindDeviceLock", "onError");
                    }
                });
    }

    private class DeviceAdapter extends RecyclerView.Adapter<ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_common_domain, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DeviceLockInfo deviceLockInfo = mDeviceList.get(position);
            // The title is the device info and the subtitle is the creation time formatted for
            // display.
            holder.tvTitle.setText(deviceLockInfo.getAdviceInfo());
            holder.tvSubTitle.setText(EtUtility.getDateTimeDisplay(deviceLockInfo.getCreateTime()));
            // A new listener is attached on every bind and captures this row's imei and id, so a
            // recycled holder always unbinds the device it currently shows.
            holder.btnRight.setOnClickListener(new OnUnbindClickListener(deviceLockInfo.getImei(), deviceLockInfo.getId()));
        }

        @Override
        public int getItemCount() {
            return mDeviceList.size();
        }
    }

    /**
     * Every row has an unbind action, so the button is made visible and labelled once, when the
     * holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView btnRight;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            btnRight = itemView.findViewById(R.id.btn_right);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(LanguageUtil.getTextFromId(BaseApplication.getInstance(), "63170", "解绑"));
        }
    }

    /**
     * Holds one device's imei and id until the user confirms, then passes them to
     * unbindDeviceLock.
     */
    private class OnUnbindClickListener implements View.OnClickListener {
        private String imei;
        private String mId;

        OnUnbindClickListener(String imei, String mId) {
            this.imei = imei;
            this.mId = mId;
        }

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            final String title = LanguageUtil.getTextFromId(context, "40291", "提示");
            final String msg = LanguageUtil.getTextFromId(context, "63169", "确定要解除绑定吗？");
            // Only the confirm callback triggers the unbind; no cancel handler is passed.
            DialogUtils.showNomalDialogNew(getActivity(), title, msg, new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog dialog) {
                    unbindDeviceLock(imei, mId);
                }
            }, null);
        }
    }
}
