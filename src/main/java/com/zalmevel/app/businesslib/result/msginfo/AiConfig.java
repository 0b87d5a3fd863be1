package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/** AI switches of the message settings: robot and instruct, each "1" when enabled. */
public class AiConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private String robot;
    private String instruct;

    public String getRobot() {
        return robot;
    }

    public void setRobot(String robot) {
        this.robot = robot;
    }

    public String getInstruct() {
        return instruct;
    }

    public void setInstruct(String instruct) {
        this.instruct = instruct;
    }
}
