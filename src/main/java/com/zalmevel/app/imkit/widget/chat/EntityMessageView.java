/*
 * Renders an entity or system chat bubble from the inherited message field and its parsed msgO
 * payload. init binds the views and sizes the image frame; refreshUI then repopulates the image,
 * timestamp, created line, message text, title, content and module bar, in that order, on each
 * bind. Title, content and the created line come from multilingual templates looked up by key in
 * ImMultiLanguageMemoryCache. Their placeholder keys are replaced with values from
 * IMUtils.getFmtAllKvs. renderDypDataSpan also colours substituted values and makes person values
 * clickable. Which blocks are shown depends on entityImType and the sys, fmt and et fields of the
 * payload.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.UIApplicantButton;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.ApplicantButton;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataCcValue;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Supplies entityContent to AbstractMessageView through getContentView; every render method reads
 * the inherited message, so message must be assigned before refreshUI runs.
 */
public class EntityMessageView extends AbstractMessageView {

    /**
     * Root of the entity bubble; init makes it visible and getContentView returns it.
     */
    protected View entityContent;
    private LinearLayout titleLayout;// 标题
    private TextView tvTitle;
    private TextView tvSubTitle;
    protected TextView tvEntityType;// 业务类型（待办）
    protected TextView tvEntityName;// 业务名称（周报）
    protected ImageView entityIcon;// 业务类型图标
    private TextView tvContent;
    private TextView tvMessage;
    /**
     * Holds dynamic buttons; refreshUI empties it on each bind so buttons from a previously bound
     * message do not remain.
     */
    private EnableLinearLayout buttonLayout;
    private RoundTextView tvStartChat;
    private View midLine;
    private RelativeLayout operationLayout;
    private ImageView et_iv_more;
    private TextView tvDealResult;// 处理结果
    private TextView tvDealPeople;// 处理人
    private TextView tv_create;
    private TextView tvModule;
    private RelativeLayout contentWrapperLayout;
    /**
     * Arrow shown by renderModuleInfo only when isShowArrowIconPerssion allows it;
     * handleDynamicCcButton anchors the button row differently depending on whether it is visible.
     */
    private ImageView ivMore; // 去业务功能
    /**
     * sysImg receives the message image loaded in setSysMsgImg; errorImg is an overlay that the
     * Glide callbacks show on failure and hide on success.
     */
    private ImageView sysImg;
    private FrameLayout sysImgFrameLayout;
    private ImageView errorImg;
    private TextView tvMark;

    /**
     * isLeft is handed unchanged to AbstractMessageView; all view lookup happens in the init
     * override.
     */
    public EntityMessageView(Context context, boolean isLeft) {
        super(context, isLeft);
    }

