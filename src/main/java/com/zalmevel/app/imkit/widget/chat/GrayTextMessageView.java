/*
 * Renders a centred gray system-notice bubble in the chat list, with clickable, coloured spans
 * over parts of its text. `init` binds the views and picks a theme colour. `refreshUI` decides
 * whether the re-edit or cancel-revoke link shows, then calls `showUserViewColor`. That method
 * builds one `SpannableStringBuilder` from `message.content` and lays spans over it: user names,
 * vote name, rule text, the appended revoke label and a bts link. User names not yet cached are
 * fetched in the background, and an EventBus refresh event is posted so the row can be drawn again
 * once they arrive.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.NotifyMessageRefreshByMsgId;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.Bts;
import com.zalmevel.app.imlib.model.JvsData;
import com.zalmevel.app.imlib.model.JvsUser;
import com.zalmevel.app.imlib.model.Ls;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.OriginSender;
import com.zalmevel.app.imlib.model.Skv;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 灰色文字消息
 */
public class GrayTextMessageView extends AbstractMessageView {

    /**
     * Holder of the notice text; `getContentView` returns it, and `init` forces it visible.
     */
    protected ViewGroup shakeLayout;
    protected TextView tvShake;
    /**
     * Link under the notice whose label switches between re-edit and cancel-revoke in `refreshUI`;
     * its clickability follows `setTouchable`.
     */
    protected TextView vReEdit;

    /**
     * Set only when the business service reports a dark theme; it stays 0 otherwise.
     */
    private int             txtShowColor;
    /**
     * Loaded once in `init` and may be null; every check that depends on it then yields false or
     * keeps the default colour.
     */
    private IGetBusinessKitService service;
    /**
     * Holds the revoke label with two leading spaces so it reads as a separate word when appended
     * after the notice. `handleSpecialButtonLoad` finds that same string again to attach its span.
     */
    private String STRING_REVOKE = "";
    /**
     * Passes false to the parent constructor; the revoke label is built only after `super`
     * returns, so code run during the parent's construction still sees the empty string.
     */
    public GrayTextMessageView(Context context) {
        super(context, false);
        //  撤销
        this.STRING_REVOKE =
                "  " + LanguageUtil.getTextFromId("40722","撤销");
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        tvShake = findViewById(R.id.et_tv_shake);
        shakeLayout = findViewById(R.id.et_shake_layout);
        vReEdit = findViewById(R.id.et_tv_re_edit);
        //重新编辑
        vReEdit.setText(LanguageUtil.getTextFromId("57246","重新编辑"));

        TextView tvNewMsgDivider = findViewById(R.id.tv_new_msg_divider);
        // 以下为新消息
        tvNewMsgDivider.setText(LanguageUtil.getTextFromId("62090","以下为新消息"));

        // Everything that depends on the business kit service stays at defaults if this lookup
        // returns null: the theme colour, the time window, the inviter check and the host or admin
        // check.
        service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (service != null) {
            // In a light theme the link keeps its layout colour and `txtShowColor` stays 0.
            if (!service.isLightTheme()) {
                txtShowColor = service.getColorPrimary(getContext());
                vReEdit.setTextColor(txtShowColor);
            }
        }
        shakeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        // The view may not be bound yet if the parent calls this before `init` finishes, hence the
        // null check.
        if ( vReEdit != null) {
            vReEdit.setClickable(touchable);
        }
    }

    @Override
    View getContentView() {
        return shakeLayout;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.et_view_center_message;
    }

    @Override
    protected boolean displayReadStatus() {
        return false;
    }

