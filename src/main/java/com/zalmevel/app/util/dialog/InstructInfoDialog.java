/*
 * Wraps one normal-type EMobileDialog to show an instruction. The name goes straight into the
 * title. The content is rebuilt from the description and a status label whenever either changes.
 * builder adds the confirm button and cancel-on-outside-touch.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;

/** Shows a robot instruction: its name, description and whether it is enabled or deleted. */
public class InstructInfoDialog {

    private final EMobileDialog dialog;
    private String name = "";
    private String desc = "";
    private String status = "";

    public InstructInfoDialog(Context context) {
        dialog = new EMobileDialog(context, EMobileDialog.NORMAL_TYPE);
    }

    public InstructInfoDialog builder() {
        dialog.showConfirmButton(true).setEMCanceledOnTouchOutside(true);
        return this;
    }

    public void setInstructName(Object name) {
        this.name = name == null ? "" : String.valueOf(name);
        dialog.setTitleText(this.name);
    }

    public void setInstructDesc(Object desc) {
        this.desc = desc == null ? "" : String.valueOf(desc);
        update();
    }

    /** status "1" means enabled; a deleteStatus of "1" means the instruction was deleted. */
    public void setInstructStatus(Object status, Object deleteStatus) {
        // deleteStatus takes precedence over status. String.valueOf turns null into "null", so a
        // null status gives the disabled label.
        if ("1".equals(String.valueOf(deleteStatus))) {
            this.status = "已删除";
        } else {
            this.status = "1".equals(String.valueOf(status)) ? "已启用" : "已停用";
        }
        update();
    }

    /**
     * status stays empty until setInstructStatus runs, so no newline is added before that. With
     * desc "Greets" and a deleted status, the content is "Greets", a newline, then the deleted
     * label.
     */
    private void update() {
        dialog.setContentText(desc + (status.isEmpty() ? "" : "\n" + status));
    }

    public void show() {
        dialog.show();
    }
}