    @Override
    protected void init(Context context) {
        // super.init runs first; colorPrimary, read below, is not declared in this class and comes
        // from the base class.
        super.init(context);
        entityContent =
                findViewById(R.id.et_entity_content);
        entityContent.setVisibility(VISIBLE);
        contentWrapperLayout =
                (RelativeLayout) findViewById(R.id.et_content_wrapper_content);
        tvMessage = (TextView) findViewById(R.id.et_tv_message);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tvTitle = (TextView) findViewById(R.id.et_tv_title);
        tvTitle.setTextColor(colorPrimary);
        entityIcon = (ImageView) findViewById(R.id.et_entity_icon);
        titleLayout = (LinearLayout) findViewById(R.id.et_title);
        tvSubTitle = (TextView) findViewById(R.id.et_tv_sub_title);
        tvContent = (TextView) findViewById(R.id.et_tv_entity_content);
        tvModule = (TextView) findViewById(R.id.et_tv_module);
        buttonLayout =
                (EnableLinearLayout) findViewById(R.id.et_applicant_button_layout);
        tvStartChat = (RoundTextView) findViewById(R.id.et_tv_start_chat);
        // The chat button background and the title colour both follow colorPrimary rather than a
        // colour fixed in the layout.
        tvStartChat.getDelegate().setBackgroundColor(colorPrimary);
        // The label is looked up by id through LanguageUtil, with the Chinese text as the fallback
        // when no translation is found.
        tvStartChat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));

        tvDealResult = (TextView) findViewById(R.id.et_tv_deal_result);
        tvDealPeople = (TextView) findViewById(R.id.et_tv_deal_people);
        ivMore = (ImageView) findViewById(R.id.et_iv_more);
        midLine = (View) findViewById(R.id.et_mid_line);
        operationLayout = (RelativeLayout) findViewById(R.id.et_operation_layout);
        tvMark = (TextView) findViewById(R.id.tv_mark);

        sysImg = (ImageView) findViewById(R.id.sys_img);
        errorImg = (ImageView) findViewById(R.id.error_img);
        sysImgFrameLayout = (FrameLayout) findViewById(R.id.sys_img_frameLayout);
        // The image frame spans the full width and gets a fixed height, converted to pixels by
        // DensityUtils: 100dp when isPadForJsLogin is true and 80dp otherwise.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) sysImgFrameLayout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (BaseUIActivity.isPadForJsLogin(context)) {
            layoutParams.height = DensityUtils.dp2px(100F);
        } else {
            layoutParams.height = DensityUtils.dp2px(80F);
        }

        // Reassigning the mutated params makes the view request a new layout with the new size.
        sysImgFrameLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected View getContentView() {
        return entityContent;
    }

    /**
     * Shows the frame only when msgO.td.img.src is non-empty. A missing message, msgO, td or img,
     * an empty src, or an exception while building the request all leave the frame hidden.
     */
    protected void setSysMsgImg() {

        if (message.message == null || message.message.getMsgO() == null) {
            sysImgFrameLayout.setVisibility(GONE);
            return;
        }
        sysImgFrameLayout.setVisibility(VISIBLE);
        Msg msg = message.message.getMsgO();
        if (null != msg.getTd()) {
            try {
                MsgImg img = msg.getTd()
                                .getImg();

                if (null != img) {
                    String src = img.getSrc();
                    if (!TextUtils.isEmpty(src)) {
                        // Clearing the drawable first keeps a previously bound message's picture
                        // from showing while the new one loads.
                        sysImg.setImageDrawable(null);
                        sysImgFrameLayout.setVisibility(VISIBLE);
                        // The src goes through NewAPIConst.getPhotoUrl together with parameters
                        // taken from this message; DiskCacheStrategy.RESOURCE stores the decoded,
                        // transformed result on disk.
                        GlideApp
                                .with(this)
                                .load(NewAPIConst.getPhotoUrl(src, WeaverIMClient.getParamsFromMsg(
                                        this.message)))
                                .optionalCenterCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model,
                                            Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide continue its normal failure
                                        // handling on the target; the listener only adds the error
                                        // overlay.
                                        errorImg.setVisibility(VISIBLE);

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model,
                                            Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Hides an overlay left visible by an earlier failed load
                                        // on this view.
                                        errorImg.setVisibility(GONE);
                                        return false;
                                    }

                                })
                                .into(sysImg);
                    } else {
                        sysImgFrameLayout.setVisibility(GONE);
                    }
                } else {
                    sysImgFrameLayout.setVisibility(GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sysImgFrameLayout.setVisibility(GONE);
            }
        } else {
            sysImgFrameLayout.setVisibility(GONE);
        }
    }

    /**
     * Fills tv_create from the fmt.fz template. It requires sys, fmt and fmt.dyp to exist, fz to
     * be non-empty, and a template to be cached for that key; if any of these is missing, the line
     * is hidden.
     */
    private void setCreateDatas() {
        if (message.message == null || message.message.getMsgO() == null ||
                message.message.getMsgO()
                        .getSys() == null) {
            tv_create.setVisibility(GONE);
            return;
        }
        SysDataValue sysDataValue = message.message != null && message.message.getMsgO() != null ?
                message.message.getMsgO()
                        .getSys() : null;
        if (null == sysDataValue
                || null == sysDataValue.getFmt()
                || null == sysDataValue.getFmt()
                            .getDyp() || TextUtils
                .isEmpty(sysDataValue.getFmt()
                                 .getFz())) {
            tv_create.setVisibility(GONE);
            return;
        }
        String id18nTemplate =
                ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt()
                                                                             .getFz());

        if (TextUtils.isEmpty(id18nTemplate)) {
            tv_create.setVisibility(GONE);
            return;
        }
        // HTML entities in the template are decoded before substitution, so placeholder keys are
        // matched against plain text.
        id18nTemplate = StringUtil.unescapeHtml4(id18nTemplate);

        tv_create.setVisibility(VISIBLE);

        // renderDypDataSpan substitutes values and adds colour and click spans. When a type "1"
        // value is found in the text, it also sets tv_create's movement method, which is what lets
        // this TextView deliver taps to the spans.
        SpannableStringBuilder spannableStringBuilder = renderDypDataSpan(id18nTemplate,
                sysDataValue.getFmt()
                            .getDyp());
        tv_create.setText(spannableStringBuilder);
    }

    /**
     * Each call resets the visibility of the blocks it manages, so a view bound again with another
     * message does not keep the previous layout.
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        setSysMsgImg();
        // Visibility follows message.showTime, but the formatted time text is set in both cases.
        tvDateTime.setVisibility(message.showTime ? View.VISIBLE : View.GONE);
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));
        setCreateDatas();
        // Removes buttons left from a previous bind of this view.
        if (buttonLayout.getChildCount() != 0) {
            buttonLayout.removeAllViews();
        }
        // Weight 1 with WRAP_CONTENT lets the title take the remaining horizontal space in
        // titleLayout.
        LinearLayout.LayoutParams titleLP =
                (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        titleLP.weight = 1.0f;
        titleLP.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        renderTvMessage();
        // For entityImType 105 the title row and module label are hidden. The content is shown
        // HTML-unescaped, along with the mid line, operation bar and chat button.
        if (message.entityImType == 105L) {
            titleLayout.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            setContent(StringUtil.unescapeHtml4(message.content));
            tvModule.setVisibility(View.GONE);

            entityIcon.setVisibility(View.GONE);

            midLine.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            tvStartChat.setVisibility(View.VISIBLE);
            tvDealResult.setVisibility(View.GONE);
        } else {
            tvModule.setVisibility(View.GONE);
            entityIcon.setVisibility(View.GONE);

            operationLayout.setVisibility(View.GONE);
            tvStartChat.setVisibility(View.GONE);
            midLine.setVisibility(View.GONE);
            tvDealResult.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            // Default path: setTitle resolves the title, and the subtitle is cleared so text from
            // an earlier message does not persist.
            setTitle(message.entityName);
            tvSubTitle.setText("");
            setContent(message.content);
        }
        // Example: with entityImType 105 and showModuleInfo false, renderModuleInfo is skipped and
        // the operation bar keeps the visibility set above; for any other type the module block is
        // rendered in both branches.
        if (showModuleInfo()) {
            renderModuleInfo();
        } else {
            if (message.entityImType != 105L) {
                renderModuleInfo();
            }
        }
    }

    /**
     * Shows sys.mod.m HTML-unescaped and limited to seven lines. Hides tvMessage when sys, mod or
     * m is missing or empty.
     */
    private void renderTvMessage() {
        if (message.message == null || message.message.getMsgO() == null) {
            tvMessage.setVisibility(GONE);
        }
        SysDataValue sysDataValue =
                message.message != null && message.message.getMsgO() != null ? message.message.getMsgO()
                        .getSys() : null;
        if (null == sysDataValue
                || null == sysDataValue.getMod()
                || TextUtils.isEmpty(sysDataValue.getMod()
                                             .getM())) {
            tvMessage.setVisibility(GONE);
            return;
        } else {
            tvMessage.setVisibility(VISIBLE);
            tvMessage.setMaxLines(7);
            tvMessage.setText(StringUtil.unescapeHtml4(sysDataValue.getMod()
                                                               .getM()));
        }

    }

    /**
     * Picks the title from three sources in order: the fmt.tt template with placeholders replaced,
     * then sys.et.nm, then the entity name of the first msgO.dt item. If none of them yields text,
     * the title row is hidden.
     */
    private void setTitle(String entityName) {
        if (message.message == null || message.message.getMsgO() == null) {
            titleLayout.setVisibility(View.GONE);
            return;
        }
        titleLayout.setVisibility(View.VISIBLE);
        SysDataValue sysDataValue = message.message.getMsgO()
                                            .getSys();
        if (null != sysDataValue) {
            if (null != sysDataValue.getFmt() && !TextUtils.isEmpty(
                    sysDataValue.getFmt()
                            .getTt())) {
                String id18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(
                        sysDataValue.getFmt()
                                .getTt());

                // getFmtAllKvs yields placeholder-to-value pairs. String.replace swaps every
                // literal occurrence of a key, so a key that appears twice is replaced twice.
                Map<String, String> data = IMUtils.getFmtAllKvs(message);

                if (null != data) {

                    Iterator<Map.Entry<String, String>> iter = data.entrySet()
                                                                 .iterator();

                    // The skv map under fmt.dyp, when present, can rewrite a value before it is
                    // substituted.
                    Map<String, ExtendSKV> ext = null != sysDataValue.getFmt()
                                                 .getDyp() && null != sysDataValue.getFmt()
                                                                              .getDyp().skv ?
                            sysDataValue.getFmt()
                                    .getDyp().skv : null;
                    while (iter.hasNext()) {
                        // The try sits inside the loop, so an exception on one entry skips only
                        // that entry and substitution continues with the next.
                        try {
                            Map.Entry<String, String> entry = iter.next();
                            String key = entry.getKey();
                            String val = entry.getValue();

                            if (null != ext && null != ext.get(key)) {
                                ExtendSKV extendSKV = ext.get(key);
                                // A "1" entry passes the value through resetCreator with the
                                // message sender and its SKVUser. A "4" entry passes it through
                                // resetTime with the entry's d field. Any other type keeps the raw
                                // value.
                                if ("1".equals(extendSKV.t)) {
                                    SKVUser skvUser = extendSKV.u;
                                    val = IMUtils.resetCreator(message.sender, skvUser, val);
                                } else if ("4".equals(extendSKV.t)) {
                                    String createTime = extendSKV.d;
                                    val = IMUtils.resetTime(createTime, val);
                                }
                            }
                            // With no cached translation for tt the template stays null, and the
                            // title falls back to entityName below.
                            if (null != id18nTemplate) {
                                id18nTemplate = id18nTemplate.replace(key, val);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                id18nTemplate = StringUtil.unescapeHtml4(id18nTemplate);

                // Example: if the template is empty, the unescaped entityName becomes the title;
                // if that is empty too, the row is hidden.
                tvTitle.setText(TextUtils.isEmpty(id18nTemplate) ? StringUtil.unescapeHtml4(entityName) : id18nTemplate);
                if (TextUtils.isEmpty(tvTitle.getText()
                                              .toString())) {
                    titleLayout.setVisibility(View.GONE);
                }
                return;
            }
            // Reached only when fmt is null or fmt.tt is empty.
            if (sysDataValue.getEt() != null && !TextUtils.isEmpty(
                    sysDataValue.getEt()
                            .getNm())) {
                String title =
                        StringUtil.unescapeHtml4(sysDataValue.getEt()
                                                         .getNm());
                tvTitle.setText(title);
                if (TextUtils.isEmpty(title)) {
                    titleLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
        // Entity中Title的兜底策略
        if (message.message.getMsgO()
                    .getDt() != null && !message.message.getMsgO()
                                               .getDt()
                                               .isEmpty() && message.message.getMsgO()
                                               .getDt()
                                               .get(0) != null) {
            // The first dt element must be a MsgDataValue, because it is cast without a type
            // check.
            MsgDataValue msgDataValue = (MsgDataValue) message.message.getMsgO()
                                                .getDt()
                                                .get(0);
            if (msgDataValue.getEntity() != null && !TextUtils.isEmpty(
                    msgDataValue.getEntity()
                            .getNm())) {
                String title = StringUtil.unescapeHtml4(
                        msgDataValue.getEntity()
                                .getNm());
                tvTitle.setText(title);
                if (TextUtils.isEmpty(title)) {
                    titleLayout.setVisibility(View.GONE);
                }
                return;
            }
        }

        // Also reached when sys is null and dt is null, empty, or has no entity name.
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * Prefers the fmt.ts template. Without it, the text falls back to the first dt item's txt
     * content and then to the content argument. When a dyp block and non-empty data exist, the
     * template goes through renderDypDataSpan; otherwise the keys are replaced as plain text.
     */
    private void setContent(CharSequence content) {
        if (message.message == null
                || message.message.getMsgO() == null) {
            // Without a parsed payload, the content argument is shown as it is and hidden when
            // empty.
            tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
            tvContent.setText(content);
            return;
        }
        SysDataValue sysDataValue = message.message.getMsgO()
                                            .getSys();
        if (null == sysDataValue
                || null == sysDataValue.getFmt()
                || TextUtils.isEmpty(sysDataValue.getFmt()
                                             .getTs())) {
            if (message.message.getMsgO()
                        .getDt() == null || message.message.getMsgO()
                                                    .getDt()
                                                    .isEmpty()) {
                tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
                tvContent.setText(content);
                return;
            }

            MsgDataValue msgDataValue = (MsgDataValue) message.message.getMsgO()
                                                .getDt()
                                                .get(0);
            MsgTxt txt = msgDataValue.getTxt();
            if (txt == null) {
                tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
                tvContent.setText(content);
                return;
            }
            // The text from getMsgTxtContent wins unless it is empty; visibility is then decided
            // from the text actually set.
            String contentStr = IMUtils.getMsgTxtContent(txt, false);
            tvContent.setText(TextUtils.isEmpty(contentStr) ? content : contentStr);
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText()
                                                              .toString()) ? GONE : VISIBLE);
            return;
        }
        String id18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt()
                                                                                            .getTs());
        // Unescaping happens before substitution here, unlike setTitle, where it happens after.
        id18nTemplate = StringUtil.unescapeHtml4(id18nTemplate);
        Map<String, String> data = IMUtils.getFmtAllKvs(message);

        // Example: a key K with value V turns the template "Hi K" into "Hi V". The styled path
        // also colours or links V when the dyp metadata asks for it.
        if (null != sysDataValue.getFmt()
                            .getDyp() && null != data && !data.isEmpty()) {
            if (TextUtils.isEmpty(id18nTemplate)) {
                tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
                tvContent.setText(content);
            } else {
                SpannableStringBuilder spannableStringBuilder =
                        renderDypDataSpan(id18nTemplate, sysDataValue.getFmt()
                                                                  .getDyp());
                tvContent.setVisibility(TextUtils.isEmpty(spannableStringBuilder.toString()) ? GONE : VISIBLE);
                // When a ClickableSpan is present, automatic link detection is switched off so it
                // does not add its own links. ClickLinkMovementMethod is installed so taps reach
                // the spans.
                if (spannableStringBuilder.getSpans(0, spannableStringBuilder.length(),
                        ClickableSpan.class).length > 0) {
                    tvContent.setAutoLinkMask(0);
                    tvContent.setMovementMethod(new ClickLinkMovementMethod());
                }
                tvContent.setText(spannableStringBuilder);
            }
            return;
        } else {
            // Plain path: each non-null entry's key is replaced by its value; if the resulting
            // template is empty, the content argument is shown instead.
            if (null != data) {
                Iterator<Map.Entry<String, String>> iterator =
                        data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (null == entry) {
                        continue;
                    }
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (null != id18nTemplate) {
                        id18nTemplate = id18nTemplate.replace(key, val);
                    }

                }
            }
            tvContent.setText(TextUtils.isEmpty(id18nTemplate) ? content : id18nTemplate);
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText()
                                                              .toString()) ? GONE : VISIBLE);
            return;
        }
    }

    /**
     * 隐藏模块信息
     */
    private void hideModuleInfo() {
        // Leaves tvModule and ivMore untouched; only the divider and the operation bar are hidden.
        midLine.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the button row from the given cc values. When sys.mod.type parses to 0 and mod.b is
     * non-empty, it appends one entry per ApplicantButton, labelled through
     * ImMultiLanguageMemoryCache. The first button uses the highlight layout.
     */
    private void handleDynamicCcButton(List<MsgDataCcValue> cc) {
        // Appending to a copy keeps the caller's cc list unchanged when applicant buttons are
        // added.
        List<MsgDataCcValue> list = new ArrayList<>();
        list.addAll(cc);
        // 处理动态按钮

        if (null != message.message.getMsgO()
                            .getSys() && null != message.message.getMsgO()
                                                         .getSys()
                                                         .getMod() && NumberUtil.parseInt(
                message.message.getMsgO()
                        .getSys()
                        .getMod()
                        .getType()) ==
                0 &&
                null != message.message.getMsgO()
                        .getSys()
                        .getMod().b &&
                !message.message.getMsgO()
                         .getSys()
                         .getMod().b.isEmpty()) {
            for (ApplicantButton button : message.message.getMsgO()
                    .getSys()
                    .getMod().b) {
                UIApplicantButton uiApplicantButton =
                        new UIApplicantButton(button.t,
                                ImMultiLanguageMemoryCache.getTemplate(button.key,
                                        button.id18n));

                MsgDataCcValue ccValue = new MsgDataCcValue();
                ccValue.uiApplicantButton = uiApplicantButton;
                list.add(ccValue);
            }
        }
        buttonLayout.setVisibility(VISIBLE);

        // With ivMore hidden, the row is pinned to the parent's end. Otherwise it gets a 5dp right
        // margin and is placed after tvModule when the module label is visible.
        RelativeLayout.LayoutParams buttonLayoutLp =
                (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
        if (ivMore.getVisibility() == GONE) { // “去业务”不显示
            buttonLayoutLp.addRule(RelativeLayout.START_OF, RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            buttonLayoutLp.rightMargin = SizeUtils.dp2px(5);
            if (tvModule.getVisibility() == VISIBLE) {
                buttonLayoutLp.addRule(RelativeLayout.END_OF, tvModule.getId());
            }
        }

        buttonLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            final MsgDataCcValue item = (MsgDataCcValue) list.get(i);
            boolean isFirst = i == 0;
            // Inflating with buttonLayout as parent but without attaching generates matching
            // layout params; addView then attaches the button.
            RoundTextView tvButton = (RoundTextView) inflater.inflate(
                    isFirst ? R.layout.et_sys_msg_cc_button_highlight : R.layout.et_sys_msg_cc_button,
                    buttonLayout, false);
            tvButton.setEnabled(true);
            buttonLayout.addView(tvButton);

            // With up to two entries, every button is styled from its item. With three or more,
            // only the first is styled and the second becomes a "more" button.
            if (list.size() <= 2) {
                setButtoStyle(item, isFirst, tvButton);
            } else {
                if (i == 0) {
                    setButtoStyle(item, isFirst, tvButton);
                }

                if (i == 1) {
                    // 更多按钮
                    tvButton.setText(LanguageUtil.getTextFromId("40320", "更多"));
                    tvButton.setOnClickListener(v -> {
                        if (mListener != null) {
                            List<MsgDataCcValue> items = new ArrayList<>();
                            items.addAll(list);
                            items.remove(0);

                        }
                    });
                    // The break ends the loop after the second view, so a list of five entries
                    // produces exactly two buttons.
                    break;
                }
            }
        }
    }

    private void handleDynamicButton() {

    }

    private void renderApplicantButton() {

    }

    private void setButtoStyle(MsgDataCcValue item, boolean isFirst, RoundTextView tvButton) {

    }

    /**
     * True only when entityName is non-empty, sys and sys.et exist, and et.me is not "im".
     */
    private boolean showModuleInfo() {

        if (TextUtils.isEmpty(message.entityName) ||
                message.message == null || message.message.getMsgO() == null ||
                message.message.getMsgO()
                        .getSys() == null) {
            return false;
        }
        SysDataValue sysDataValue = message.message.getMsgO()
                .getSys();
        return null != sysDataValue
                && null != sysDataValue.getEt()
                && !"im".equals(sysDataValue.getEt()
                                                            .getMe());
    }

    /**
     * The default icon is set first, so it shows while loading or when no source exists. Without a
     * stored entityIcon, the image comes from the ResourceCache sys type for entityImType, and the
     * built URI is saved on message.entityIcon so later binds load it directly.
     */
    private void showModuleIcon() {
        entityIcon.setVisibility(VISIBLE);
        entityIcon.setImageResource(R.drawable.et_ic_default_entity);
        if (message.entityIcon == null) {
            UISysMsgType sysType = ResourceCache.getSysType(message.entityImType);
            if (sysType != null) {
                GlideApp
                        .with(this)
                        .load(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(
                                message)))
                        .placeholder(R.drawable.et_ic_default_entity)
                        .error(R.drawable.et_ic_default_entity)
                        .into(entityIcon);
                message.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient
                                .getParamsFromMsg(message)));
            }
        } else {
            GlideApp
                    .with(this)
                    .load(message.entityIcon)
                    .placeholder(R.drawable.et_ic_default_entity)
                    .error(R.drawable.et_ic_default_entity)
                    .into(entityIcon);
        }
    }

    private void renderModuleInfo() {
        midLine.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
        tvModule.setVisibility(View.VISIBLE);

        showModuleIcon();

        // Uses message.entityType, or, when that is null, the name IMUtils derives from
        // entityImType converted to a string.
        tvModule.setText(
                message.entityType == null ? IMUtils.getEntityTypeName(String.valueOf(message.entityImType)) :
                        message.entityType);
        if (isShowArrowIconPerssion()) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * Example: an ht of "1" or null, or a missing et, all show the arrow; only an ht of exactly
     * "0" hides it.
     */
    private boolean isShowArrowIconPerssion() {
        //默认打开
        return message.message == null || message.message.getMsgO() == null ||
                message.message.getMsgO()
                        .getSys() == null ||
                message.message.getMsgO()
                        .getSys()
                        .getEt() == null ||
                !"0".equals(message.message.getMsgO()
                            .getSys()
                            .getEt()
                            .getHt());
    }


    /**
     * Works in three passes. First it replaces each key in fmt with its value, rewriting and
     * recording type "1" and "4" skv values in dataHighlight. Next it colours recorded values
     * whose key has a bkc text colour. Last it makes type "1" values clickable and
     * primary-coloured. Any exception returns fmt as plain text, with the replacements made so
     * far.
     */
    private SpannableStringBuilder renderDypDataSpan(String fmt, MsgExtendInfo dyp) {
        try {
            Map<String, String> data = IMUtils.getFmtAllKvs(this.message);
            Map<String, BKCInfo> color = dyp.bkc;

            Map<String, ExtendSKV> creators = dyp.skv;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            Map<String, String> dataHighlight = new HashMap<>();

            if (data != null) {
                for (Map.Entry<String, String> item : data.entrySet()) {
                    String key = item.getKey();
                    // Values are HTML-unescaped before any rewriting or substitution.
                    String val = StringUtil.unescapeHtml4(item.getValue());
                    if (null != creators && null != creators.get(key)) {
                        ExtendSKV extendSKV = creators.get(key);
                        if ("1".equals(extendSKV.t)) {
                            SKVUser skvUser = extendSKV.u;
                            val = IMUtils.resetCreator(this.message.sender, skvUser, val);
                            // Only skv-rewritten values are recorded in dataHighlight; plain
                            // values are substituted but can never be coloured or linked.
                            fmt = fmt.replace(key, val);
                            dataHighlight.put(key, val);
                        } else if ("4".equals(extendSKV.t)) {
                            String createTime = extendSKV.d;
                            val = IMUtils.resetTime(createTime, val);
                            fmt = fmt.replace(key, val);
                            dataHighlight.put(key, val);
                        }
                    } else {
                        fmt = fmt.replace(key, val);
                    }

                }
            }
            // The text is appended once, after all substitution, so offsets found with fmt.indexOf
            // line up with positions in the builder.
            spannableStringBuilder.append(fmt);


            if (null != color && null != data) {
                Iterator<Map.Entry<String, String>> iter = data.entrySet()
                                                                   .iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (null != color.get(key)) {
                        BKCInfo bkcInfo = color.get(key);
                        // Colour applies only when bkc.tc is non-empty and the key was recorded.
                        // Color.parseColor throws on an unparsable value, which sends control to
                        // the catch.
                        if (!TextUtils.isEmpty(bkcInfo.tc) && !dataHighlight.isEmpty() && null != dataHighlight.get(key)) {

                            String highlightVal = dataHighlight.get(key);
                            // Only the first and last occurrences get spans. Example: "X met X"
                            // with value "X" colours index 0 and index 6; with a single
                            // occurrence, both searches find the same range.
                            int start1 = fmt.indexOf(highlightVal);
                            if (start1 != -1) {
                                spannableStringBuilder.setSpan(
                                        new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), start1,
                                        start1 + highlightVal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            int end = fmt.lastIndexOf(highlightVal);
                            if (end != -1) {
                                spannableStringBuilder.setSpan(
                                        new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), end,
                                        end + highlightVal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }
                    }
                }

            }
            if (!dataHighlight.isEmpty()) {
                Iterator<Map.Entry<String, String>> iter = dataHighlight.entrySet()
                                                                        .iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    // creators is non-null here, because dataHighlight only gains entries when
                    // creators contained the key.
                    if (null != creators.get(key) && "1".equals(
                            creators.get(key).t)) {
                        final ExtendSKV extendSKV = creators.get(key);
                        // tv_create is given the link movement method here even when the caller
                        // sets the result on tvContent.
                        tv_create.setAutoLinkMask(0);
                        tv_create.setMovementMethod(
                                new ClickLinkMovementMethod());
                        int start1 = fmt.indexOf(val);
                        if (start1 != -1) {
                            spannableStringBuilder.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(false);
                                        }

                                        @Override
                                        public void onClick(View v) {
                                            // Opens a person card on the top activity with the
                                            // SKVUser's c and u fields, but only when the service
                                            // loader returns an implementation.
                                            IAppLandModeService service =
                                                    EmobileServiceLoader.load(IAppLandModeService.class);
                                            if (null != service) {
                                                service.startPersonCardView(ActivityUtils.getTopActivity(),
                                                        extendSKV.u.c, extendSKV.u.u);
                                            }
                                        }
                                    },
                                    start1, start1 + val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(
                                    new ForegroundColorSpan(
                                            ImThemeUtils.getPrimaryColor(
                                                    mContext)),
                                    start1,
                                    start1 + val.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Same click and colour pair as above, applied at the last occurrence of
                        // the value.
                        int end = fmt.lastIndexOf(val);
                        if (end != -1) {
                            spannableStringBuilder.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(false);
                                        }

                                        @Override
                                        public void onClick(View v) {
                                            IAppLandModeService service =
                                                    EmobileServiceLoader.load(IAppLandModeService.class);
                                            if (null != service) {
                                                service.startPersonCardView(ActivityUtils.getTopActivity(),
                                                        extendSKV.u.c, extendSKV.u.u);
                                            }
                                        }
                                    },
                                    end, end + val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(
                                    new ForegroundColorSpan(
                                            ImThemeUtils.getPrimaryColor(
                                                    mContext)),
                                    end,
                                    end + val.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }

                }

            }
            return spannableStringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableStringBuilder(fmt);
    }

    /**
     * When used as a Glide target, puts the loaded drawable into sysImg; on failure it shows the
     * error drawable and the errorImg overlay.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            sysImg
                    .setImageDrawable(errorDrawable);

            errorImg.setVisibility(VISIBLE);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

            sysImg.setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    };

}
