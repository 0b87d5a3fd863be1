/*
 * Carries a group member list along with an identity's id, an identity sid and a prior
 * all-selected flag. The static factory fills every field of a new instance, and ATMemeberFragment
 * hands received events on to its member view.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.List;

public class IdentityAllCheckedEvent {


    public List<GroupMember> memberList;
    public String identityId;
    public String identitySid;
    /**
     * Boxed, but the factory assigns it from a primitive boolean, so events built there never hold
     * null.
     */
    public Boolean orignalAllSelect;

    public static IdentityAllCheckedEvent getIdentityAllCheckedEvent(List<GroupMember> memberList
            , String identityId, String identitySid,
                                                                      boolean orignalAllSelect){
        IdentityAllCheckedEvent event = new IdentityAllCheckedEvent();
        event.memberList = memberList;
        event.identityId = identityId;
        event.identitySid = identitySid;
        event.orignalAllSelect = orignalAllSelect;
        return event;
    }

}
