/*
 * Describes a single user's checked state under an identity. It is built through the static
 * factory and forwarded by ATMemeberFragment to its member view.
 */
package com.zalmevel.app.imkit.event;

public  class IdentityUserCheckEvent {
    public String identity_Id;
    public String u_name;
    public String u_cid;
    public String u_uid;
    public boolean checked;

    /**
     * Parameter order differs from field order: the name comes before the identity id, and the uid
     * comes before the cid.
     */
    public static IdentityUserCheckEvent buildIdentityUserEvent(String u_name,String identity_Id,
                                                                String u_uid, String u_cid, boolean checked){
        IdentityUserCheckEvent event = new IdentityUserCheckEvent();
        event.identity_Id = identity_Id;
        event.u_name = u_name;
        event.u_cid = u_cid;
        event.u_uid = u_uid;
        event.checked = checked;
        return event;
    }
}
