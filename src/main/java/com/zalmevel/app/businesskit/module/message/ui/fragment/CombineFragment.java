/*
 * Hosts two child fragments in two frames and shows one frame at a time. initView puts
 * SwitchTeamFragment in fragment_one when the chat info reports multiple teams and the login is
 * not single. Otherwise fragment_one gets TopConversationConfigFragment, and the current user's
 * info is loaded into EtUtility. fragment_two always gets SwitchSessionGroupFragment, which is
 * also handed to SessionFilterHelper. switchFragment shows fragment_one for type 1 and
 * fragment_two for any other type, and a disabled group menu forces type 1.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesskit.util.SessionFilterHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CombineFragment extends PBaseFragment {

    private FrameLayout fragmentOne;
    private FrameLayout fragmentTwo;

    private TopConversationConfigFragment mTopConversationConfigFragment;
    private SwitchTeamFragment switchTeamFragment;

    private SwitchSessionGroupFragment mSwitchSessionGroupFragment;
    /**
     * Defaults to true, so the first switchFragment(0) shows the session-group list.
     */
    private boolean mGroupSessionMenuEnable = true;

    public static CombineFragment newInstance() {
        CombineFragment fragment = new CombineFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_combine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        fragmentOne = view.findViewById(R.id.fragment_one);
        fragmentTwo = view.findViewById(R.id.fragment_two);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam() &&
                !Utils.isSingleLogin()) {
            // 多团队
            switchTeamFragment = SwitchTeamFragment.newInstance();
            ft.replace(R.id.fragment_one, switchTeamFragment, switchTeamFragment.getClass().getSimpleName());
        } else {
            // 会话过滤配置
            getCurrentUserinfo();
            mTopConversationConfigFragment = TopConversationConfigFragment.newInstance();
            ft.replace(R.id.fragment_one, mTopConversationConfigFragment, mTopConversationConfigFragment.getClass().getSimpleName());
        }

        mSwitchSessionGroupFragment = SwitchSessionGroupFragment.newInstance();
        ft.replace(R.id.fragment_two, mSwitchSessionGroupFragment, mSwitchSessionGroupFragment.getClass().getSimpleName());

        // Commits even after the state has been saved, and the commit runs asynchronously, so the
        // child views may not exist yet when initView returns.
        ft.commitAllowingStateLoss();

        // The helper gets the group fragment right away, possibly before the commit has created
        // that fragment's view.
        SessionFilterHelper.getInstance().setSwitchSessionGroupFragment(mSwitchSessionGroupFragment);

        switchFragment(0);
    }

    /**
     * Loads the logged-in user's info on the io scheduler and stores it through
     * EtUtility.insertAccount on the main thread. Errors are ignored.
     */
    private void getCurrentUserinfo() {
        WeaverIMClient.getUserInfoProvider().getUserInfo(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        EtUtility.insertAccount(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public SwitchTeamFragment getSwitchTeamFragment() {
        return switchTeamFragment;
    }

    /**
     * true selects type 0 (group list) and false selects type 1 (team or conversation config).
     */
    public void setGroupSessionMenuEnable(boolean mGroupSessionMenuEnable) {
        this.mGroupSessionMenuEnable = mGroupSessionMenuEnable;
        switchFragment(mGroupSessionMenuEnable ? 0 : 1);
    }

    /**
     * Stays 0 until switchFragment runs, and is 1 whenever the group menu is disabled.
     */
    private int currentFragmentType;

    /**
     * The requested type is kept only while the group menu is enabled. For example, with the menu
     * disabled, switchFragment(0) still stores 1 and shows fragment_one. The null checks let this
     * run before initView has bound the frames.
     */
    public void switchFragment(int type) {
        if (mGroupSessionMenuEnable) {
            currentFragmentType = type;
        } else {
            currentFragmentType = 1;
        }

        if (currentFragmentType == 1) {
            if (fragmentOne != null && fragmentOne.getVisibility() != View.VISIBLE) {
                fragmentOne.setVisibility(View.VISIBLE);
            }
            if (fragmentTwo != null && fragmentTwo.getVisibility() != View.GONE) {
                fragmentTwo.setVisibility(View.GONE);
            }

        } else {
            if (fragmentOne != null && fragmentOne.getVisibility() != View.GONE) {
                fragmentOne.setVisibility(View.GONE);
            }
            if (fragmentTwo != null && fragmentTwo.getVisibility() != View.VISIBLE) {
                fragmentTwo.setVisibility(View.VISIBLE);
            }
        }
    }


    public int getCurrentFragmentType() {
        return currentFragmentType;
    }
}
