/*
 * Hosts the matching screens and swaps one child fragment at a time into fl_container. The sending
 * end shows a three-tab bottom bar and starts on search-nearby; the receiving end hides the bar
 * and opens either Wi-Fi connect or, when a host address is already known, the person list. Tab
 * clicks go through selectFragmentType, which closes all sockets, resets every tab to the
 * unselected look, replaces the child and tints the chosen tab. Children reach back through
 * IFileTransferMatch to switch screens, jump to the person list or get the IFileTransfer. Child
 * fragments are created lazily and reused on later switches.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransfer;
import com.zalmevel.app.businesskit.fileTransfer.interaction.IFileTransferMatch;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;

/**
 * @Des: 文件传输搜索附近人的主页面
 */
public class FileTransferMatchContainerFragment extends FileTransferBaseFragment implements IFileTransferMatch {
    private LinearLayout llBottomMenu;
    private FrameLayout flContainer;
    private LinearLayout llSearchNearby;
    private ImageView ivNearby;
    private TextView tvNearby;
    private LinearLayout llWifiConnect;
    private ImageView ivWifiConnect;
    private TextView tvWifiConnect;
    private LinearLayout llBluetoothConnect;
    private ImageView ivBluetoothConnect;
    private TextView tvBluetoothConnect;
    /**
     * Type key of the screen in front; written by selectFragmentType and jumpPersonListFragment,
     * read only by the tint switch in selectFragmentType.
     */
    private String currentFragmentType = "MATCH_FRAGMENT_TYPE_SEARCH_NEARBY";
    /**
     * One cached instance per screen type, built on first request in judgeAndCreateFragment and
     * reused after that.
     */
    private FileTransferSearchNearbyFragment searchNearbyFragment;
    private FileTransferWifiConnectFragment wifiConnectFragment;
    private FileTransferBlueConnectFragment blueConnectFragment;
    private FileTransferPersonListFragment personListFragment;


    public FileTransferMatchContainerFragment() {
    }

    public static FileTransferMatchContainerFragment newInstance() {
        return new FileTransferMatchContainerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_match_container_layout;
    }

    @Override
    public void onViewCreated(View iView, Bundle iSavedInstanceState) {
        super.onViewCreated(iView, iSavedInstanceState);
        // initView must run first, because initListener binds clicks to the tab views it finds.
        initView(iView);
        initListener();
    }

    private void initView(View iView) {
        // With no view every view field stays null.
        if (iView == null) {
            return;
        }
        llBottomMenu = iView.findViewById(R.id.ll_bottom_menu);
        flContainer = iView.findViewById(R.id.fl_container);
        llSearchNearby = iView.findViewById(R.id.ll_search_nearby);
        ivNearby = iView.findViewById(R.id.iv_nearby);
        tvNearby = iView.findViewById(R.id.tv_nearby);
        llWifiConnect = iView.findViewById(R.id.ll_wifi_connect);
        ivWifiConnect = iView.findViewById(R.id.iv_wifi_connect);
        tvWifiConnect = iView.findViewById(R.id.tv_wifi_connect);
        llBluetoothConnect = iView.findViewById(R.id.ll_bluetooth_connect);
        ivBluetoothConnect = iView.findViewById(R.id.iv_bluetooth_connect);
        tvBluetoothConnect = iView.findViewById(R.id.tv_bluetooth_connect);

        // 文案相应
        tvNearby.setText(LanguageUtil.getTextFromId("248403", "同系统wifi连接"));
        tvWifiConnect.setText(LanguageUtil.getTextFromId("248405", "跨系统wifi连接"));
        tvBluetoothConnect.setText(LanguageUtil.getTextFromId("239830", "蓝牙配对连接"));

        //按发送端、接收端直接跳到对应界面
        if (fileTransferManager.isSendingEnd()) {
            //显示底部三个切换tab
            llBottomMenu.setVisibility(View.VISIBLE);
            selectFragmentType("MATCH_FRAGMENT_TYPE_SEARCH_NEARBY");
        } else if (fileTransferManager.isReceivingEnd()) {
            //接收端显示wifi连接
            llBottomMenu.setVisibility(View.GONE);
            // Example: a receiving end with a non-empty host address goes straight to the person
            // list, bypassing selectFragmentType, so no sockets are closed and no tab is tinted;
            // with an empty address it opens the Wi-Fi connect screen.
            if (!TextUtils.isEmpty(fileTransferManager.getHostAddress())) {
                //扫码连接的接收端：等待对方发送
                jumpPersonListFragment();
            } else {
                selectFragmentType("MATCH_FRAGMENT_TYPE_WIFI_CONNECT");
            }
        }
    }