    @Override
    protected boolean displaySenderInfo() {
        return false;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        if (vReEdit != null) {
            // Shown only for a revoke notice whose original message type is not `TYPE_ADD_ONE`. It
            // also needs either a self-revoke still inside `REVOKE_EDIT_LIMIT` and marked
            // editable, or a message marked cancellable. For example, a message revoked 30 seconds
            // ago with a limit of two minutes, editable and mine, shows the link.
            boolean bShow =
                    message.messageType == UIMessageType.TYPE_REVOKE
                            && message.originalMessageType != UIMessageType.TYPE_ADD_ONE
                            && (((System.currentTimeMillis() - message.time) < Constants.REVOKE_EDIT_LIMIT && message.revokedEditable && myMessage) || message.revokedCancleable);
            vReEdit.setVisibility(bShow ? View.VISIBLE : View.GONE);
            // Cancellable takes priority over the re-edit wording, even when both flags are true.
            if (message.revokedCancleable) {
                //取消撤回
                vReEdit.setText(LanguageUtil.getTextFromId("206382","取消撤回"));
            } else {
                //重新编辑
                vReEdit.setText(LanguageUtil.getTextFromId("57246","重新编辑"));
            }
            // Lets the listener restyle the link after its label and visibility are set.
            if (mListener != null) {
                mListener.onRenderRevoke(vReEdit);
            }
            // When not touchable the old click listener is left in place. Otherwise a hidden link
            // gets a null listener, so a recycled row cannot fire a stale re-edit.
            if (touchable) {
                vReEdit.setOnClickListener(
                        bShow ? (v) -> {
                            if (mListener != null) {
                                mListener.onRevokeMsgReEdit(v, message);
                            }
                        } : null);
            }
        }
        // Rebuilds the styled text on every refresh, after the link state is settled.
        showUserViewColor();
    }

    /**
     * Returns the `bt` text of the first data entry, or null when any link of the chain is missing
     * or the list is empty. The callers treat this value as a number holding bit flags.
     */
    private String getButtonInfo() {
        if (message == null || message.message == null
                || message.message.getMsgO() == null
                || message.message.getMsgO().getDt() == null
                || message.message.getMsgO().getDt().size() <= 0) {
            return null;
        }
        MsgDataValue msgDataValue = message.message.getMsgO().getDt().get(0);
        if (msgDataValue != null && msgDataValue.getTxt() != null) {
            return msgDataValue.getTxt().getBt();
        } else {
            return null;
        }
    }

    private boolean hasButtonInfo() {
        String bt = getButtonInfo();
        // The digits-only check guards `Integer.parseInt` in the flag readers. All four conditions
        // must hold before the revoke label is appended or styled.
        return !TextUtils.isEmpty(bt) && TextUtils.isDigitsOnly(bt) && isShowMemberJoinRevokeButton() && withInTimeLimit();
    }

    private boolean withInTimeLimit() {
        // The window is measured from the message time, and the end is inclusive. For example,
        // time 1000 with a window of 500 stays true until the clock passes 1500. A null service
        // closes the window.
        return message != null && service != null && (message.time + service.getRevokeNewMemberMsgTime()) >= System.currentTimeMillis();
    }

    /**
     * True only when the message sender id equals the login id reported by the service; any
     * missing piece gives false.
     */
    private boolean isInviter() {
        String inviterId = "";
        if (message == null || message.message == null || message.message.getMsgO() == null) {
            return false;
        }
        inviterId = message.message.getMsgO().getSuid();
        if (service == null || TextUtils.isEmpty(inviterId)) {
            return false;
        }
        String cur = service.getLoginId();
        return inviterId.equals(cur);
    }

