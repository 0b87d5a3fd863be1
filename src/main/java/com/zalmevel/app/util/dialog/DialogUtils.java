/*
 * Builds the app's standard dialogs on EMobileDialog, shows them at once and returns the shown
 * dialog so callers can dismiss or update it. getProgressAppDialogFragment instead returns an
 * unshown AppDialogFragment. Fixed texts are looked up by id in LanguageUtil, with a built-in
 * fallback text. The image action sheet offers only the entries its map enables and reports each
 * tap by the entry's full position, not by its row.
 */
package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Ready-made dialogs used across the app. */
public class DialogUtils {

    /** Handles the choice made in the image action sheet. */
    public interface BtnClick {
        void click(int position, List<WebButton> btnData, WebData webData);
    }

    public static AppDialogFragment getProgressAppDialogFragment(String text) {
        // Progress type with confirm hidden and cancel left off, so the dialog has no buttons; the
        // caller must call showDialog and later dismissDialog.
        return AppDialogFragment.init().setDialogParam(new DialogParam()
                .setDialogType(EMobileDialog.PROGRESS_TYPE)
                .setContentText(text)
                .showConfirmButton(false)
                .getBundle());
    }

    /** Title, message, confirm and cancel; cancel just closes unless cancelListener is given. */
    public static EMobileDialog showNomalDialog(Context context, CharSequence title, CharSequence content,
                                                EMobileDialog.OnDialogClickListener confirmListener,
                                                EMobileDialog.OnDialogCancelListener cancelListener) {
        // Without a confirm listener, the confirm button just closes the dialog. A listener that
        // is given replaces that close, so it must dismiss the dialog itself; the same holds for
        // cancel.
        EMobileDialog dialog = new EMobileDialog(context, EMobileDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(LanguageUtil.getTextFromId("33703", "确定"))
                .setCancelText(LanguageUtil.getTextFromId("31129", "取消"))
                .showConfirmButton(true)
                .showCancelButton(true)
                .setConfirmClickListener(confirmListener)
                .setCancelClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static EMobileDialog showNomalDialogNew(Context context, CharSequence title, CharSequence content,
                                                   EMobileDialog.OnDialogClickListener confirmListener,
                                                   EMobileDialog.OnDialogCancelListener cancelListener) {
        // Delegates unchanged to showNomalDialog.
        return showNomalDialog(context, title, content, confirmListener, cancelListener);
    }

    /** A notice with one button; cancelable decides whether back/outside closes it. */
    public static EMobileDialog showQuitDialog(FragmentActivity activity, boolean cancelable, boolean showCancel,
                                               String title, String content, boolean outsideCancel,
                                               EMobileDialog.OnDialogClickListener confirmListener,
                                               EMobileDialog.OnDialogCancelListener cancelListener) {
        // Button texts stay at EMobileDialog's defaults; cancelable controls back-key dismissal
        // and outsideCancel controls touches outside.
        EMobileDialog dialog = new EMobileDialog(activity, EMobileDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .showConfirmButton(true)
                .showCancelButton(showCancel)
                .setEMCancelable(cancelable)
                .setEMCanceledOnTouchOutside(outsideCancel)
                .setConfirmClickListener(confirmListener)
                .setCancelClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /** A notice that cannot be dismissed other than by its button. */
    public static EMobileDialog showStorageNew(Activity activity, String title, String content, String confirmText,
                                               EMobileDialog.OnDialogClickListener confirmListener) {
        // Warning type with no cancel button, and with back-key and outside-touch dismissal both
        // off. A given confirmListener replaces the default close, so it must dismiss the dialog
        // itself.
        EMobileDialog dialog = new EMobileDialog(activity, EMobileDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .showConfirmButton(true)
                .setEMCancelable(false)
                .setEMCanceledOnTouchOutside(false)
                .setConfirmClickListener(confirmListener);
        dialog.show();
        return dialog;
    }

    /**
     * Action sheet of a previewed image or video: 0 send to colleague, 1 save, 2 locate in chat;
     * an entry is offered when shown.get(position) is true.
     */
    public static EMobileDialog showImageActionMoreDialog(Activity activity, final BtnClick click,
                                                          Map<Integer, Boolean> shown) {
        // The labels are in position order, so each label's index is the position number later
        // passed to BtnClick.
        String[] labels = {
                LanguageUtil.getTextFromId("63610", "发送给同事"),
                LanguageUtil.getTextFromId("62458", "保存"),
                LanguageUtil.getTextFromId("62410", "定位到聊天位置")};
        // positions maps a row of the shown list back to its full index. For example, with shown =
        // {0: false, 1: true, 2: true}, the rows are save and locate, and tapping row 0 reports
        // position 1.
        final List<Integer> positions = new ArrayList<>();
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // A null map shows all three entries; a missing or false entry hides that one.
            Boolean on = shown == null ? Boolean.TRUE : shown.get(i);
            if (on != null && on) {
                positions.add(i);
                items.add(labels[i]);
            }
        }
        // There is no button row, so a row tap or a cancel by back key or outside touch is the
        // only way the sheet closes.
        EMobileDialog dialog = new EMobileDialog(activity, EMobileDialog.LIST_TYPE)
                .setListData(items)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((position, item) -> {
                    if (click != null) {
                        // Only the position is reported; btnData and webData are always null from
                        // here. EMobileDialog closes the sheet after this call.
                        click.click(positions.get(position), null, null);
                    }
                });
        dialog.show();
        return dialog;
    }
}
