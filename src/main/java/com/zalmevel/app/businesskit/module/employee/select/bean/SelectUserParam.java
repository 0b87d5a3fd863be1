package com.zalmevel.app.businesskit.module.employee.select.bean;

import com.zalmevel.app.imlib.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * What the user picker shows and allows: title, single or multiple choice, the user source with
 * the users already selected, and which other kinds (departments, groups) may be picked.
 */
public class SelectUserParam implements Serializable {

    /** Choice mode: one user, the picker closes on the tap. */
    public static final int CHOICE_SINGLE = 1;
    /** Choice mode: several users, confirmed with the confirm button. */
    public static final int CHOICE_MULTIPLE = 2;

    private String title;
    private int choiceMode = CHOICE_MULTIPLE;
    private UserSourceType userSource;
    private final ArrayList<String> selectedUids = new ArrayList<>();
    private final ArrayList<String> fixedUids = new ArrayList<>();
    private boolean fromOwnCompany = true;
    private boolean fromExternal = true;
    private boolean fromGroupMember = true;
    private boolean atMatterMember;
    private boolean departmentSelectable;
    private ArrayList<String> selectedDepartments;
    private boolean groupSelectable;
    private ArrayList<String> selectedGroups;

    public SelectUserParam setTitle(CharSequence title) {
        this.title = title == null ? null : title.toString();
        return this;
    }

    public SelectUserParam setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        return this;
    }

    /**
     * @param source   where the candidates come from
     * @param selected users shown as selected when the picker opens
     * @param fixed    selected users the picker may not unselect
     */
    public SelectUserParam selectUser(UserSourceType source, Collection<User> selected, Collection<User> fixed) {
        this.userSource = source;
        selectedUids.clear();
        fixedUids.clear();
        if (selected != null) {
            for (User user : selected) {
                selectedUids.add(user.getUid());
            }
        }
        if (fixed != null) {
            for (User user : fixed) {
                fixedUids.add(user.getUid());
                if (!selectedUids.contains(user.getUid())) {
                    selectedUids.add(user.getUid());
                }
            }
        }
        return this;
    }

    /** Which candidates are offered: own company, external contacts, members of one's groups. */
    public SelectUserParam selectUserFrom(boolean ownCompany, boolean external, boolean groupMember) {
        this.fromOwnCompany = ownCompany;
        this.fromExternal = external;
        this.fromGroupMember = groupMember;
        return this;
    }

    public SelectUserParam selectAtMatterMember(boolean atMatterMember) {
        this.atMatterMember = atMatterMember;
        return this;
    }

    public SelectUserParam selectDepartment(Collection<String> selected, Collection<String> fixed) {
        this.departmentSelectable = true;
        this.selectedDepartments = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        return this;
    }

    public SelectUserParam selectGroup(Collection<String> selected, Collection<String> fixed) {
        this.groupSelectable = true;
        this.selectedGroups = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSingleChoice() {
        return choiceMode == CHOICE_SINGLE;
    }

    public ArrayList<String> getSelectedUids() {
        return selectedUids;
    }

    public ArrayList<String> getFixedUids() {
        return fixedUids;
    }

    public boolean isFromOwnCompany() {
        return fromOwnCompany;
    }

    public boolean isFromExternal() {
        return fromExternal;
    }
}
