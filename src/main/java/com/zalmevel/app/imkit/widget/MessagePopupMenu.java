/*
 * Shows a chat message's operation menu as a popup next to the message view. The static show
 * method picks the popup's host: a reply conversation fragment that is added, resumed and not
 * hidden wins, then a conversation fragment meeting the same test, then the plain context. It then
 * decides whether the popup goes above or below the anchor, shows it, and registers a layout
 * listener that dismisses it when the anchor moves up. onViewCreated fills a grid of up to six
 * columns whose height MaxLinesGridLayoutManager caps at maxLineCount rows. A click dismisses the
 * popup and runs the chosen item's onSelected after a delay, while onPopupLayout places the arrow
 * using computeGravity and getArrowX.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MessagePopupMenu extends BasePopupWindow {
    private View arrow;

    private View root;

    /**
     * Row cap for the grid. With six columns the default of 3 means more than 18 items switch the
     * grid to a fixed three-row height, and the rest scroll.
     */
    private int maxLineCount = 3;
    private final UIMessage message;
    private final List<MessageOperationMenu> menuItemList;
    private PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener;
    private boolean isHaveEmojiReply;

    /**
     * Returns a popup that has already been asked to show. If ImKitService cannot be loaded, the
     * context host is used directly. The reply fragment is preferred over the conversation
     * fragment when both are visible.
     */
    public static MessagePopupMenu show(@NonNull Context context, @NonNull View anchorView, @NonNull UIMessage message, @NonNull List<MessageOperationMenu> menuItemList, boolean isHaveEmojiReply, PopMenuEmojiViewClickListener popMenuEmojiViewClickListener) {
        MessagePopupMenu messagePopupMenu;
        ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);
        if (imKitService != null) {
            Fragment replyConversationDialogFragment = imKitService.getReplyConversationDialogFragment();
            Fragment conversationDialogFragment = imKitService.getConversationDialogFragment();
            boolean isHaveReply = (replyConversationDialogFragment != null && replyConversationDialogFragment.isAdded() && replyConversationDialogFragment.isResumed() && !replyConversationDialogFragment.isHidden());
            boolean isHaveConversation = (conversationDialogFragment != null && conversationDialogFragment.isAdded() && conversationDialogFragment.isResumed() && !conversationDialogFragment.isHidden());
            if (isHaveReply) {
                messagePopupMenu = new MessagePopupMenu(replyConversationDialogFragment, message, menuItemList, isHaveEmojiReply, popMenuEmojiViewClickListener);
            } else if (isHaveConversation) {
                messagePopupMenu = new MessagePopupMenu(conversationDialogFragment, message, menuItemList, isHaveEmojiReply, popMenuEmojiViewClickListener);
            } else {
                messagePopupMenu = new MessagePopupMenu(context, message, menuItemList, isHaveEmojiReply, popMenuEmojiViewClickListener);
            }
        } else {
            messagePopupMenu = new MessagePopupMenu(context, message, menuItemList, isHaveEmojiReply, popMenuEmojiViewClickListener);
        }
        messagePopupMenu.setFitSize(false);
        messagePopupMenu.setPopupGravityMode(GravityMode.ALIGN_TO_ANCHOR_SIDE, GravityMode.RELATIVE_TO_ANCHOR);
        View firstAnchorView = anchorView;
        //如果是带回复的类型，就取父布局
        if (message.replyMessage != null && !(anchorView instanceof RoundTextView)) {
            firstAnchorView = (View)anchorView.getParent();
        }
        // True means there is room above the anchor and below the status bar for the popup's
        // height, so the popup is placed above (TOP). Otherwise it opens below (BOTTOM).
        if (isViewCovered(firstAnchorView, messagePopupMenu, isHaveEmojiReply)) {
            messagePopupMenu.setPopupGravity(Gravity.TOP | Gravity.END);
        } else {
            Rect rect = new Rect();
            firstAnchorView.getGlobalVisibleRect(rect);
            int height = rect.bottom - rect.top;
            int anchorHeight = firstAnchorView.getMeasuredHeight();
            messagePopupMenu.setPopupGravity(Gravity.BOTTOM | Gravity.END);
        }


        // The popup window does not need to interact with the soft keyboard.
        messagePopupMenu.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        // Calling equals on the literal keeps a null config value from throwing.
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(messagePopupMenu.getPopupWindow());
        }

        messagePopupMenu.showPopupWindow(firstAnchorView);
        //监听View布局变化，比如说键盘弹起键盘收起就自动关闭弹框
        observableLayoutChange(firstAnchorView, messagePopupMenu);

        return messagePopupMenu;
    }

    /**
     * Records the anchor's screen y once and dismisses the popup on any later layout pass where
     * the anchor has moved up by more than 5 px. For example, recorded y 800 and current y 760
     * give move 40, so it dismisses. Moving down gives a negative move and never dismisses. The
     * layout listener is removed when the popup is dismissed, so it does not stay on the view
     * tree.
     */
    private static void observableLayoutChange(View finalAnchorView, MessagePopupMenu messagePopupMenu) {
        if (messagePopupMenu != null && messagePopupMenu.isShowing()) {
            int[] anchorViewPos = new int[2];
            finalAnchorView.getLocationOnScreen(anchorViewPos);
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (messagePopupMenu != null && messagePopupMenu.isShowing()) {
                        int[] currentLocation = new int[2];
                        finalAnchorView.getLocationOnScreen(currentLocation);
                        int move = anchorViewPos[1] - currentLocation[1];
                        if (move > 5) {
                            messagePopupMenu.dismiss();
                        }
                    }
                }
            };
            finalAnchorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            messagePopupMenu.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    finalAnchorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            });
        }
    }

    /**
     * The fields are assigned before setContentView because onViewCreated reads menuItemList,
     * isHaveEmojiReply and the emoji listener while the content view is set up.
     */
    private MessagePopupMenu(@NonNull Context context, @NonNull UIMessage message, List<MessageOperationMenu> menuItemList, boolean isHaveEmojiReply, PopMenuEmojiViewClickListener popMenuEmojiViewClickListener) {
        super(context);
        this.message = message;
        this.menuItemList = menuItemList;
        this.mPopMenuEmojiViewClickListener = popMenuEmojiViewClickListener;
        this.isHaveEmojiReply = isHaveEmojiReply;
        setContentView(R.layout.et_popup_menu_layout);
    }

    /**
     * Fragment-hosted variant used by show when a conversation fragment is visible. The field
     * order has the same reason as in the context constructor.
     */
    public MessagePopupMenu(Fragment fragment, @NonNull UIMessage message, List<MessageOperationMenu> menuItemList, boolean isHaveEmojiReply, PopMenuEmojiViewClickListener mPopMenuEmojiViewClickListener) {
        super(fragment);
        this.message = message;
        this.menuItemList = menuItemList;
        this.mPopMenuEmojiViewClickListener = mPopMenuEmojiViewClickListener;
        this.isHaveEmojiReply = isHaveEmojiReply;
        setContentView(R.layout.et_popup_menu_layout);
    }


    /**
     * Row count is ceil(size / 6), capped at maxLineCount. For example, 7 items give ceil(1.17) =
     * 2 and 20 items exceed 18 and give 3. An empty list gives 0.
     */
    private int getLineCount() {
        int size = menuItemList.size();

        if (isOverMaxLines(size)) return maxLineCount;
        return (int)Math.ceil(size / 6.0);
    }

    /**
     * True when the items need more rows than maxLineCount at six per row, that is, more than 18
     * items by default.
     */
    public boolean isOverMaxLines(int size) {
        return size > (maxLineCount * 6);
    }

    /**
     * Columns are min(6, size), so 4 items give 4 columns. An empty list still gives 6, because
     * GridLayoutManager rejects a span count below 1.
     */
    private int getSpanCount() {
        int size = menuItemList.size();
        return size == 0 ? 6 : Math.min(6, size);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        // setOutSideDismiss(true) lets a touch outside the popup close it.
        setBackground(0);
        setOutSideDismiss(true);

        root = contentView;
        arrow = contentView.findViewById(R.id.arrow);

        RecyclerView recyclerView = contentView.findViewById(R.id.et_menu_container);

        // The item count is fixed here, so later changes to menuItemList do not change whether the
        // grid uses the capped height.
        recyclerView.setLayoutManager(new MaxLinesGridLayoutManager(getContext(), menuItemList.size(), getSpanCount(), RecyclerView.VERTICAL, false));

        MenuAdapter adapter = new MenuAdapter(menuItemList);
        // Clicks reach this listener only through the child id that MenuAdapter.convert registers
        // on each item.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
        // The emoji row is added only when ImService can be loaded. Otherwise the menu shows
        // without it.
        if (isHaveEmojiReply) {
            RoundLinearLayout menuLayout = contentView.findViewById(R.id.et_menu_layout);
            ImService imService = EmobileServiceLoader.load(ImService.class);
            if (imService != null)
                imService.addPopMenuEmojiView(menuLayout, menuItemList.size(), false, mPopMenuEmojiViewClickListener);
        }
    }

    /**
     * Compares the centers of the anchor and the popup. For example, anchor center (100,500) and
     * popup center (100,300) give offsetX 0 and offsetY 200, so the result is BOTTOM |
     * CENTER_HORIZONTAL. A popup that contains the anchor also counts as BOTTOM. When neither
     * offset is 0, one vertical and one horizontal flag are combined, such as BOTTOM | RIGHT for
     * an anchor below and to the right.
     */
    @Override
    public int computeGravity(@NonNull Rect anchorViewBounds, @NonNull Rect popupViewBounds) {
        int offsetX = anchorViewBounds.centerX() - popupViewBounds.centerX();
        int offsetY = anchorViewBounds.centerY() - popupViewBounds.centerY();
        int gravity = 0;

        if (offsetX == 0) {
            if (offsetY == 0) gravity |= Gravity.CENTER;

            else gravity |= (offsetY > 0 | popupViewBounds.contains(anchorViewBounds) ?
                    Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
        }

        if (offsetY == 0) {
            if (offsetX == 0) gravity |= Gravity.CENTER;

            else gravity |= (offsetX > 0 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        }

        if (gravity == 0)
            gravity = (offsetY > 0 | popupViewBounds.contains(anchorViewBounds) ? Gravity.BOTTOM : Gravity.TOP) | (offsetX > 0 ? Gravity.RIGHT : Gravity.LEFT);

        return gravity;
    }

    @Override
    public void onPopupLayout(@NonNull Rect anchorViewBounds, @NonNull Rect popupViewBounds) {
        // Only the vertical part of the gravity is used. A CENTER_VERTICAL result matches neither
        // case and leaves the arrow as it was.
        switch (computeGravity(anchorViewBounds, popupViewBounds) & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: {
                // In both branches the arrow stays GONE, but its x offset, y offset and rotation
                // are still updated.
                arrow.setVisibility(View.GONE);
                arrow.setTranslationX(getArrowX(anchorViewBounds, popupViewBounds));
                arrow.setTranslationY(0);
                arrow.setRotation(0);
                break;
            }

            case Gravity.BOTTOM: {
                arrow.setVisibility(View.GONE);
                arrow.setTranslationX(getArrowX(anchorViewBounds, popupViewBounds));
                // Lifts the arrow by the anchor height minus the arrow height and flips it by 180
                // degrees for the below-anchor case.
                arrow.setTranslationY(-(anchorViewBounds.height() - arrow.getHeight()));
                arrow.setRotation(180);
                break;
            }
        }
    }

    /**
     * Dismisses first, so the popup closes even when the item or the message is null and nothing
     * is run.
     */
    void onItemChildClick(BaseQuickAdapter<MessageOperationMenu, BaseViewHolder> adapter, View view, int position) {
        dismiss();

        final MessageOperationMenu item = adapter.getItem(position);

        if (item == null || message == null) return;

        onMenuItemSelected(item);
    }

    private void onMenuItemSelected(MessageOperationMenu item) {
        // The action runs on the main handler 600 ms after dismiss was requested, using the item
        // and message captured here.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                item.onSelected(message);
            }
        }, 600);
    }


    /**
     * Returns true only when the anchor has a visible part and the space from its visible top down
     * to the status bar is at least the popup's height. measure(0, 0) measures the content
     * unconstrained, and the height is raised to at least 208 dp when the emoji row is added. For
     * example, a visible top of 900 px, a status bar of 60 px and a popup of 400 px give 840 >=
     * 400, which is true.
     */
    public static boolean isViewCovered(View anchorView, MessagePopupMenu popupMenu, boolean isHaveEmojiReply) {
        Rect currentViewRect = new Rect();
        boolean isVisible = anchorView.getGlobalVisibleRect(currentViewRect);

        popupMenu.getContentView().measure(0, 0);
        int measuredHeight = popupMenu.getContentView().getMeasuredHeight();

        if (isHaveEmojiReply) measuredHeight = Math.max(measuredHeight, SizeUtils.dp2px(208));

        int topHeight = currentViewRect.top - BarUtils.getStatusBarHeight();


        boolean isEnoughHeight = (currentViewRect.bottom - currentViewRect.top) >= anchorView.getMeasuredHeight();

        boolean notTruncated = isEnoughHeight ? true : (currentViewRect.bottom < currentViewRect.top + anchorView.getMeasuredHeight());

        boolean isStatusBarCovered = topHeight >= measuredHeight;
        return isVisible && notTruncated && isStatusBarCovered;
    }

    /**
     * Returns the arrow's horizontal translation in px. It is 0 whenever the anchor lies
     * horizontally inside the popup. For the logged-in user's messages, an anchor wider than the
     * popup on both sides gives the popup center minus the anchor center minus 10 dp, or 15 dp
     * when the popup is under 40 px wide. Other cases give anchorWidth / 2 - |anchorRight -
     * popupLeft|, so an anchor at 100..300 with a popup at 250..500 gives 100 - 50 = 50.
     * message.sender must be non-null.
     */
    public int getArrowX(@NonNull Rect anchorViewBounds, @NonNull Rect popupViewBounds) {
        int anchorRight = anchorViewBounds.right;

        int popupBarTextPopupViewLeft = popupViewBounds.left;

        int anchorLeft = anchorViewBounds.left;

        int popupBarTextPopupViewRight = popupViewBounds.right;


        //如果anchorView在popupView里面，则arrow就不显示，直接是右下角
        if (anchorRight <= popupBarTextPopupViewRight && anchorLeft >= popupBarTextPopupViewLeft) {
            return 0;
        }
        //我的消息
        if (message.sender.isLoginUser()) {
            //如果anchorView在popupView上面，则直接是中间
            if (anchorLeft >= popupBarTextPopupViewLeft && anchorRight <= popupBarTextPopupViewRight) {
                return 0;
            }

            //文本两侧不在同一侧的，
            if (anchorLeft <= popupBarTextPopupViewLeft && anchorRight >= popupBarTextPopupViewRight) {
                int anchorCenter = anchorLeft + anchorViewBounds.width() / 2;
                int popupBarTextPopupViewCenter = popupBarTextPopupViewLeft + popupViewBounds.width() / 2;
                if (anchorCenter == popupBarTextPopupViewCenter) {
                    return 0;
                }
                return (popupBarTextPopupViewRight - popupBarTextPopupViewLeft) < 40 ? popupBarTextPopupViewCenter - anchorCenter - SizeUtils.dp2px(15) : popupBarTextPopupViewCenter - anchorCenter - SizeUtils.dp2px(10);
            }

            //文本在popupView左侧
            return anchorViewBounds.width() / 2 - Math.abs(anchorRight - popupBarTextPopupViewLeft);
            //对方消息
        } else {
            //如果anchorView在popupView上面，则直接是中间
            if ((anchorLeft >= popupBarTextPopupViewLeft && anchorRight <= popupBarTextPopupViewRight) || (anchorLeft >= popupBarTextPopupViewLeft && anchorLeft < popupBarTextPopupViewRight && anchorRight <= popupBarTextPopupViewRight && anchorRight > popupBarTextPopupViewLeft)) {
                return 0;
            }
            //文本在popupView里面
            if (anchorLeft < popupBarTextPopupViewLeft && anchorRight <= popupBarTextPopupViewRight) {
                // For an anchor starting left of the popup and ending inside it, the result is the
                // absolute gap between the two centers less 10 dp, so it is never negative.
                return Math.abs((popupBarTextPopupViewLeft + popupViewBounds.width() / 2) - (anchorLeft + anchorViewBounds.width() / 2) - SizeUtils.dp2px(10));
            }
            //文本在popupView的两侧
            if (anchorLeft <= popupBarTextPopupViewLeft && anchorRight >= popupBarTextPopupViewRight) {
                int popupBarTextPopupViewCenter = popupBarTextPopupViewLeft + popupViewBounds.width() / 2;
                int anchorCenter = anchorLeft + anchorViewBounds.width() / 2;
                if (popupBarTextPopupViewCenter == anchorCenter) {
                    return 0;
                }
                return popupBarTextPopupViewCenter - anchorCenter - SizeUtils.dp2px(10);
            }
            //文本在popupView右侧
            return Math.abs(popupBarTextPopupViewRight - anchorLeft) - anchorViewBounds.width() / 2;
        }
    }



    /**
     * Binds each menu row: the title comes from getName, and the icon is loaded from its URI with
     * Glide. The default operation icon is used when there is no URI or loading fails.
     */
    private static class MenuAdapter extends BaseQuickAdapter<MessageOperationMenu, BaseViewHolder> {

        public MenuAdapter(List<MessageOperationMenu> list) {
            super(R.layout.et_popup_menu_item_layout, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageOperationMenu item) {
            final ImageView iconIv = helper.getView(R.id.et_iv_icon);
            // Registering et_menu_layout as a clickable child is what routes row taps to
            // onItemChildClick.
            helper.setText(R.id.et_tv_title, item.getName()).addOnClickListener(R.id.et_menu_layout);

            Uri iconUri = item.getIconUri();
            if (iconUri != null) {
                GlideApp.with(mContext).load(iconUri).error(R.drawable.ic_operation_default).into(iconIv);
            } else {
                iconIv.setImageResource(R.drawable.ic_operation_default);
            }
        }
    }

    //超过最大行数时限制高度
    public class MaxLinesGridLayoutManager extends GridLayoutManager {
        /**
         * Item count taken from the five-argument constructor. The other constructors leave it 0,
         * so they never use the capped height. The class is an inner class so it can read
         * maxLineCount and isOverMaxLines.
         */
        private int itemCount = 0;

        public MaxLinesGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MaxLinesGridLayoutManager(Context context, int itemCount, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
            this.itemCount = itemCount;
        }

        public MaxLinesGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Auto-measure is turned off when capped, so RecyclerView calls the onMeasure below
         * instead of measuring every row.
         */
        @Override
        public boolean isAutoMeasureEnabled() {
            return isOverMaxLines(itemCount) ? false : super.isAutoMeasureEnabled();
        }

        /**
         * When capped, the first item is measured by adding it briefly and then recycling it. A
         * vertical grid becomes item height times maxLineCount tall, so 80 px rows give 240 px. A
         * horizontal grid uses the spec height only under EXACTLY. Position 0 always exists here
         * because the capped path needs more than 18 items. The width is the spec width minus 36
         * px.
         */
        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
            if (!isOverMaxLines(itemCount)) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }

            View itemView = recycler.getViewForPosition(0);

            addView(itemView);
            measureChildWithMargins(itemView, 0, 0);

            int measuredHeight = getDecoratedMeasuredHeight(itemView);

            removeAndRecycleView(itemView, recycler);

            int mode = View.MeasureSpec.getMode(heightSpec);
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (mode == View.MeasureSpec.EXACTLY) {
                    measuredHeight = View.MeasureSpec.getSize(heightSpec);
                }
            } else {
                measuredHeight = measuredHeight * maxLineCount;
            }
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec) - 36, measuredHeight);
        }
    }
}