    /**
     * 刷新选中fragment相关view的状态
     */
    private void refreshButtonState() {
        // Puts all three tabs in the unselected icon and gray text; selectFragmentType then tints
        // only the chosen one, so exactly one tab looks selected.
        ivNearby.setImageResource(R.drawable.ic_search_nearby_un_selected);
        ivWifiConnect.setImageResource(R.drawable.ic_wifi_connect_un_selected);
        ivBluetoothConnect.setImageResource(R.drawable.ic_bluetooth_connect_un_selected);
        tvNearby.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_999999));
        tvWifiConnect.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_999999));
        tvBluetoothConnect.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_999999));
    }

    /**
     * 选中底部tab进行jump
     *
     * @param iFragmentType tab的类型
     */
    private void selectFragmentType(String iFragmentType) {
        // The activity check comes first because refreshButtonState calls requireActivity, which
        // throws when the fragment is detached; on either early return the sockets stay open.
        if (TextUtils.isEmpty(iFragmentType) || getActivity() == null) {
            return;
        }
        //选中处理关闭所有的socket
        if (fileTransferManager != null) {
            // Every call closes all sockets, even when the current tab is tapped again, which also
            // replaces that child with the same cached instance.
            fileTransferManager.closeAllSocket();
        }
        refreshButtonState();
        this.currentFragmentType = iFragmentType;
        switchMatchFragment(iFragmentType);
        // Switches on the value just stored; a type matching no case leaves every tab unselected.
        switch (this.currentFragmentType) {
            case "MATCH_FRAGMENT_TYPE_SEARCH_NEARBY":
                Utils.setImageViewSpecifiedColor(getActivity(), ThemeUtils.getColorPrimary(getActivity()), ivNearby);
                tvNearby.setTextColor(ThemeUtils.getColorPrimary(getActivity()));
                break;
            case "MATCH_FRAGMENT_TYPE_WIFI_CONNECT":
                Utils.setImageViewSpecifiedColor(getActivity(), ThemeUtils.getColorPrimary(getActivity()), ivWifiConnect);
                tvWifiConnect.setTextColor(ThemeUtils.getColorPrimary(getActivity()));
                break;
            case "MATCH_FRAGMENT_TYPE_BLUE_CONNECT":
                Utils.setImageViewSpecifiedColor(getActivity(), ThemeUtils.getColorPrimary(getActivity()), ivBluetoothConnect);
                tvBluetoothConnect.setTextColor(ThemeUtils.getColorPrimary(getActivity()));
                break;
        }
    }

    private void initListener() {
        // Each tab maps to one fixed type key; the person list has no tab and is reached only
        // through jumpPersonListFragment.
        RxBindingUtils.setViewClicks(llSearchNearby, o -> selectFragmentType("MATCH_FRAGMENT_TYPE_SEARCH_NEARBY"));
        RxBindingUtils.setViewClicks(llWifiConnect, o -> selectFragmentType("MATCH_FRAGMENT_TYPE_WIFI_CONNECT"));
        RxBindingUtils.setViewClicks(llBluetoothConnect, o -> selectFragmentType("MATCH_FRAGMENT_TYPE_BLUE_CONNECT"));
    }

    @Override
    public void switchMatchFragment(String iType) {
        if (TextUtils.isEmpty(iType)) {
            return;
        }
        // Null for an unknown type, in which case nothing is committed and the old child stays.
        Fragment fragment = judgeAndCreateFragment(iType);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // replace removes whatever child is in fl_container and tags the new one with its
            // simple class name, such as FileTransferWifiConnectFragment.
            fragmentTransaction.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName());
            // Unlike commit, this does not throw if it runs after the state was saved; the change
            // may then be lost when the state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void jumpPersonListFragment() {
        // Sets the type key but does not reset tab looks or close sockets, so the last tab tint
        // remains.
        currentFragmentType = "MATCH_FRAGMENT_TYPE_PERSON_LIST";
        switchMatchFragment("MATCH_FRAGMENT_TYPE_PERSON_LIST");
    }

    @Override
    public IFileTransfer getIFileTransfer() {
        // Children read this in onAttach to reach the shared handler and transfer manager.
        return iFileTransfer;
    }

    /**
     * 判断当前fragment类型，复用
     */
    private Fragment judgeAndCreateFragment(String iType) {
        // Each branch lazily creates its screen and keeps it in a field, so state held by the
        // instance survives tab switches.
        if (TextUtils.equals("MATCH_FRAGMENT_TYPE_SEARCH_NEARBY", iType)) {
            if (searchNearbyFragment == null) {
                searchNearbyFragment = FileTransferSearchNearbyFragment.newInstance();
            }
            return searchNearbyFragment;
        } else if (TextUtils.equals("MATCH_FRAGMENT_TYPE_WIFI_CONNECT", iType)) {
            if (wifiConnectFragment == null) {
                wifiConnectFragment = FileTransferWifiConnectFragment.newInstance();
            }
            return wifiConnectFragment;
        } else if (TextUtils.equals("MATCH_FRAGMENT_TYPE_BLUE_CONNECT", iType)) {
            if (blueConnectFragment == null) {
                blueConnectFragment = FileTransferBlueConnectFragment.newInstance();
            }
            return blueConnectFragment;
        } else if (TextUtils.equals("MATCH_FRAGMENT_TYPE_PERSON_LIST", iType)) {
            if (personListFragment == null) {
                personListFragment = FileTransferPersonListFragment.newInstance();
            }
            return personListFragment;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
