package com.zalmevel.app.businesslib.module.employee.client.result;

/**
 * One employee as the lookup returns it; imCid is the company id the IM knows the user by and
 * belongto the id of the account the user belongs to.
 */
public class UserData {
    private String id;
    private String name;
    private String imCid;
    private String belongto;
    private String avatar;
    private String department;
    private String position;
    private String team;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImCid() {
        return imCid;
    }

    public String getBelongto() {
        return belongto;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getTeam() {
        return team;
    }
}
