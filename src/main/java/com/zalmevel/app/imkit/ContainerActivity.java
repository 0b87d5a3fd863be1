/*
 * The page is chosen once from the intent. createFragment returns null for an unknown type, and
 * the activity then closes at once. The member picker's list, role and selection map arrive only
 * through the static fields, which callers fill before starting the activity. Callers read
 * mReturnBackList afterwards, and all of these fields are shared by every instance.
 */
package com.zalmevel.app.imkit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.fragment.CommonEditFragment;
import com.zalmevel.app.imkit.fragment.EditGroupNumberFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactSendFragment;
import com.zalmevel.app.imkit.fragment.SystemMessageFilterFragmentNew;
import com.zalmevel.app.imkit.fragment.SystemMsgFragment;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;

import java.util.List;
import java.util.Map;

/**
 * Phone host of the IM pages that open as a page of their own, chosen by the "TYPE" extra:
 * member picking (TYPE_DELETE_MEMBER), text editing (TYPE_COMMON_EDIT), the external contact
 * request (TYPE_EXTERNAL_CONTACT_SEND) and the system-message filter (TYPE_SYSTEM_MESSAGE_FILTER, which
 * answers its params with setResult, as pages in activity launch mode do). The member picker gets its members through the static
 * fields and leaves its result in {@link #mReturnBackList}.
 */
public class ContainerActivity extends BaseUIActivity {

    public static final String EXTRA_TYPE = "TYPE";
    public static final String TYPE_DELETE_MEMBER = "TYPE_DELETE_MEMBER";
    public static final String TYPE_COMMON_EDIT = "TYPE_COMMON_EDIT";
    public static final String TYPE_EXTERNAL_CONTACT_SEND = "TYPE_EXTERNAL_CONTACT_SEND";

    /**
     * The caller sets this before opening the picker; a null list gives an empty picker.
     */
    public static List<GroupMember> mMemberList;
    public static int mMyRoleType;
    public static Map<GroupMember, Boolean> selectMaps;
    public static List<GroupMember> mReturnBackList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_frame_layout;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the page itself; adding it again
            // would stack a second copy.
            return;
        }
        Fragment fragment = createFragment();
        if (fragment == null) {
            finish();
            return;
        }
        // Tagged with the fragment's simple class name, so it can be looked up by that name later.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.common_frame_layout, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    Fragment createFragment() {
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        if (TYPE_DELETE_MEMBER.equals(type)) {
            // Cleared before each picking session so a result left from an earlier one is not read
            // as this one's.
            mReturnBackList = null;
            // A copy, so the picker can change its list without touching the static one.
            java.util.ArrayList<GroupMember> members = mMemberList == null
                    ? new java.util.ArrayList<GroupMember>() : new java.util.ArrayList<>(mMemberList);
            return EditGroupNumberFragment.newInstance(members, mMyRoleType,
                    getIntent().getIntExtra("edit_type", 0),
                    getIntent().getBooleanExtra("identity_all_select", false), selectMaps);
        } else if (TYPE_COMMON_EDIT.equals(type)) {
            Bundle bundle = getIntent().getBundleExtra("TYPE_COMMON_EDIT_BUNDLE_DATA");
            // Without a dedicated bundle, all of the intent's extras are handed to the page.
            if (bundle == null) {
                bundle = getIntent().getExtras();
            }
            return CommonEditFragment.newInstance(bundle);
        } else if (TYPE_EXTERNAL_CONTACT_SEND.equals(type)) {
            User user = getIntent().getParcelableExtra(ExternalContactSendFragment.APPLY_USER);
            Group group = getIntent().getParcelableExtra(ExternalContactSendFragment.APPLY_GROUP);
            return ExternalContactSendFragment.newInstance(
                    getIntent().getStringExtra(ExternalContactSendFragment.CURRENT_NAME), user, group);
        } else if (SystemMsgFragment.TYPE_SYSTEM_MESSAGE_FILTER.equals(type)) {
            return SystemMessageFilterFragmentNew.newInstance(
                    (SystemMessageFilterParam) getIntent().getSerializableExtra("SYSTEM_MESSAGE_FILTER_PARAMS"));
        }
        // A missing or unknown type ends here and closes the activity.
        return null;
    }
}
