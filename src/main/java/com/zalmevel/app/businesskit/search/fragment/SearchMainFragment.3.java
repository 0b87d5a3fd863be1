package com.zalmevel.app.businesskit.search.fragment;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Search screen that renders group, tag and group-square result rows and routes their clicks. When
 * a callback is set, a picked conversation goes back through it and the fragment closes instead of
 * opening a chat.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    private EditText condition_text;
    private ImageView delete_btn;
    private ListView search_listview;
    private SearchAdapter adapter;

    private com.zalmevel.app.util.task.Callback<ConversationItem> callback;
    private boolean resend_type;
    private LinearLayout lel_micro_search_parent;

    /**
     * Copy-on-write, so iterating this list never throws ConcurrentModificationException even if
     * it is changed meanwhile. The other two lists have no such guarantee.
     */
    private List<CustomSearchModel> chatContainData = new CopyOnWriteArrayList<CustomSearchModel>();
    private List<UserModel> HrmResourceData = new ArrayList<UserModel>();
    private List<CustomSearchModel> agentContainData = new ArrayList<CustomSearchModel>();

    /**
     * 圆角处理
     * @param imageView
     * @param url
     */
    private void setRoundCornersView(ImageView imageView, Object url) {
        // Glide's RoundedCorners takes its radius in pixels, so the visible rounding varies with
        // screen density.
        int radius = 15;
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        // CenterCrop runs before the rounding, so the corners are cut on the final cropped bitmap.
        // In the other order, cropping could cut the rounded corners away.
        RequestOptions RequestOptions = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.drawable.search_message_type)
                .error(R.drawable.search_message_type);
        Glide.with(getActivity()).asBitmap()
                .load(url)
                .apply(RequestOptions)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Clear resets the input, empties all three result lists before notifying the adapter,
        // hides the results and rebuilds the micro-search panel.
        if (v.getId() == R.id.main_delete_btn) {//清空
            condition_text.setText("");
            delete_btn.setVisibility(View.INVISIBLE);
            chatContainData.clear();
            HrmResourceData.clear();
            agentContainData.clear();
            adapter.notifyDataSetChanged();
            search_listview.setVisibility(View.GONE);
            initMicroSearch(lel_micro_search_parent);
        } else if (v.getId() == R.id.tv_cancel) {//取消

            try {
                //先将键盘隐藏
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.toggleSoftInput();
                }
                // Any exception from hiding the keyboard or finishing is printed and ignored.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.main_yuyin_btn) {//语音
        } else if (v.getId() == R.id.search_main_image) {//单元搜索图标点击事件
            runningSearchMethod(false, true);
        }
    }

    /**
     * "See more" row. In resend mode with a callback, it opens the full result page and forwards
     * the pick, then closes this fragment. Otherwise it switches to the tab mapped from
     * searchType.
     */
    private void setLookMoreClick(TextView tv_tip, LinearLayout ll, String condition, int searchType) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resend_type && callback != null) {
                    // searchType 5 is the tag search; that page gets the condition as both
                    // arguments.
                    if (searchType == 5) {
                        //搜索标签查看更多
                        AppLandModeManager.getInstance().startSearchTagMoreFragment(getActivity(), condition, condition, resend_type, new com.zalmevel.app.util.task.Callback<ConversationItem>() {
                            @Override
                            public void onCallback(ConversationItem item) {
                                callback.onCallback(item);
                                finish();
                            }
                        });
                    } else {
                        // The tip text becomes the title of the more page; no tag id is passed for
                        // non-tag types.
                        AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), condition, null, tv_tip.getText().toString(), false, false, resend_type, searchType, new com.zalmevel.app.util.task.Callback<ConversationItem>() {
                            @Override
                            public void onCallback(ConversationItem item) {
                                callback.onCallback(item);
                                finish();
                            }
                        });
                    }
                } else {
                    switchTab(getTabType(searchType));
                }
            }
        });
    }


    /**
     * Binds a tag row: tag icon, highlighted tag name and the number of groups carrying the tag.
     */
    private void setTagContainsViewClick(TextView tv_name, RoundTextView tv_status, ImageView tag_more, CustomIconView iv_header, TextView tv_title, TextView tv_content, RelativeLayout rl_group, TagDataBean tagDataBean, String condition) {
        //设置小标签的图标
        iv_header.setImageIcon(null, R.drawable.group_tag_icon);
        tv_status.setVisibility(View.GONE);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        SearchRenderUtils.renderTagWithEm(tv_title, tagDataBean, themeUtils.getColorPrimary());

        tv_content.setVisibility(View.VISIBLE);
        // The localized template must keep a single %d, and entityCount must be an integer type,
        // or String.format throws.
        tv_content.setText(String.format(LanguageUtil.getTextFromId(getActivity(), "92124", "存在:%d个群组"),
                tagDataBean.entityCount));
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null)
                    KeyboardUtils.hideSoftInput(condition_text);
                // Resend mode opens the tag's group list with a callback and closes on pick.
                // Normal mode saves history and the tag detail first, then opens the same list
                // without a callback.
                if (resend_type && callback != null) {
                    AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), condition, tagDataBean.tagId, tagDataBean.name, false, false, resend_type, 5, new com.zalmevel.app.util.task.Callback<ConversationItem>() {
                        @Override
                        public void onCallback(ConversationItem item) {
                            callback.onCallback(item);
                            finish();
                        }
                    });
                } else {
                    SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                    CommonUseSearchUtils.setTagDetail(tagDataBean.tagId, tagDataBean.name, tagDataBean.color);
                    AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), condition, tagDataBean.tagId, tagDataBean.name, false, false, resend_type, 5, null);
                }
            }

        });

    }

    /**
     * Binds a group chat row: avatar, secret-mode mark, type badges, highlighted name, label and
     * member line.
     */
    private void setChatContainsViewClick(ImageView iv_ic_et, RoundTextView right_top_tv, RoundTextView right_bottom_tv, ImageView iv_ic_et_lock, CustomIconView imageView, TextView tv_title, TextView tv_content, RelativeLayout rl_group, TextView tv_status, CustomSearchModel group_model, String condition) {
        String headImageUrl = group_model.uiSearchSessionItem.icon;
        // Any failure while loading the avatar falls back to the default group image.
        try {
            if (StringUtil.isNotEmpty(headImageUrl)) {
                imageView.setImageIcon(headImageUrl, R.drawable.et_ic_default_group_avatar,
                        WeaverIMClient.getGroupSysIdParam(group_model.uiSearchSessionItem.chatTarget.getGroupMask()));
            } else {
                imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
        }
        if (group_model.uiSearchSessionItem.chatTarget.isSecretMode()) {
            iv_ic_et.setVisibility(View.VISIBLE);
        } else {
            iv_ic_et.setVisibility(View.GONE);
        }
        setGroupTypeViews(right_top_tv, right_bottom_tv, group_model);

        tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        SearchRenderUtils.renderGroupNameWithEm(
                tv_title,
                group_model.uiSearchSessionItem,
                themeUtils.getColorPrimary()
        );

        // Whether a label was rendered is passed on so the content line can be laid out with or
        // without it.
        boolean hasTag2 = SearchRenderUtils.renderGroupLabelWithEm(
                tv_status,
                group_model.uiSearchSessionItem,
                themeUtils.getColorPrimary()
        );

        // A member count of zero hides the content line entirely.
        if (group_model.memberCount != 0) {
            SearchRenderUtils.renderGroupContentWithEm(
                    tv_content,
                    group_model.uiSearchSessionItem,
                    group_model.memberCount,
                    themeUtils.getColorPrimary(),
                    hasTag2
            );
        } else {
            tv_content.setVisibility(View.GONE);
        }


        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null)
                    KeyboardUtils.hideSoftInput(condition_text);
                // Any non-null callback takes this path, whatever resend_type is. The group is
                // returned as a ConversationItem, no history is saved and nothing is opened.
                if (callback != null) {
                    ConversationItem conversationItem = new ConversationItem();
                    conversationItem.chatTarget = group_model.uiSearchSessionItem.chatTarget;
                    conversationItem.title = group_model.uiSearchSessionItem.name;
                    conversationItem.sessionType = group_model.uiSearchSessionItem.type;
                    // Uri.parse rejects null, so groups without an icon keep no image
                    if (group_model.uiSearchSessionItem.icon != null) {
                        conversationItem.image = Uri.parse(group_model.uiSearchSessionItem.icon);
                    }

                    callback.onCallback(conversationItem);
                    finish();
                    return;
                }

                // History and the common-use entry, kind "sGroup", are recorded before the
                // conversation opens.
                SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                CommonUseSearchUtils.setChatTargetDetail("sGroup", group_model.uiSearchSessionItem.chatTarget, group_model.uiSearchSessionItem.name);
                try {
                    // Gives the chat target the session name when it has none, so the opened
                    // conversation carries a title. Any failure here is printed and ignored.
                    if (TextUtils.isEmpty(group_model.uiSearchSessionItem.chatTarget.getName()))
                        group_model.uiSearchSessionItem.chatTarget.setName(group_model.uiSearchSessionItem.name);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Secret groups go through authorization before opening; others open directly.
                if (group_model.uiSearchSessionItem.chatTarget.isSecretMode()) {
                    SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), group_model.uiSearchSessionItem.chatTarget);
                } else {
                    AppLandModeManager.getInstance().startConversation(getActivity(), group_model.uiSearchSessionItem.chatTarget);
                }


            }
        });
    }

    /**
     * Binds a group-square row. Unlike chat rows it ignores the callback and always opens the
     * group application page.
     */
    private void setGroupSquareContainsViewClick(ImageView iv_ic_et, RoundTextView right_top_tv, RoundTextView right_bottom_tv, ImageView iv_ic_et_lock, CustomIconView imageView, TextView tv_title, TextView tv_content, RelativeLayout rl_group, TextView tv_status, CustomSearchModel group_model, String condition) {

        String headImageUrl = group_model.uiSearchSessionItem.icon;
        try {
            if (StringUtil.isNotEmpty(headImageUrl)) {
                imageView.setImageIcon(headImageUrl, R.drawable.et_ic_default_group_avatar);
            } else {
                imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageIcon(null, R.drawable.et_ic_default_group_avatar);

        }

        tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), group_model.uiSearchSessionItem.name, condition));

        tv_content.setVisibility(View.GONE);
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (condition_text != null)
                    KeyboardUtils.hideSoftInput(condition_text);
                SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                CommonUseSearchUtils.setChatTargetDetail("sGroupGround", group_model.uiSearchSessionItem.chatTarget, group_model.uiSearchSessionItem.name);
                // The detail set just above is handled and then reset to null, so the next click
                // starts with no leftover detail.
                CommonUseSearchUtils.handleCommonUseDetail(CommonUseSearchUtils.getDetail());
                CommonUseSearchUtils.setDetail(null);
                UIMessage uiMessage = new UIMessage();
                uiMessage.msgShareData = new MsgShareData();
                // The share data carries only the group id.
                uiMessage.msgShareData.s_groupId = group_model.uiSearchSessionItem.chatTarget.getId();
                AppLandModeManager.getInstance().startGroupShareMsg(mActivity, uiMessage, LanguageUtil.getTextFromId("123845", "群申请"), false);
            }
        });

    }

    /**
     * Chooses up to two badges from the group mask. Values are compared for equality, not tested
     * bit by bit. Mask 4 gives external; 8, 2, 16 and 1 give one entity, department, topic or
     * all-staff badge; 12 gives entity plus external.
     */
    private void setGroupTypeViews(RoundTextView right_top_tv, RoundTextView right_bottom_tv, CustomSearchModel group_model) {
        if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 4) {
            right_bottom_tv.setVisibility(View.GONE);
            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setText(LanguageUtil.getTextFromId("52997", "外部"));
        } else if (
                group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 8 ||
                        group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2 ||
                        group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16 ||
                        group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 1
        ) {
            right_top_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.setVisibility(View.GONE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 8) {
                right_top_tv.setText(IMUtils.getEntityTypeNameForShow(group_model.uiSearchSessionItem.gext));
            } else if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 2) {
                right_top_tv.setText(LanguageUtil.getTextFromId("69393", "部门"));
            } else if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 16) {
                right_top_tv.setText(LanguageUtil.getTextFromId("57260", "话题"));
            } else {
                right_top_tv.setText(LanguageUtil.getTextFromId("69392", "全员"));
            }

        } else if (group_model.uiSearchSessionItem.chatTarget.getSupportGroupMask() == 12) {
            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setText(IMUtils.getEntityTypeNameForShow(group_model.uiSearchSessionItem.gext));
            right_bottom_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            right_bottom_tv.setTextColor(getActivity().getColor(R.color.et_outer_group));
            right_bottom_tv.setText(LanguageUtil.getTextFromId("52997", "外部"));

        } else if (group_model.uiSearchSessionItem.chatTarget.isOutAndTopic()) {//外部+话题

            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_outer_group));
            right_top_tv.setText(LanguageUtil.getTextFromId("52997", "外部"));
            right_bottom_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setText(LanguageUtil.getTextFromId("57260", "话题"));

        } else if (group_model.uiSearchSessionItem.chatTarget.isEntityAndTopic()) {//全+话题
            right_top_tv.setVisibility(View.VISIBLE);
            right_top_tv.setText(IMUtils.getEntityTypeNameForShow(group_model.uiSearchSessionItem.gext));
            right_top_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_top_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setVisibility(View.VISIBLE);
            right_bottom_tv.setText(LanguageUtil.getTextFromId("57260", "话题"));
            right_bottom_tv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
            right_bottom_tv.setTextColor(getActivity().getColor(R.color.et_entity_color));

        } else {
            right_top_tv.setVisibility(View.GONE);
            right_bottom_tv.setVisibility(View.GONE);
        }
    }


}
