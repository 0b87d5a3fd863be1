/*
 * Lets the user tick members of a group in a list and returns the ticked ones. newInstance packs
 * the members, role and edit type, an all-select flag and the members marked true in a map into
 * the arguments. onViewCreated drops the login user through selectable, fills candidates, seeds
 * checked either with every candidate or with the pre-ticked ones matched by cid and uid, and
 * binds MemberAdapter. Each tap toggles a member in checked, which convert reads to draw that
 * member's checkbox, and the confirm button hands a copy of checked to returnChecked.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks group members (for example the ones to remove). The login user is not offered. The
 * confirm button returns the picked members under "GROUP_LIST", as an activity result or a
 * fragment result.
 */
public class EditGroupNumberFragment extends BaseFragment {

    /**
     * Argument keys, all filled by newInstance.
     */
    public static final String EXTRA_MEMBERS = "EXTRA_MEMBERS";
    public static final String EXTRA_ROLE_TYPE = "EXTRA_ROLE_TYPE";
    public static final String EXTRA_EDIT_TYPE = "EXTRA_EDIT_TYPE";
    public static final String EXTRA_ALL_SELECT = "EXTRA_ALL_SELECT";
    public static final String EXTRA_CHECKED = "EXTRA_CHECKED";
    /**
     * Key of the picked list in the result Intent or result Bundle.
     */
    public static final String RESULT_GROUP_LIST = "GROUP_LIST";

    /**
     * The members shown, in argument order minus the login user; adapter positions index this
     * list.
     */
    private final List<GroupMember> candidates = new ArrayList<>();
    /**
     * The ticked members, always drawn from candidates; convert and the toggle both look members
     * up in it through GroupMember's equals.
     */
    private final List<GroupMember> checked = new ArrayList<>();
    private MemberAdapter adapter;

    public static EditGroupNumberFragment newInstance(ArrayList<GroupMember> members, int roleType) {
        // Short form: edit type 0, all-select off and nothing pre-ticked.
        return newInstance(members, roleType, 0, false, null);
    }

    public static EditGroupNumberFragment newInstance(ArrayList<GroupMember> members, int roleType, int editType,
                                                      boolean isAllSelect, Map<GroupMember, Boolean> checkedMap) {
        EditGroupNumberFragment fragment = new EditGroupNumberFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty one.
        args.putParcelableArrayList(EXTRA_MEMBERS, members == null ? new ArrayList<GroupMember>() : members);
        args.putInt(EXTRA_ROLE_TYPE, roleType);
        args.putInt(EXTRA_EDIT_TYPE, editType);
        args.putBoolean(EXTRA_ALL_SELECT, isAllSelect);
        ArrayList<GroupMember> preChecked = new ArrayList<>();
        if (checkedMap != null) {
            for (Map.Entry<GroupMember, Boolean> entry : checkedMap.entrySet()) {
                // Only entries mapped to true are kept; false and null values are dropped.
                if (Boolean.TRUE.equals(entry.getValue())) {
                    preChecked.add(entry.getKey());
                }
            }
        }
        args.putParcelableArrayList(EXTRA_CHECKED, preChecked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_edit_group_number;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Members offered for picking: everyone except the login user.
     */
    static List<GroupMember> selectable(List<GroupMember> members) {
        List<GroupMember> result = new ArrayList<>();
        if (members != null) {
            for (GroupMember member : members) {
                // Null entries are dropped as well.
                if (member != null && !member.isLoginUser()) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // May be null when the key is absent; selectable then returns an empty list.
        ArrayList<GroupMember> members = args.getParcelableArrayList(EXTRA_MEMBERS);
        candidates.clear();
        candidates.addAll(selectable(members));
        checked.clear();
        // All-select ticks every candidate and ignores EXTRA_CHECKED.
        if (args.getBoolean(EXTRA_ALL_SELECT)) {
            checked.addAll(candidates);
        } else {
            ArrayList<GroupMember> preChecked = args.getParcelableArrayList(EXTRA_CHECKED);
            if (preChecked != null) {
                for (GroupMember member : candidates) {
                    for (GroupMember pre : preChecked) {
                        // A candidate counts as pre-ticked when a User built from the pre-ticked
                        // member's cid and uid equals it, so the match does not depend on being
                        // the same object. checked then holds the candidate itself, the same
                        // instance the adapter compares against.
                        if (new User(pre.getCid(), pre.getUid()).equals(member)) {
                            checked.add(member);
                            break;
                        }
                    }
                }
            }
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("41564", "选择群成员"));
        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service != null) {
            getTopBar().setRight1Drawable(service.getConfirmIcon());
        }
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                returnChecked();
            }
        });
        RecyclerView list = view.findViewById(R.id.et_edit_member_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MemberAdapter(candidates);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            GroupMember member = candidates.get(position);
            // remove returns false when the member was not ticked, so this one call toggles: a
            // ticked member is removed, any other is added.
            if (!checked.remove(member)) {
                checked.add(member);
            }
            adapter.notifyItemChanged(position);
        });
        list.setAdapter(adapter);
    }

    private void returnChecked() {
        // A copy, so later taps cannot change the list already handed back.
        ArrayList<GroupMember> result = new ArrayList<>(checked);
        Activity activity = getActivity();
        if (activity instanceof ContainerActivity) {
            // Inside ContainerActivity the list is also stored in its static mReturnBackList, next
            // to the Intent extra.
            ContainerActivity.mReturnBackList = result;
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(RESULT_GROUP_LIST, result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(RESULT_GROUP_LIST, result);
            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
        }
    }

    private class MemberAdapter extends BaseAdapter<GroupMember, BaseViewHolder> {
        MemberAdapter(List<GroupMember> data) {
            super(R.layout.et_list_item_edit_group_number, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupMember item) {
            helper.setText(R.id.et_edit_member_name, item.getName());
            helper.setChecked(R.id.et_edit_member_check, checked.contains(item));
            helper.addOnClickListener(R.id.et_edit_member_item);
            // The avatar is rendered for a User built from the member's cid and uid.
            getAvatarTask(mContext).render(new User(item.getCid(), item.getUid()),
                    helper.getView(R.id.et_edit_member_avatar));
        }
    }
}
