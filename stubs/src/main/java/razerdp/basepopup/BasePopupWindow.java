// Stand-in for BasePopup 3.x (razerdp.basepopup), which no registry serves.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

/**
 * A popup built around a PopupWindow. The subclass calls setContentView(layout) and receives
 * onViewCreated; showPopupWindow(anchor) places the popup next to the anchor by the popup gravity
 * (TOP above it, BOTTOM below, START/END aligned to its edges), asks computeGravity and then calls
 * onPopupLayout with the anchor's and popup's screen bounds.
 */
public abstract class BasePopupWindow {

    public enum GravityMode {
        RELATIVE_TO_ANCHOR, ALIGN_TO_ANCHOR_SIDE
    }

    /** Told when the popup closes. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private View contentView;
    private int popupGravity = Gravity.NO_GRAVITY;
    private GravityMode horizontalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private GravityMode verticalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private boolean fitSize = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment.requireContext());
    }

    public void setContentView(int layoutResId) {
        contentView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        popupWindow.setContentView(contentView);
        onViewCreated(contentView);
    }

    public void onViewCreated(View contentView) {
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** A drawable resource for the popup's background; 0 for none. */
    public BasePopupWindow setBackground(int drawableResId) {
        // Sets the PopupWindow's own background, whereas in BasePopup setBackground sets the
        // dimming mask drawn behind the popup over the rest of the screen.
        popupWindow.setBackgroundDrawable(drawableResId == 0 ? new ColorDrawable(0)
                : context.getResources().getDrawable(drawableResId, context.getTheme()));
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        popupWindow.setOutsideTouchable(outSideDismiss);
        popupWindow.setFocusable(outSideDismiss);
        return this;
    }

    /** Whether the popup may shrink to fit the screen. */
    public BasePopupWindow setFitSize(boolean fitSize) {
        this.fitSize = fitSize;
        popupWindow.setClippingEnabled(fitSize);
        return this;
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public BasePopupWindow setPopupGravityMode(GravityMode horizontalMode, GravityMode verticalMode) {
        this.horizontalMode = horizontalMode;
        this.verticalMode = verticalMode;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    /** The gravity the popup takes against the anchor; by default the one set. */
    public int computeGravity(Rect anchorViewBounds, Rect popupViewBounds) {
        return popupGravity;
    }

    /** Called with the final bounds, before the popup shows. */
    public void onPopupLayout(Rect anchorViewBounds, Rect popupViewBounds) {
    }

    public void showPopupWindow(View anchorView) {
        if (contentView == null || anchorView == null) return;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        Rect anchor = new Rect(loc[0], loc[1], loc[0] + anchorView.getWidth(), loc[1] + anchorView.getHeight());

        int gravity = Gravity.getAbsoluteGravity(popupGravity, anchorView.getLayoutDirection());
        int x;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            x = horizontalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE ? anchor.right - w : anchor.right;
        } else if (horizontal == Gravity.LEFT) {
            x = horizontalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE ? anchor.left : anchor.left - w;
        } else {
            x = anchor.centerX() - w / 2;
        }
        int y;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            y = verticalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE ? anchor.top : anchor.top - h;
        } else if (vertical == Gravity.BOTTOM) {
            y = verticalMode == GravityMode.ALIGN_TO_ANCHOR_SIDE ? anchor.bottom - h : anchor.bottom;
        } else {
            y = anchor.centerY() - h / 2;
        }
        if (fitSize) {
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            int screenH = context.getResources().getDisplayMetrics().heightPixels;
            x = Math.max(0, Math.min(x, screenW - w));
            y = Math.max(0, Math.min(y, screenH - h));
        }
        Rect popup = new Rect(x, y, x + w, y + h);
        // The gravity that computeGravity returns is not used here, so an override cannot move the
        // popup; in BasePopup the returned gravity is the one the popup is laid out with.
        computeGravity(anchor, popup);
        onPopupLayout(anchor, popup);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }
}