    /**
     * 邀请的人可以看到
     * 群主或管理员也可以看到
     */
    private boolean isShowMemberJoinRevokeButton() {
        // Combines the flag in `bt` with permission: the viewer must be the inviter or, per the
        // service, the group host or an admin.
        boolean isSuccess = false;
        if (service != null) {
            boolean isGroupHost = service.isGroupHostOrAdmin(getContext());
            if (isNewMemberJoinRevokeButton() && (isInviter() || isGroupHost)) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private boolean isNewMemberJoinRevokeButton() {
        String bt = getButtonInfo();

        boolean isSuccess = false;

        if (!TextUtils.isEmpty(bt) && TextUtils.isDigitsOnly(bt)) {
            // For example, `bt` "6" becomes the binary string "110". The flag is the character
            // `GroupMapper.getCharAt` returns for position 1 of that string.
            int btNum = Integer.parseInt(bt);

            String binaryStr = Integer.toBinaryString(btNum);

            String digit2 = GroupMapper.getCharAt(binaryStr, 1);

            isSuccess = "1".equals(digit2);
        }
        return isSuccess;
    }

    private boolean isAttachChatRecord() {
        String bt = getButtonInfo();

        boolean isSuccess = false;

        if (!TextUtils.isEmpty(bt) && TextUtils.isDigitsOnly(bt)) {
            int btNum = Integer.parseInt(bt);

            String binaryStr = Integer.toBinaryString(btNum);
            // A one-character binary string, from `bt` 0 or 1, skips the read and yields false.
            if (binaryStr.length() > 1) {
                String digit3 = GroupMapper.getCharAt(binaryStr, 2);

                // The result travels with the revoke click so the listener knows whether chat
                // records are attached.
                isSuccess = "1".equals(digit3);
            }
        }
        return isSuccess;
    }

    private void showUserViewColor() {
        // Stays 0 without a service; each span then falls back to the fixed blue.
        int mTxtShowColor = 0;
        try {
            // The revoke label is appended before any span is laid, so name and rule indexes found
            // in `message.content` line up with the start of `style`.
            String content = message.content + getSpannableStringExtra();
            SpannableStringBuilder style = new SpannableStringBuilder(content);

            List<JvsUser> showUsers = initShowUsers();

            if (service != null) {
                mTxtShowColor = service.getColorPrimary(getContext());
            }

            //遍历展示的用户，高亮其名字
            boolean isGetDataFromServer = false;
            // Cached users are coloured at once. For each user missing from the cache, one request
            // is started; its result fills the cache and posts a refresh by message id, which
            // triggers a later redraw.
            for (int i = 0; i < showUsers.size(); i++) {
                String valueUid = showUsers.get(i).getU();
                String keyCid = showUsers.get(i).getC();
                //从本地缓存抽取数据，如果有，直接渲染名字，如果没有，渲染，到后面再通知刷新
                UserInfo anonymousInfo = AppCache.getCachedUserDetail(keyCid, valueUid);
                // A cached user's name is matched against the whole content, so every occurrence
                // of that name gets the span.
                if (anonymousInfo != null) {
                            showHighColorName(style, keyCid, valueUid, mTxtShowColor,
                                    anonymousInfo.getName(), message.content,
                                    anonymousInfo.isRobot());
                } else {
                    isGetDataFromServer = true;
                    //去走请求获取数据
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(new User(keyCid, valueUid))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    //先缓存，刷新界面
                                    AppCache.cacheUserDetail(userInfo);
                                    EventBus.getDefault().post(new NotifyMessageRefreshByMsgId(message.id));
                                }
                            }, new Consumer<Throwable>() {
                                // A failed fetch is dropped: the name stays uncoloured and no
                                // refresh event is posted.
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                }
            }

            // Span order matters only for the bts link, which appends text. It runs last, so the
            // `lastIndexOf` search for the revoke label sees the style before that append.
            initVoteNotifyView(style, mTxtShowColor);
            renderRuleGrayView(style, mTxtShowColor);
            if (hasButtonInfo()) {
                handleSpecialButtonLoad(style, mTxtShowColor);
            }
            handleBts(style, mTxtShowColor);
            tvShake.setText(style);
            // Without `LinkMovementMethod` the clickable spans would draw but never receive taps.
            tvShake.setMovementMethod(LinkMovementMethod.getInstance());
            // The content rewrite is attempted only when no fetch is pending; otherwise the
            // event-driven redraw handles it.
            if (!isGetDataFromServer) {
                MsgDataValue dataValue = message.message.getMsgO().getDt().get(0);
                if (IMUtils.getMsgJvsContent(dataValue.getTxt(), message)) {
                    // The names in message.content were just updated, so the whole text, with its
                    // revoke label, bts link and rule/vote links, is built again from it.
                    showUserViewColor();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while styling, such as a missing data entry, leaves the plain content
            // with no spans.
            tvShake.setText(message.content);
        }
    }

    private void handleBts(SpannableStringBuilder style, int mTxtShowColor) {
        if (message == null && message.message == null
                && message.message.getMsgO() == null) {
            return;
        }
        Bts bts = message.message.getMsgO().getBts();
        // Needs a non-empty action list, then visibility. Admin visibility requires the flag "1"
        // and a host or admin role from the listener. Otherwise the current user must appear in
        // the bts user list.
        if (bts != null && bts.getLs() != null && bts.getLs().size() != 0) {
            //管理员或者在bts用户列表中才展示
            boolean showBts = false;
            if ("1".equals(bts.getAdmin()) &&
                    mListener != null &&
                    GroupMemberRoleHelper.isGroupHostOrAdmin(mListener.getRoleType())) {
                showBts = true;
            } else if (bts.getUsers() != null && bts.getUsers().size() > 0) {
                showBts = false;
                for (User user : bts.getUsers()) {
                    if (user != null && user
                            .equals(WeaverIMClient.getInstance().getCurrentUserInfo())) {
                        showBts = true;
                    }
                }
            }
            if (!showBts) {
                return;
            }
            // One action with show 0 is enough to keep the click live. When every action is
            // marked, the click only shows a toast.
            boolean haveFuncNotUse = false;
            for (Ls btsInfo : bts.getLs()) {
                if (btsInfo != null && btsInfo.getShow() == 0) {
                    haveFuncNotUse = true;
                    break;
                }
            }
            String btsContent = ImMultiLanguageMemoryCache
                    .getId18nTemplate(bts.getId18n());
            // The link is the i18n template appended after a space; its span covers only that
            // appended range.
            int findIndex = style.length();
            style.append(" " + btsContent);
            style.setSpan(new ForegroundColorSpan(
                            mTxtShowColor == 0 ? Color.parseColor("#40A9FF") : mTxtShowColor),
                    findIndex, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Copied to an effectively final local so the anonymous click handler can capture it.
            boolean finalHaveFuncNotUse = haveFuncNotUse;
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (finalHaveFuncNotUse) {
                        if (mListener != null) {
                            mListener.onHandleBtsClick(widget, message);
                        }
                    } else {
                        //已执行过此操作
                        ToastUtils.showShort(LanguageUtil.getTextFromId("148869", "已执行过此操作"));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, findIndex, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colours the last occurrence of the revoke label. This is the suffix added by
     * `getSpannableStringExtra`, unless the same text also appears later.
     */
    private void handleSpecialButtonLoad(SpannableStringBuilder style, int mTxtShowColor) {
        if (style == null) {
            return;
        }
        if (isNewMemberJoinRevokeButton()) {
            //撤销
            String official = STRING_REVOKE;
            int start = style.toString().lastIndexOf(official);
            if (start != -1) {
                style.setSpan(new ForegroundColorSpan(
                                mTxtShowColor == 0 ? Color.parseColor("#40A9FF") : mTxtShowColor),
                        start, start + STRING_REVOKE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mListener != null) {
                            mListener.onRevokeChatHistory(widget, message, isAttachChatRecord());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, start, start + STRING_REVOKE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Uses the same two tests as the span step, so the label is appended only when it will also be
     * made clickable.
     */
    private String getSpannableStringExtra() {
        return hasButtonInfo() && isNewMemberJoinRevokeButton()
                ? STRING_REVOKE : "";
    }

    private void renderRuleGrayView(SpannableStringBuilder style, int mTxtShowColor) {
        // Only the first data entry is read. A missing one throws and is caught in
        // `showUserViewColor`.
        MsgDataValue msgDataValue = message.message.getMsgO().getDt().get(0);
        MsgTxt txt = msgDataValue.getTxt();
        if (txt == null || txt.getKvs() == null || txt.getKvs().isEmpty()) {
            return;
        }
        Map<String, String> map = txt.getKvs();
        // Only a `%RULE%` entry in the key-value map enables colouring; other keys are ignored.
        if (map == null || map.isEmpty() || !map.containsKey("%RULE%")) {
            //没有走规则，不支持变色
            return;
        }
        showRuleGrayHighColor(style, mTxtShowColor, map.get("%RULE%"), message.content);
    }

    private void showRuleGrayHighColor(SpannableStringBuilder style, int mTxtShowColor, String ruleTxt, String content) {
        // The search runs on the raw content but the spans go on `style`. This is valid because
        // `style` begins with that same content.
        int index = content.indexOf(ruleTxt);
        while (index != -1) {
            style.setSpan(new ForegroundColorSpan(
                            mTxtShowColor == 0 ? Color.parseColor("#40A9FF") : mTxtShowColor),
                    index, index + ruleTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mListener.onRuleGrayMessageClick(widget, message);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, index + ruleTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Resumes one character past the last match, so overlapping occurrences are also
            // found. For example, "aa" in "aaa" matches at 0 and 1.
            index = content.indexOf(ruleTxt, index + 1);
        }
    }

    //处理投票准备的灰条
    private void initVoteNotifyView(SpannableStringBuilder style, int mTxtShowColor) {
        MsgDataValue msgDataValue = message.message.getMsgO().getDt().get(0);
        MsgTxt txt = msgDataValue.getTxt();
        if (txt == null || txt.getSkv() == null || txt.getSkv().size() == 0) {
            return;
        }
        // Continues only when the `%NAME%` entry has type 3 and its entity's `ht` equals "1". The
        // visible name itself comes from the key-value map under the same key.
        Skv skv = txt.getSkv().get("%NAME%");
        if (skv == null || skv.getT() != 3) {
            return;
        }
        Map<String, String> map = txt.getKvs();
        String dfName = map.get("%NAME%");
        MsgEntity entity = skv.getE();
        if (entity == null || !"1".equals(entity.getHt())) {
            return;
        }
        showVoteGrayHighColor(style, mTxtShowColor, dfName, message.content);
    }
    /**
     * Every occurrence of the name gets colour and a click that passes the whole message to the
     * listener's general message handler.
     */
    private void showVoteGrayHighColor(SpannableStringBuilder style, int mTxtShowColor,
                                       String dfName, String content) {
            int index = content.indexOf(dfName);
            while (index != -1) {
                style.setSpan(new ForegroundColorSpan(
                                mTxtShowColor == 0 ? Color.parseColor("#40A9FF") : mTxtShowColor),
                        index, index + dfName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mListener.onMessageClick(widget, message);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, index, index + dfName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                index = content.indexOf(dfName, index + 1);
            }
    }

    /**
     * With jvs data, the named user comes first and then the non-null entries of the name list.
     * Without jvs data, the list is the sender, plus the original sender when either its user id
     * or its company id differs. A forward from the same person therefore yields one entry.
     */
    private List<JvsUser> initShowUsers() {
        // This local shadows the view's `message` field and holds the inner message payload, not
        // the UI message.
        Msg message = this.message.message.getMsgO();
        List<JvsUser> usersInMsg = new ArrayList<>();
        MsgDataValue msgDataValue = message.getDt().get(0);
        MsgTxt txt = msgDataValue.getTxt();
        JvsData jvs = txt.getJvs();
        if (jvs != null) {
            JvsUser nameData = jvs.getNameData();
            if (nameData != null) {
                usersInMsg.add(nameData);
            }
            List<JvsUser> unameData = jvs.getUnameData();
            if (unameData != null && !unameData.isEmpty()) {
                for (JvsUser user : unameData) {
                    if (user != null) {
                        usersInMsg.add(user);
                    }
                }
            }
        } else {
            JvsUser sender = new JvsUser();
            sender.setC(message.getScid());
            sender.setU(message.getSuid());

            usersInMsg.add(sender);
            OriginSender originSender = txt.getOu();
            if (originSender != null
                    && (!originSender.getU().equals(message.getSuid())
                    || !originSender.getC().equals(message.getScid()))) {
                JvsUser om = new JvsUser();
                om.setC(originSender.getC());
                om.setU(originSender.getU());
                usersInMsg.add(om);
            }
        }
        return usersInMsg;
    }

    private void showHighColorName(SpannableStringBuilder style, String keyCid, String valueUid,
                                   int mTxtShowColor, String name, String content, boolean isRobot) {
        // The name is searched in the content, which may still hold the old name until the jvs
        // rewrite updates it; then no span is added.
        int index = content.indexOf(name);
        while (index != -1) {
            style.setSpan(new ForegroundColorSpan(
                            mTxtShowColor == 0 ? Color.parseColor("#40A9FF") : mTxtShowColor),
                    index, index + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The target is looked up at click time and the top activity is used. Robots
                    // open their own view, and everyone else opens a person card, both keyed by
                    // company and user id.
                    IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (iAppLandModeService != null) {
                        if (isRobot) {
                            iAppLandModeService.startOpenRobotView(ActivityUtils.getTopActivity(), keyCid, valueUid);
                        }else {
                            iAppLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), keyCid, valueUid);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, index + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Advancing by one from the last match start lets a name that recurs, even overlapping
            // itself, be coloured at each occurrence.
            index = content.indexOf(name, index + 1);
        }
    }
}
