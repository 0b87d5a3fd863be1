/*
 * Builds a centered dialog from mutil_dialog_layout with an optional title and subtitle header, a
 * single action row, an "all" action row and a cancel row. The constructor creates the view and
 * the dialog at once through builder(). The setters then fill views and return this for chaining,
 * and show and dismiss act only on the current showing state. Both action rows pass their int code
 * to OnMutilItemClickListner and then dismiss. Cancel calls OnClickCancleListener first and then
 * dismisses. setDialogTxtThemeColor must be called before setTxtDelete or setAllTxtDelete, because
 * those read the color when they are called.
 */
package com.zalmevel.app.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class MutilDeleteDialog {
    private RelativeLayout rl_head;
    private Context context;
    public TextView txt_cancel;
    private TextView txt_title;
    private TextView txt_delete;
    private TextView txt_all_delete;
    private TextView txt_subtitle;
    private Display display;
    private Dialog dialog;
    private boolean showTitle = false;
    /**
     * A value of 0 means no theme color is set, and the action and cancel rows fall back to
     * MutilItemColor.Blue.
     */
    private int themeTxtColor;

    /**
     * This listener must be set before either action row is clicked, because those click handlers
     * call it without a null check.
     */
    private OnMutilItemClickListner onClickItem;
    private OnClickCancleListener onClickCancleListener;

    public void setDialogTxtThemeColor(int themeTxtColor) {
        this.themeTxtColor = themeTxtColor;
    }
    public interface OnClickCancleListener {
        void cancle();
    }
    public static class MutilItemColor{
        public static String Blue="#037BFF";
        public static String Red="#FD4A2E";
    }
    public interface OnMutilItemClickListner {
        //定义了一个处理方法，至于哪个点击的，注册的时候再决定
        void onClickItem(int id);
    }

    /**
     * The display is read first because builder() uses its width as the view's minimum width.
     * Calling builder() here means every setter finds its views and dialog ready.
     */
    public MutilDeleteDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        builder();
    }

    /**
     * Calling builder() again inflates a new view and creates a new dialog, so earlier text,
     * colors and listeners on the old dialog are no longer used.
     */
    public MutilDeleteDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.mutil_dialog_layout, null);

        view.setMinimumWidth(display.getWidth());
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_delete = (TextView) view.findViewById(R.id.txt_delete);
        txt_all_delete = (TextView) view.findViewById(R.id.txt_all_delete);
        rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
        txt_subtitle = (TextView) view.findViewById(R.id.txt_subtitle);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        //文本
        txt_cancel.setText( LanguageUtil.getTextFromId("40290","取消"));
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel callback is optional and runs before the dialog closes.
                if(onClickCancleListener!=null){
                    onClickCancleListener.cancle();
                }
                dialog.dismiss();
            }
        });


        dialog = new Dialog(context,R.style.ec_dialog_alert_dialog);
        dialog.setContentView(view);

        // Centers the window with zero x and y offsets.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public MutilDeleteDialog setTitleColor(int color) {
        // Exceptions from the color change are printed and swallowed, so the builder chain keeps
        // going.
        try {
            txt_title.setTextColor(color);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    public MutilDeleteDialog setCancleColor(int color) {
        try {
            txt_cancel.setTextColor(color);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Showing the title also shows the header, which setSubTitle shows as well.
     */
    public MutilDeleteDialog setTitle(String title) {
        showTitle = true;
        rl_head.setVisibility(View.VISIBLE);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public MutilDeleteDialog setMutilItemClickListener(OnMutilItemClickListner onClickItem) {
        this.onClickItem=onClickItem;
        return this;
    }
    /**
     * Besides the delete row, this also recolors the cancel row with the theme color, or with blue
     * when the theme color is 0.
     */
    public MutilDeleteDialog setTxtDelete(String text, final int code) {
        txt_delete.setText(text);
        if (themeTxtColor != 0) {
            txt_delete.setTextColor(themeTxtColor);
        } else {
            txt_delete.setTextColor(Color.parseColor(MutilItemColor.Blue));//没设置就默认蓝
        }
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the code given to this setter, so callers tell the two rows apart by the
                // codes they pass in.
                onClickItem.onClickItem(code);
                dialog.dismiss();

            }
        });
        if (themeTxtColor != 0) {
            txt_cancel.setTextColor(themeTxtColor);
        } else {
            txt_cancel.setTextColor(Color.parseColor(MutilItemColor.Blue));//没设置就默认蓝
        }
        return this;
    }
    /**
     * Works like setTxtDelete but for the "all" row, and it leaves the cancel row's color
     * unchanged.
     */
    public MutilDeleteDialog setAllTxtDelete(String text, final int code) {
        txt_all_delete.setText(text);
        if (themeTxtColor != 0) {
            txt_all_delete.setTextColor(themeTxtColor);
        } else {
            txt_all_delete.setTextColor(Color.parseColor(MutilItemColor.Blue));//没设置就默认蓝
        }
        txt_all_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem.onClickItem(code);
                dialog.dismiss();

            }
        });
        return this;
    }

    public MutilDeleteDialog setSubTitle(String subtitle) {

        rl_head.setVisibility(View.VISIBLE);
        txt_subtitle.setVisibility(View.VISIBLE);
        txt_subtitle.setText(subtitle);
        return this;
    }

    public MutilDeleteDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void setCancleListerner(OnClickCancleListener onClickCancleListener) {
        this.onClickCancleListener = onClickCancleListener;
    }

    public MutilDeleteDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Shows only when the dialog exists and is not already showing. Any exception is printed
     * instead of reaching the caller.
     */
    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls do nothing, and exceptions are
     * printed.
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
