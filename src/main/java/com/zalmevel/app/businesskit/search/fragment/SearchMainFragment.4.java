package com.zalmevel.app.businesskit.search.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.AddressBook;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.RealmDbHelper;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.CallHelper;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.callback.SimpleDataCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import java.util.ArrayList;
import java.util.List;

/**
 * Search screen fragment. Each result category is shown only if its key ("sUser", "sGroup",
 * "sMsg", "sAgent", "sExternal" and so on) is in searchItem.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener{
	private EditText condition_text;

	/*
	 * 如果此值为大于0，则表示只搜索传进来的类型
	 */
	private int mSearchSessionType = 0;
	/**
	 * When set, tapping a contact hands the chosen conversation back through this callback and
	 * closes the screen instead of opening a chat.
	 */
	private com.zalmevel.app.util.task.Callback<ConversationItem> callback;

	private List<String> searchItem = new ArrayList<>();

	/**
	 * Binds one message-search result row: avatar, badges, title, match count, and a click that
	 * opens the matching messages inside that conversation.
	 */
	private void setMsgContainsViewClick(ImageView secretIcon, RoundTextImgLayout roundTextImgLayout,//
										 RoundTextView outerIcon, RoundTextView mutlipeIcon, ImageView msgLeftArrowIcon, //
										 CustomIconView msgImage, TextView msgTitle, TextView msgCountContent, RelativeLayout msgLayout,TextView sub_title,
										 CustomSearchModel model, String keyword) {
		// An empty icon or a failed load falls back to the default group avatar, so the row never
		// shows a stale image.
		String icon = model.uiSearchSessionItem.icon;
		try {
			if (StringUtil.isNotEmpty(icon)) {
				msgImage.setImageIcon(icon, R.drawable.et_ic_default_group_avatar);
			} else {
				msgImage.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			msgImage.setImageIcon(null, R.drawable.et_ic_default_group_avatar);
		}
		// The secret badge appears for SECRET_PRIVATE conversations and for any target in secret
		// mode.
		if (model.uiSearchSessionItem.chatTarget != null
				&& (model.uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE || model.uiSearchSessionItem.chatTarget.isSecretMode())) {
			secretIcon.setVisibility(View.VISIBLE);
		} else {
			secretIcon.setVisibility(View.GONE);
		}

		// 设置是否显示机器人的头像
		if (model.uiSearchSessionItem.chatTarget != null
				&& model.uiSearchSessionItem.chatTarget.getConversationType() == ConversationType.PRIVATE && model.uiSearchSessionItem.chatTarget.isRobot()) {
			roundTextImgLayout.setVisibility(View.VISIBLE);
			roundTextImgLayout.setTextString(LanguageUtil.getTextFromId("250092","机器人"));
			roundTextImgLayout.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
		} else {
			roundTextImgLayout.setVisibility(View.GONE);
		}

		setGroupTypeViews(outerIcon, mutlipeIcon, model);

		msgTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		// With no session name, the cached user detail supplies it. A lookup failure is only
		// logged, and the title then shows the empty name.
		String nickname = model.uiSearchSessionItem.name;
		if (TextUtils.isEmpty(nickname)){
			UserInfo userInfo = null;
			try {
				userInfo = AppCache.getCachedUserDetail(model.uiSearchSessionItem.chatTarget.getCid(),model.uiSearchSessionItem.chatTarget.getUid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userInfo != null){
				nickname = userInfo.getName();
			}
		}
		msgTitle.setText(getTitle(nickname,model.uiSearchSessionItem.remark));
		msgCountContent.setText(model.totalCount + LanguageUtil.getTextFromId(getActivity(), "57109", "条相关消息记录"));
		msgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (condition_text != null) {
					KeyboardUtils.hideSoftInput(condition_text);
				}
				SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
				MsgAdvanceParam msgAdvParam = new MsgAdvanceParam();
				// Requests the first page of 20 results over all message kinds.
				msgAdvParam.cond.kind = SearchMsgAdvanceFragment.MessageTypes.TYPE_ALL.getValue();
				msgAdvParam.cond.key = condition_text.getText().toString().trim();
				msgAdvParam.page.num = 1;
				msgAdvParam.page.size = 20;
				// Each search condition contributes its part through converMsgBoolean2String. Only
				// the keyword condition is flagged as active, so results are filtered by keyword
				// alone.
				int mask = converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_TYPE, false) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KEY, true) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SENDER, false) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_SEND_TM, false) + //
						converMsgBoolean2String(SearchMsgAdvanceFragment.MsgSearchMarkTypes.SEARCH_MSG_COND_KIND, false);
				msgAdvParam.cond.mask = mask;
				// The target carries the displayed session name into the result screen.
				model.uiSearchSessionItem.chatTarget.setName(model.uiSearchSessionItem.name);
				// Secret-mode conversations must pass authorization first. On error a toast is
				// shown and nothing opens.
				if (model.uiSearchSessionItem.chatTarget.isSecretMode()){
					SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), model.uiSearchSessionItem.chatTarget, new ResultCallback() {
						@Override
						public void onSuccess(Object data) {
							AppLandModeManager.getInstance().startSearchResultFragment(getActivity(), model.uiSearchSessionItem.chatTarget, msgAdvParam);
						}

						@Override
						public void onError(ErrorMsg error) {
							AppToast.toastShort(error.getErrorMsg());
						}
					});
				}else {
					AppLandModeManager.getInstance().startSearchResultFragment(getActivity(), model.uiSearchSessionItem.chatTarget, msgAdvParam);
				}
			}
		});
	}

	/**
	 * A non-empty remark leads and the real name goes in brackets. For example, title "Ann" with
	 * remark "Boss" gives "Boss(Ann)".
	 */
	private String getTitle(String title ,String remark){
		if (TextUtils.isEmpty(remark)){
			return title;
		} else {
			return remark + "(" + title + ")";
		}
	}

    /**
     * Internal contact row. Same as the full overload with isOutGroup false.
     */
    private void setHrmResourceContainsViewClick(RoundTextView tagTv, ImageView outerIcon,//
                                                 ImageView contactImageChat, ImageView contactImageCall, // call icon
                                                 CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName, TextView contactContent,
                                                 UserModel user, String keyword) {
        setHrmResourceContainsViewClick(tagTv,outerIcon, contactImageChat, contactImageCall, contactImage, contactLayout, contactName, contactContent, user, keyword,false);
    }

	/**
	 * Binds one contact row. isOutGroup only changes the category tag recorded before the chat
	 * opens.
	 */
	private void setHrmResourceContainsViewClick(RoundTextView tagTv, ImageView outerIcon,//
			ImageView contactImageChat, ImageView contactImageCall, // call icon
			CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName, TextView contactContent,
			UserModel user, String keyword,boolean isOutGroup) {
		String mediaId = user.getMedia_id();
		if (StringUtil.isNotEmpty(mediaId)) {
			contactImage.setImageIcon(mediaId, R.drawable.et_ic_default_avatar, WeaverIMClient.getSysIdParam(user.getSysId()));
		} else {
			String color = user.getShow_color();
			contactImage.setTextIcon(user.getShow_name(), color);
		}
		contactName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		contactName
				.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), user.getUserName(), keyword));

		contactContent.setVisibility(View.VISIBLE);

		String departData = user.getDepartment();
		String position = user.getPosition();
		String megeStr = "";
		// A non-empty team marks the contact as external: the "external" tag is shown and the team
		// replaces department and position. For example, department "Sales" and position "Manager"
		// give "Sales | Manager".
		if (StringUtil.isNotEmpty(user.getTeam())) {
			megeStr = user.getTeam();
			tagTv.setVisibility(View.VISIBLE);
			tagTv.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
			tagTv.setTextColor(getActivity().getColor(R.color.et_outer_group));
			tagTv.setText(LanguageUtil.getTextFromId("52997", "外部"));
		} else {
			tagTv.setVisibility(View.GONE);
			if (StringUtil.isNotEmpty(departData) && StringUtil.isNotEmpty(position)) {
				megeStr = departData + " | " + position;
			} else if (StringUtil.isNotEmpty(departData)) {
				megeStr = departData;
			} else {
				megeStr = position;
			}
		}

		// If every source is empty, the subtitle line is hidden and cleared so a recycled row
		// keeps no old text.
		if (StringUtil.isNotEmpty(megeStr)) {
			contactContent.setVisibility(View.VISIBLE);
			contactContent.setText(megeStr);
		} else {
			contactContent.setVisibility(View.GONE);
			contactContent.setText(null);
		}
		String useruid = user.getUserId();
		// User ids starting with "a_" or "s_" get neither the card button nor the call button.
		if (useruid.startsWith("a_") || useruid.startsWith("s_")) {
			contactImageChat.setVisibility(View.GONE);
		} else {
			contactImageChat.setVisibility(View.VISIBLE);
			contactImageChat.setColorFilter(themeUtils.getColorPrimary());
			contactImageChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OfflineAppHelper.openCard(user.getCid(), useruid, getActivity());
				}
			});
		}

		final String mobile = user.getMobile();
		final String telephone = user.getTelephone();
		if (useruid.startsWith("a_") || useruid.startsWith("s_")) {
			contactImageCall.setVisibility(View.GONE);
		} else {
			// The call button appears only when at least one of mobile or telephone is present.
			if (StringUtil.isNotEmpty(mobile) || StringUtil.isNotEmpty(telephone)) {
				contactImageCall.setVisibility(View.VISIBLE);
				contactImageCall.setColorFilter(themeUtils.getColorPrimary());
				contactImageCall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CallHelper.showCallDialog(getActivity(), user.getUserName(), mobile, telephone);
					}
				});
			} else {
				contactImageCall.setVisibility(View.GONE);
			}
		}

		contactLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (condition_text != null) {
					KeyboardUtils.hideSoftInput(condition_text);
				}
				// Picker mode: return the conversation and finish right away, skipping search
				// history and navigation.
				if (callback != null) {
					ChatTarget chatTarget = ChatTarget.getSingleMsgTargetNoCidDefault(user.getCid(), user.getUserId());
					// A non-empty belongto replaces the user id as the chat target.
					if (!TextUtils.isEmpty(user.getBelongto())) {
						chatTarget = ChatTarget.getSingleMsgTargetNoCidDefault(user.getCid(), user.getBelongto());
					}
					chatTarget.setName(user.getUserName());
					ConversationItemWithSelected conversationItemWithSelected = MessageManager.getInstance()
							.wrapperConversationItemWithSelected(user.getUserName(), chatTarget);
					callback.onCallback(conversationItemWithSelected.getConversationItem());
					finish();
					return;
				}
				SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
				ChatTarget chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUserId());
				if (!TextUtils.isEmpty(user.getBelongto())) {
					chatTarget = ChatTarget.getSingleMsgTarget(user.getCid(), user.getBelongto());
				}
				// Records which category ("sExternal" or "sUser") the opened chat came from.
				if (isOutGroup){
					CommonUseSearchUtils.setChatTargetDetail("sExternal",chatTarget,user.getUserName());
				} else {
					CommonUseSearchUtils.setChatTargetDetail("sUser",chatTarget,user.getUserName());
				}
				AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
			}
		});
    }

	/**
	 * External contact row, routed through the shared binder with isOutGroup true.
	 */
	private void setOutContactsContainsViewClick(RoundTextView tagTv, ImageView outerIcon,//
			ImageView contactImageChat, ImageView contactImageCall, // call icon
			CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName, TextView contactContent,
			UserModel user, String keyword) {
		setHrmResourceContainsViewClick(tagTv, outerIcon, contactImageChat, contactImageCall, contactImage, contactLayout,
				contactName, contactContent, user, keyword,true);
	}

	private void setAgentContainsViewClick(CustomIconView contactImage, RelativeLayout contactLayout, TextView contactName,
			TextView contactContent, CustomSearchModel model, String keyword) {
		String icon = model.uiSearchSessionItem.icon;
        // A target whose uid and cid are both "10000" always gets the built-in helper icon instead
        // of its own.
        if ("10000".equals(model.uiSearchSessionItem.chatTarget.getUid()) && "10000".equals(model.uiSearchSessionItem.chatTarget.getCid())){
            contactImage.setImageIcon(null, R.drawable.et_icon_helper);
        } else {
            contactImage.setImageIcon(icon, R.drawable.ic_default_app);
        }
		contactName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        contactName
                .setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), model.uiSearchSessionItem.name, keyword));
		contactContent.setVisibility(View.VISIBLE);
		String departData = null;
		String position = null;
		String megeStr = "";
		if (StringUtil.isNotEmpty(departData) && StringUtil.isNotEmpty(position)) {
			megeStr = departData + " | " + position;
		} else if (StringUtil.isNotEmpty(departData)) {
			megeStr = departData;
		} else {
			megeStr = position;
		}
		if (StringUtil.isNotEmpty(megeStr)) {
			contactContent.setVisibility(View.VISIBLE);
			contactContent.setText(megeStr);
		} else {
			contactContent.setVisibility(View.GONE);
			contactContent.setText(null);
		}
		contactLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The top-conversation info is fetched first, because it decides whether this
                // agent's group id opens a customized entry or a plain conversation. Any exception
                // is only logged, and nothing opens.
                MessageManager.getInstance().getTopConversationWithCallback(new SimpleDataCallback<TopConversationInfo>() {
                    @Override
                    public void onCallback(TopConversationInfo info) {
                        try {

                            SearchHistoryManager.getInstance().saveSearchHistory(condition_text.getText().toString().trim());
                            CommonUseSearchUtils.setChatTargetDetail("sAgent",model.uiSearchSessionItem.chatTarget,model.uiSearchSessionItem.name);
                            // Keeps a name already on the target and fills it in only when empty.
                            if (TextUtils.isEmpty(model.uiSearchSessionItem.chatTarget.getName())){
                                model.uiSearchSessionItem.chatTarget.setName(model.uiSearchSessionItem.name);
                            }

                            long groupId = model.uiSearchSessionItem.chatTarget.getSysGroupId();
                            if (MessageManager.getInstance().isCustomizedItem(info, String.valueOf(groupId))) {
                                MessageManager.getInstance().jumpWithCustomizedItem(requireActivity(),
                                        info, String.valueOf(groupId));
                            } else {
                                AppLandModeManager.getInstance().startConversation(getActivity(), model.uiSearchSessionItem.chatTarget);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
			}
		});
	}

	/**
	 * Users are searchable only when chat info is open, "sUser" is enabled, and the session type
	 * filter allows users.
	 */
	private boolean isCanSearchUser() {
		if (!ChatInfoUtils.isChatInfoOpen()) {
			return false;
		} else if (!checkInSearchItem("sUser")) {
			return false;
		}
		// 0: all session types, 4: users only
		return mSearchSessionType == 0
				|| mSearchSessionType == 4;
	}

	/**
	 * Groups additionally need group info enabled. Session type 128 restricts the search to
	 * groups.
	 */
	private boolean isCanSearchGroup() {
		if (!ChatInfoUtils.isChatInfoOpen()) {
			return false;
		} else if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) {
			return false;
		} else if (!checkInSearchItem("sGroup")) {
			return false;
		}
		// 0: all session types, 128: groups only
		return mSearchSessionType == 0
				|| mSearchSessionType == 128;
	}

	/**
	 * 判断搜索群标签
	 */
	private boolean isCanSearchGroupTag() {
		// Group tags need "sGroup", the global search_group_tag flag and "sGroupTag" all at once.
		if (!checkInSearchItem("sGroup")) {
			return false;
		} else if (!Constants.search_group_tag) {
			return false;
		} else if (!checkInSearchItem("sGroupTag")) {
			return false;
		}
		return true;
	}

	private boolean isCanSearchAgent() {
		return checkInSearchItem("sAgent");
	}

	/**
	 * A null or empty searchItem disables every category.
	 */
	private boolean checkInSearchItem(String keyStr) {
		if (searchItem != null && searchItem.size() > 0) {
			for (String key : searchItem) {
				if (TextUtils.equals(keyStr, key)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private boolean isCanSearchMsg() {
		return checkInSearchItem("sMsg");
	}

	private boolean isCanSearchOutContacts() {
		return checkInSearchItem("sExternal");
	}

	private boolean isCanSearchGroupSquare() {
		return checkInSearchItem("sGroupGround");
	}

	/**
	 * 搜索本地的通讯录
	 */
	private List<AddressBook> getLocalAddressBook(String keyword) {
		// Matches the keyword as a substring of any of seven fields, including pinyin forms and
		// phone numbers, capped at 4 rows ordered by orderBy ascending.
		Realm realm = RealmDbHelper.getDefault().getRealmDb();
		realm.beginTransaction();
		RealmResults<AddressBook> results = realm.where(AddressBook.class).contains("username", keyword).or()
				.contains("pinyin", keyword).or().contains("simplePinyin", keyword).or().contains("type", keyword).or()
				.contains("alias", keyword).or().contains("mobile", keyword).or().contains("telephone", keyword)
				.limit(4).sort("orderBy", Sort.ASCENDING).findAll();
		realm.commitTransaction();
		return results;
	}

	/**
	 * Runs the search with the second flag set to false.
	 */
	public void runningSearchMethod(boolean switchFlag) {
		runningSearchMethod(switchFlag, false);
	}
}
