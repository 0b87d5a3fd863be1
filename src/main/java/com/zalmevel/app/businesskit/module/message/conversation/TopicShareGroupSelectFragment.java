/*
 * Shows a paged, searchable list of the user's groups and lets the user pick one or several to
 * share as group-card messages into the conversation given in the arguments. When a JS caller has
 * set a result callback, the chosen chat targets are returned to that callback and no message is
 * sent. Picks are kept in displayList (the rows shown) and changedSet (the rows picked); the limit
 * check, the bottom counter and the confirm button all read changedSet. Tapping an unselected row
 * first fetches its group info, and only groups that pass the checks for the current
 * paramsSelectType are selected or sent. Sending goes through a confirm dialog, an optional
 * outside-user authorization and an anonymous-mode prompt, then sends the messages one index at a
 * time, with each callback starting the next.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.json.JSONArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.event.RefreshAnonymous;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.ui.ShareConfirmDialog;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.auth.OutUserAuthManager;
import com.zalmevel.app.imkit.event.BindStatusEvent;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupIdParam;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's child-click listener to handle row taps, and the selected-list listener
 * so a separate selected-items screen can read and remove this fragment's picks.
 */
public class TopicShareGroupSelectFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, ShareSelectedFragment.SelectTopicGroupListener  {
  /**
   * Bundle key for the destination ChatTarget. onViewCreated reads it, and every send path
   * delivers to that target, not to the picked groups.
   */
  public static String toChattarget = "to_chattarget";

  /**
   * Set only through setAddSelectCallBackListener. When it is non-null, confirm and single choice
   * hand ChatTarget lists to it instead of sending, toasts use the "cannot add" text, and loaded
   * rows pass through filterItems' filtering. onDestroy clears it.
   */
  private ResultCallback<List<ChatTarget>> js_callback;
  protected BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter;
  /**
   * Backing list of the adapter. A first-page load clears it before adding rows, and groups
   * created from this screen are inserted at index 0.
   */
  protected List<ConversationItemWithSelected> displayList = new ArrayList<>();
  private RecyclerView rvList;
  private ChatTarget chatTarget;
  /**
   * Picked entries. Deselecting removes an entry, and only entries whose isSelected() is true
   * count toward the limit or are sent. Duplicates are judged by the HashSet's use of
   * ConversationItemWithSelected equals and hashCode.
   */
  private Set<ConversationItemWithSelected> changedSet = new HashSet<>();
  private Set<ConversationItemWithSelected> selectedItems = new HashSet<>();
  /**
   * Holds one of the two string constants that isSingleChoiceType and isMultipleChoiceType compare
   * against; the top bar's right text flips it between them.
   */
  public String selectType = "SELECT_TYPE_SINGLE_CHOICE";

  private LinearLayout llRootSelectedAndConfirm;
  private LinearLayoutManager linearLayoutManager;
  private TextView tvSelectedBottom;
  private View loadfootview;
  /**
   * Paging cursors. Each request passes page and lastGroupId; a first-page load resets them to 1
   * and 0.
   */
  private int page = 1;
  private long lastGroupId = 0;
  private boolean isLastPage;
  private RelativeLayout empty_view;
  private boolean isLoading;
  /**
   * Incremented on every first-page load. Each request captures the value, and its callbacks
   * return early if it has changed, so replies from an older search or reload are dropped.
   */
  private int loadGeneration;
  private EditText etSearchContent;
  private ImageView deleteBtn;
  private LinearLayout searchImage;
  /**
   * Trimmed search text captured by forceRefresh. Later pages read this field too, so they keep
   * the search that the first page used.
   */
  private String searchKey;
  private ImageView iv_topic_add;
  /**
   * Ensures refreshSelectedInfo, which clears every row's selected flag, runs only after the first
   * non-empty load and not on later pages or searches.
   */
  private boolean isSetInitState;
  private boolean fromJs; //从Js层调起
  /**
   * Compared against each loaded group id turned into a string, so the ids must be decimal
   * strings.
   */
  private List<String> noSelectIds ; //js 需要禁选的群id集合
  /**
   * Read from PARAMS_SELECT_TYPE, defaulting to 0. The values 1 and 2 get their own eligibility
   * checks and filtering; any other value gets the same checks as 0.
   */
  private int paramsSelectType;


  public static TopicShareGroupSelectFragment newInstance(Bundle bundle) {
    TopicShareGroupSelectFragment frag = new TopicShareGroupSelectFragment();
    frag.setArguments(bundle);
    return frag;
  }

  /**
   * Must be called before onViewCreated for renderListView to push the select type to the adapter
   * at startup. Confirm and row taps read the field each time, so a later call still changes their
   * behaviour.
   */
  public void setAddSelectCallBackListener(ResultCallback<List<ChatTarget>> callback) {
    this.js_callback = callback;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.topic_fragment_layout;
  }

  @Override
  protected boolean showFragTopBar() {
    return true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // The arguments are expected to carry the destination target, the select type, the from_js
    // flag and, for JS callers, noselectids as a JSON array string.
    this.chatTarget = bundle.getParcelable(toChattarget);
    paramsSelectType = bundle.getInt("PARAMS_SELECT_TYPE",0);
    fromJs = bundle.getBoolean("from_js");
    // JS callers always start in multiple choice. Their disabled ids are parsed with hutool's
    // JSONArray into a list of strings, and only when the string is non-empty.
    if (fromJs) {
      this.selectType = "SELECT_TYPE_MULTIPLE_CHOICE";
      String noselectids = bundle.getString("noselectids");
      if (!TextUtils.isEmpty(noselectids)) {
        noSelectIds = new JSONArray(noselectids).toList(String.class);
      }
    }
    // The order matters: initView binds the views that renderListView attaches the adapter and
    // footer to, and initData's loadMore uses that adapter and footer.
    initTopBar();
    initView(view);
    renderListView();
    initData();
    // Paired with the unregister call in onDestroy. Bind-status results arrive in
    // onEventBindPhoneStatus.
    OutUserAuthManager.getInstance().registerOutUserBindPhoneListener(this);
  }

  private void initTopBar() {
    getTopBar().setTitle(LanguageUtil.getTextFromId("57048", "我的群组"));
    String rightMenuTx = LanguageUtil.getTextFromId("71366", "单选");
    // The right text names the mode the user can switch to: the multi-select label in single
    // choice, the single-select label in multiple choice, and blank for JS callers.
    if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {
      rightMenuTx = LanguageUtil.getTextFromId("56608", "多选");
    } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {

      if (!fromJs) {
        rightMenuTx = LanguageUtil.getTextFromId("71366", "单选");
      } else {
        rightMenuTx = "";
      }
    }
    getTopBar().setRightText1(rightMenuTx);
    getTopBar().setToolBarClickListener((v, type) -> {
      // Flips selectType and relabels the button. refreshSelectedViewVisible then shows or hides
      // the bottom bar and passes the mode to the adapter. changedSet is kept across the switch.
      if(type == TopBar.Type.RIGHT_TEXT_1){
        if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {

          selectType = "SELECT_TYPE_MULTIPLE_CHOICE";
          getTopBar().setRightText1(LanguageUtil.getTextFromId("71366", "单选"));
        } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {
          selectType = "SELECT_TYPE_SINGLE_CHOICE";
          getTopBar().setRightText1(LanguageUtil.getTextFromId("56608", "多选"));
        }
        refreshSelectedViewVisible();
      }else if (type ==TopBar.Type.LEFT_TYPE){
        onBackClick();
      }
    });
  }

  private void refreshSelectedViewVisible() {
    handleSelectedViewVisible();
    refreshAdapterSelectType();
  }

  /**
   * Only SelectConversationAdapter takes a select type; any other adapter type is left as it is.
   */
  protected void refreshAdapterSelectType() {
    if (adapter instanceof SelectConversationAdapter) {
      ((SelectConversationAdapter) adapter).setSelectType(selectType);
      adapter.notifyDataSetChanged();
    }

  }

  /**
   * The bottom bar with the counter, cancel and confirm is visible only in multiple choice.
   */
  protected void handleSelectedViewVisible() {
    if (isSingleChoiceType()) {
      llRootSelectedAndConfirm.setVisibility(View.GONE);
    } else if (isMultipleChoiceType()) {
      llRootSelectedAndConfirm.setVisibility(View.VISIBLE);
    }
  }

  private void renderListView() {
    // Layout errors of type IndexOutOfBoundsException are logged and swallowed, so a layout pass
    // that sees the list out of step with the adapter does not crash the screen.
    linearLayoutManager = new LinearLayoutManager(getContext()){
      @Override
      public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
          super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
          Log.v("fsafsaafs", "catch IndexOutOfBoundsException");
          e.printStackTrace();
        }
      }
    };
    rvList.setLayoutManager(linearLayoutManager);
    HorizontalDividerItemDecoration vd = (HorizontalDividerItemDecoration) new HorizontalDividerItemDecoration
        .Builder(requireActivity())
        .color(ContextCompat.getColor(requireActivity(), R.color.divider_EBEBEB))
        .size(ResourcesUtils.getDimensionPixelSize(R.dimen.et_divider_width))
        .margin(Utils.dip2px(requireActivity(), 55), 0)
        .offset(false)
        .hideFirstDivider(false)
        .build();
    rvList.addItemDecoration(vd);
    adapter = new SelectConversationAdapter(displayList);
    adapter.setOnItemChildClickListener(this);
    rvList.setAdapter(adapter);

    // Footer shown while a later page loads; it starts hidden and loadMore toggles it.
    loadfootview = View.inflate(getActivity(), R.layout.listview_footer, null);
    adapter.addFooterView(loadfootview);
    loadfootview.setVisibility(View.GONE);
    rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The next page loads when scrolling goes idle or settles and the last visible position is
        // the last data row. For example, with 20 rows and 1 footer the item count is 21, so
        // position 19 triggers a load. No load starts while dragging, and isLoading and isLastPage
        // stop duplicate or pointless requests.
        if (!isLastPage && !isLoading) {
          int first = linearLayoutManager.findLastVisibleItemPosition();
          if (first == adapter.getItemCount() - adapter.getFooterLayoutCount() - 1) {
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
              loadMore(false);
            }
          }
        }
      }
    });
    // A JS caller starts in multiple choice, but initTopBar did not push that mode to the adapter,
    // so it is pushed here.
    if (js_callback != null && fromJs) {
      refreshAdapterSelectType();
    }
  }

  private void initView(View view) {
    rvList = view.findViewById(R.id.rv_list);
    iv_topic_add = view.findViewById(R.id.iv_topic_add);
    iv_topic_add.setColorFilter(themeUtils.getColorPrimary(), PorterDuff.Mode.SRC_IN);
    // The create-group button is shown only when all three chat-info switches are on.
    if (ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable() && ChatInfoUtils.isGroupInfoCreate()) {
      iv_topic_add.setVisibility(View.VISIBLE);
    } else {
      iv_topic_add.setVisibility(View.GONE);
    }
    llRootSelectedAndConfirm = view.findViewById(R.id.ll_root_selected_and_confirm);
    tvSelectedBottom = view.findViewById(R.id.tv_selected_bottom);
    TextView tvCancel = view.findViewById(R.id.tv_cancel);
    TextView tvConfirm = view.findViewById(R.id.tv_confirm_2);
    etSearchContent = view.findViewById(R.id.condition_text);
    deleteBtn = view.findViewById(R.id.delete_btn);
    searchImage = view.findViewById(R.id.search_image);
    empty_view = view.findViewById(R.id.empty_view);
    TextView empty_tv = empty_view.findViewById(R.id.tv_empty);
    empty_tv.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
    empty_view.setVisibility(View.GONE);
    etSearchContent.setHint(LanguageUtil.getTextFromId(requireActivity(), "41559", "群名称"));
    etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action toggles the keyboard and reloads from page 1 using the current
        // text.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          inputMenuMethod();
          forceRefresh();
          return true;
        }
        return false;
      }
    });
    etSearchContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text reloads the unfiltered list at once. Non-empty text only shows the
        // clear button and waits for an explicit search.
        if (TextUtils.isEmpty(s.toString())) {
          deleteBtn.setVisibility(View.GONE);
          forceRefresh();
        } else {
          deleteBtn.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // Setting empty text fires onTextChanged, which does the reload, so this handler only toggles
    // the keyboard.
    RxBindingUtils.setViewClicks(deleteBtn, v -> {
      etSearchContent.setText("");
      inputMenuMethod();
    });
    RxBindingUtils.setViewClicks(searchImage, v -> {
      inputMenuMethod();
      forceRefresh();
    });

    // The counter starts at zero out of SELECTED_MAX; updateSelectedNumber rewrites it with the
    // same format.
    tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"), 0,
        ForwardBaseListFragment.SELECTED_MAX));

    tvCancel.setText(LanguageUtil.getTextFromId(requireActivity(), "40290", "取消"));
    tvConfirm.setText(LanguageUtil.getTextFromId(requireActivity(), "40060", "确定"));

    tvSelectedBottom.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));
    tvConfirm.setTextColor(ThemeUtils.getColorPrimary(requireActivity()));

    handleSelectedViewVisible();

    RxBindingUtils.setViewClicks(iv_topic_add, v -> createNewGroupShare());
    RxBindingUtils.setViewClicks(tvCancel, v -> onBackClick());
    RxBindingUtils.setViewClicks(tvConfirm, v -> {
      // For JS callers: collects the selected entries of changedSet, fills a missing target name
      // from the row title, skips secret-mode targets, returns the list (which may be empty) and
      // closes. Without a callback, both share lists are built and sent to the destination.
      if (js_callback != null) {
        List<ChatTarget> selectedLists = new ArrayList<>();
        for (ConversationItemWithSelected item : changedSet) {
          if (item != null && item.isSelected()) {
            ConversationItem conversationItem = item.getConversationItem();
            if (conversationItem != null && conversationItem.chatTarget != null) {
              ChatTarget chatTarget = conversationItem.chatTarget;
              if (TextUtils.isEmpty(chatTarget.getName())) {
                chatTarget.setName(conversationItem.title);
              }
              if (!chatTarget.isSecretMode()) {
                selectedLists.add(chatTarget);
              }
            }
          }
        }
        js_callback.onSuccess(selectedLists);
        onBackClick();
      } else {
        batchSendMessage(getNeedObjectList(false),getNeedObjectList(true));
      }
    });
    // Tapping the counter opens the selected-items view with this fragment as its listener, which
    // calls getSelectedItems and removeConversationItemWithSelectedSet.
    RxBindingUtils.setViewClicks(tvSelectedBottom, v -> {
      AppLandModeManager.getInstance().startTopicSelectedView(getActivity(), this);
    });
  }

  /**
   * Picks users, creates a group with them, then treats the new group like a tapped row: fetches
   * its group info, applies the same kind of eligibility checks, and either sends it (single
   * choice) or adds it through listenerSelect (multiple choice).
   */
  private void createNewGroupShare(){
    SelectUserHelper.selectUser(1, mActivity, new SelectUserHelper.SelectUserCallback() {
      @Override
      public void onSelectCallback(HashSet<User> userSet) {
        OpenIntentUtility.createGroup(userSet, mActivity, false,
            new CommonCallBack() {
              @Override
              public void onCallBack(String groupId, String title, int type) {
                // NumberUtils.toLong returns 0 for null or non-numeric text, so 0 is taken as a
                // failed creation and nothing is added.
                long topicId = NumberUtils.toLong(groupId);
                if (topicId == 0){
                  Log.v("asdasddas", "groupId=0 error");
                  return ;
                }
                ConversationItem item = new ConversationItem();
                item.chatTarget = ChatTarget.getGroupMsgTarget(topicId, type);
                item.title = title;
                GroupInfoTask.getInstance().renderGroupInfo(topicId)
                    .compose(RxThreadUtils.singleToMain())
                    .as(autoBindLifecycle())
                    .subscribe(new BaseSingleObservable<GroupInfo>() {
                      @Override
                      public void onSuccessful(GroupInfo groupInfo) {
                        // Mode 2 rejects missing info, included groups, groups with isInclude(4)
                        // when the cross-system setting is 1, type 1 groups and private topics.
                        if (paramsSelectType == 2) {
                          if (groupInfo == null || groupInfo.isInclude() || (ChatInfoUtils.getSysCross()==1 && groupInfo.isInclude(4)) || groupInfo.type == 1 || groupInfo.isPrivateTopic) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("235354", "此群不可添加"));
                          }else{
                            if (isSingleChoiceType()) {
                              ConversationItemWithSelected itemSelected = new ConversationItemWithSelected();
                              itemSelected.setSelected(true);
                              itemSelected.setConversationItem(item);
                              singleChoiceAndSendMessage(itemSelected);
                            } else {
                              listenerSelect(item);
                            }
                          }
                        }else{
                          // The other modes reject department groups, all-member groups, groups
                          // with sharing off and type 1 groups; the toast wording depends on
                          // whether a JS callback is set.
                          if (groupInfo.isDepteGroup() || groupInfo.isAllGroup() || !groupInfo.groupShare || groupInfo.type == 1) {
                            if (js_callback != null){
                              AppToast.toastShort(LanguageUtil.getTextFromId("235354", "此群不可添加"));
                            }else{
                              AppToast.toastShort(LanguageUtil.getTextFromId("123847", "此群不可分享"));
                            }
                          } else {
                            if (isSingleChoiceType()) {
                              ConversationItemWithSelected itemSelected = new ConversationItemWithSelected();
                              itemSelected.setSelected(true);
                              itemSelected.setConversationItem(item);
                              singleChoiceAndSendMessage(itemSelected);
                            } else {
                              listenerSelect(item);
                            }
                          }
                        }
                      }

                      @Override
                      public void onFail(Throwable throwable) {
                        // If the group info cannot be fetched, the checks are skipped and the new
                        // group is still sent or selected.
                        if (isSingleChoiceType()){
                          ConversationItemWithSelected itemSelected = new ConversationItemWithSelected();
                          itemSelected.setSelected(true);
                          itemSelected.setConversationItem(item);
                          singleChoiceAndSendMessage(itemSelected);
                        }else{
                          listenerSelect(item);
                        }
                      }
                    });
              }
            });
      }
    });
  }

  /**
   * Builds one group-share MsgObject per selected entry of changedSet. With needAnonymous, private
   * and secret-private targets are kept only when their cid is non-empty and not "null" or "0",
   * and every other conversation type is kept. A missing name on the picked ChatTarget is filled
   * from the title, which changes that target object.
   */
  protected ArrayList<MsgObject> getNeedObjectList(boolean needAnonymous) {
    ArrayList<MsgObject> selectedLists = new ArrayList<>();
    for (ConversationItemWithSelected item : changedSet) {
      if (item != null && item.isSelected()) {
        ConversationItem conversationItem = item.getConversationItem();
        if (conversationItem != null && conversationItem.chatTarget != null) {
          ChatTarget chatTarget = conversationItem.chatTarget;
          if (TextUtils.isEmpty(chatTarget.getName())) {
            chatTarget.setName(conversationItem.title);
          }
          MsgObject msgObject = MsgObject.getNewGroupShareObject(conversationItem);
          String cid = chatTarget.getCid();
          if (needAnonymous){
            if ((chatTarget.getConversationType() != ConversationType.PRIVATE && chatTarget.getConversationType() != ConversationType.SECRET_PRIVATE )){
              selectedLists.add(msgObject);
            }else{
              if (!StringUtil.isEmpty(cid) && !"null".equals(cid) && !"0".equals(cid)){
                selectedLists.add(msgObject);
              }
            }
          }else{
            selectedLists.add(msgObject);
          }
        }
      }
    }
    return selectedLists;
  }

  /**
   * Wraps a newly created group as a selected entry. Under the limit it joins changedSet and is
   * placed at the top of displayList unless a row with the same group id is already shown; over
   * the limit only the limit toast appears. Either way the flags are synced, the list and counter
   * are refreshed, and the keyboard is hidden 500 ms later.
   */
  private void listenerSelect(ConversationItem itemConfig) {
    ConversationItemWithSelected con = new ConversationItemWithSelected();
    con.setConversationItem(itemConfig);
    con.setSelected(true);
    if (judgeEnableAddData(1)) {
      changedSet.add(con);
      boolean isExist = false;
      for (ConversationItemWithSelected item : displayList) {
        // Matches by group id because con is a new wrapper object.
        if (item != null && item.getConversationItem().chatTarget.getGroupId() == itemConfig.chatTarget.getGroupId()) {
          //存在此项
          isExist = true;
          break;
        }
      }
      if (!isExist) {
        displayList.add(0,con);
      }
    } else {
      alertExcessLimit();
    }
    syncTempAddData();
    adapter.notifyDataSetChanged();
    updateSelectedNumber();
    // The no-argument Handler binds to the calling thread's looper; this method runs on the main
    // thread from an Rx main-thread callback.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        hideKeyboard(etSearchContent);
      }
    }, 500);
  }

  /**
   * Marks each displayed row as selected when an equal, selected entry exists in changedSet. It
   * never clears flags, and its cost is rows times picks.
   */
  private void syncTempAddData() {
    for (ConversationItemWithSelected selectedItem : displayList) {
      for (ConversationItemWithSelected it : changedSet) {
        if (it != null && it.isSelected()
            && selectedItem != null && selectedItem.equals(it)) {
          selectedItem.setSelected(true);
          break;
        }
      }
    }
  }

  /**
   * Runs once from onViewCreated: empties both lists and starts a first-page load.
   */
  private void initData() {
    displayList.clear();
    changedSet.clear();
    loadMore(true);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Rows marked unselectable for JS callers ignore taps. An unselected row triggers an
    // asynchronous group-info fetch and checks, then is sent at once in single choice or added in
    // multiple choice. A selected row is deselected locally with no network call.
    if (this.adapter != null) {
      ConversationItemWithSelected item = this.adapter.getItem(position);
      if (item != null) {
        if (js_callback!=null && fromJs){
          if (item.isNoSelected()) {
            return;
          }
        }
        if (!item.isSelected()) {
          //执行选择过程
          WeaverIMClient.getInstance().getGroupInfo(item.getConversationItem().chatTarget.getGroupId())
              .compose(RxThreadUtils.singleToMain())
              .as(autoBindLifecycle())
              .subscribe(new BaseSingleObservable<GroupInfo>() {
                @Override
                public void onSuccessful(GroupInfo groupInfo) {
                  if (paramsSelectType == 2) {
                    // Mode 2 rejects missing info, included groups, groups with isInclude(4) when
                    // the cross-system setting is 1, assistant groups and private topics.
                    if (groupInfo == null || groupInfo.isInclude() || (ChatInfoUtils.getSysCross()==1 && groupInfo.isInclude(4)) || groupInfo.isAssistantGroup() || groupInfo.isPrivateTopic) {
                      AppToast.toastShort(LanguageUtil.getTextFromId("235354", "此群不可添加"));
                    }else{
                      if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(item);
                      } else {
                        addSelect(item, position);
                      }
                    }
                  }else{
                    // The other modes reject department groups, all-member groups, groups with
                    // sharing off and type 1 groups.
                    if (groupInfo.isDepteGroup() || groupInfo.isAllGroup() || !groupInfo.groupShare || groupInfo.type == 1) {
                      if (js_callback != null){
                        AppToast.toastShort(LanguageUtil.getTextFromId("235354", "此群不可添加"));
                      }else{
                        AppToast.toastShort(LanguageUtil.getTextFromId("123847", "此群不可分享"));
                      }
                    } else {
                      if (isSingleChoiceType()) {
                        singleChoiceAndSendMessage(item);
                      } else {
                        addSelect(item, position);
                      }
                    }
                  }
                }

                @Override
                public void onFail(Throwable throwable) {
                  if (isSingleChoiceType()) {
                    singleChoiceAndSendMessage(item);
                  } else {
                    addSelect(item, position);
                  }
                }
              });
        } else {
          // Clears the flag and drops the entry, which lowers the count that updateView shows.
          item.setSelected(false);
          changedSet.remove(item);
          updateView(position);
        }
      }
    }
  }

  /**
   * For JS callers: returns a one-element list, or ErrorMsg.UNKNOWN when the item is unusable,
   * then closes. Otherwise the share needs chat enabled or the destination's helper check, and a
   * usable item; one share object is then passed as both lists.
   */
  protected void singleChoiceAndSendMessage(ConversationItemWithSelected item) {
    if (js_callback != null){
      if (item != null && item.getConversationItem() != null) {
        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        List<ChatTarget> selectedLists = new ArrayList<>();
        selectedLists.add(chatTarget);
        js_callback.onSuccess(selectedLists);
      }else {
        js_callback.onError(ErrorMsg.UNKNOWN);
      }
      onBackClick();
      return;
    }
    if (!ChatInfoUtils.isChatInfoOpen() && !chatTarget.isEteamsHelper()) {
      AppToast.toastShort(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
      return;
    }
    if (item == null ||
        item.getConversationItem() == null ||
        item.getConversationItem().chatTarget == null) {
      return;
    }
    ArrayList<MsgObject> objs = new ArrayList<>();
    MsgObject obj = MsgObject.getNewGroupShareObject(item.getConversationItem());
    objs.add(obj);
    batchSendMessage(objs,objs);
  }

  /**
   * Returns on an empty list. Otherwise shows the confirm dialog in topic-share mode for the
   * destination. On OK with no network, it toasts the error. It then asks for outside-user
   * authorization when that is needed and external safety is on, and goes on only if that reports
   * true; otherwise it sends directly. Cancel in single choice clears the row flags.
   */
  protected void batchSendMessage(ArrayList<MsgObject> objList, ArrayList<MsgObject> objListConfirmDialog) {
    if (objList == null || objList.isEmpty() || CommonUtils.isEmpty(objList)) {
      return;
    }
    MsgObject[] msgObjs = new MsgObject[objList.size()];
    for (int i = 0; i < objList.size(); i++) {
      msgObjs[i] = objList.get(i);
    }
    ShareConfirmDialog dialog = ShareConfirmDialog.show(getChildFragmentManager(), chatTarget, msgObjs);
    dialog.setTopicShare(true);
    dialog.setShareConfirmListener(new ShareConfirmDialog.ShareConfirmListener() {
      @Override
      public void doOk(String message, List<AtTarget> atTargetList, MsgObject... obj) {
        if (!NetworkUtils.isConnected(mContext)) {
          AppToast.toastShort(getDefaultErrorMsg());
          dismissDelayProgressDialog();
          return;
        }
        // The message, mentions and objects are handed to the authorization request as well;
        // onEventBindPhoneStatus later sends whatever message and objects the manager returns.
        if (OutUserAuthManager.getInstance().isNeedOutUserAuth(chatTarget) && ChatInfoUtils.isExternalSafetyOpen()) {
          OutUserAuthManager.getInstance().reqOutUserRules(getActivity(), new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean success) {
              if (success) {
                batchSendMessageNext(message, atTargetList, obj);
              }
            }
          }, message, atTargetList, obj);
        } else {
          batchSendMessageNext(message, atTargetList, obj);
        }
      }

      @Override
      public void doCancel() {
        if (isSingleChoiceType()) {
          clearSelectedSet();
        }
      }
    });
  }

  /**
   * On status 1, sends the objects held by the auth manager through batchSendMessageNext to this
   * fragment's destination. This happens only when the manager has no chat-target list and at
   * least one object.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBindPhoneStatus(BindStatusEvent event) {
    if (event == null) {
      return;
    }
    if (event.status == 1) {
      ArrayList<ChatTarget> chatTargetList = OutUserAuthManager.getInstance().getChatTargetList();
      MsgObject[] msgObjects = OutUserAuthManager.getInstance().getMsgObjects();
      if (chatTargetList == null && msgObjects != null && msgObjects.length > 0) {
        batchSendMessageNext(OutUserAuthManager.getInstance().getMessage(), OutUserAuthManager.getInstance().getList(), msgObjects);
      }
    }
  }

  /**
   * If the destination is a group with anonymous mode enabled, the user must confirm first;
   * confirming posts RefreshAnonymous and then sends, and the null cancel listener sends nothing.
   */
  private void batchSendMessageNext(String message, List<AtTarget> atTargetList, MsgObject... obj) {
    if ((chatTarget.getConversationType() == ConversationType.GROUP) && WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId())) {
      DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
          LanguageUtil.getTextFromId("126407", "匿名状态下分享群聊会以真实姓名发送，确定继续分享？"),
          new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
              EventBus.getDefault().post(new RefreshAnonymous());
              continusSendMethod(message, atTargetList, obj);
            }
          }, null);
    } else {
      continusSendMethod(message, atTargetList, obj);
    }
  }


  /**
   * Appends any typed message as a text object after the shares, with mentions when present. For
   * example, 2 share objects and the text "hi" become an array of 3 with the text at index 2, so
   * it is sent last. An empty array stops here; otherwise the chain starts at index 0.
   */
  private void continusSendMethod(String message, List<AtTarget> atTargetList, MsgObject... obj) {
    if (!TextUtils.isEmpty(message)) {
      MsgObject[] objTotal = new MsgObject[obj.length + 1];
      System.arraycopy(obj, 0, objTotal, 0, obj.length);
      if (atTargetList != null && atTargetList.size() > 0) {
        objTotal[objTotal.length - 1] = MsgObject.getTextObject(message, atTargetList);
      } else {
        objTotal[objTotal.length - 1] = MsgObject.getTextObject(message);
      }
      obj = objTotal;
    }
    if (obj.length <= 0) {
      return;
    }
    if (chatTarget != null) {
      sendMessage(chatTarget, obj, 0);
    }
  }


  /**
   * Rows picked from the list are the same objects stored in changedSet, so clearing their flags
   * also drops them from getChangeSelectedNumber before the counter is redrawn.
   */
  public void clearSelectedSet() {
    refreshSelectedInfo();
    updateSelectedNumber();
  }

  protected String getDefaultSuccessMsg() {
    return LanguageUtil.getTextFromId("92274", "分享成功");
  }

  protected String getDefaultErrorMsg() {
    return LanguageUtil.getTextFromId("92354", "分享失败");
  }

  /**
   * Defaults to true. For private and secret-private targets it returns the cached user's
   * hasSendPermission, and it stays true when no cached detail exists.
   */
  protected boolean isSingleChatSendPermission(ConversationItemWithSelected selectedItem) {
    boolean result = true;
    if (selectedItem == null ||
        selectedItem.getConversationItem() == null ||
        selectedItem.getConversationItem().chatTarget == null) {
      return result;
    }
    ChatTarget chatTarget = selectedItem.getConversationItem().chatTarget;
    if ((chatTarget.getConversationType() == ConversationType.PRIVATE ||
        chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
      //如果chatTarget是单聊,就判断好友的发送权限
      UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
      if (userInfo != null) {
        result = userInfo.hasSendPermission();
      }
    }
    return result;
  }

  protected boolean isSingleChoiceType() {
    return "SELECT_TYPE_SINGLE_CHOICE".equals(selectType);
  }

  protected boolean isMultipleChoiceType() {
    return "SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType);
  }

  /**
   * Clears every row's selected flag without touching changedSet.
   */
  private void refreshSelectedList() {
    for (ConversationItemWithSelected item : displayList) {
      if (item != null) {
        item.setSelected(false);
      }
    }
    adapter.notifyDataSetChanged();
  }

  protected void refreshSelectedInfo() {
    refreshSelectedList();
  }

  /**
   * A first-page load resets isLastPage, hides the empty view, bumps loadGeneration, resets the
   * cursors and shows the progress dialog; a later page shows the footer and increments page. The
   * reply is filtered, then replaces (first page) or extends displayList, and an empty first page
   * shows the empty view.
   */
  private void loadMore(boolean isFirst) {
    if (isFirst) {
      isLastPage = false;
      showEmptyView(false);
    }
    if (isLastPage) {
      if (loadfootview != null) {
        loadfootview.setVisibility(View.GONE);
      }
      return;
    }
    isLoading = true;
    if (isFirst) {
      //第一页, 初始化lastGroupId
      loadGeneration++;
      if (loadfootview != null) {
        loadfootview.setVisibility(View.GONE);
      }
      lastGroupId = 0;
      page = 1;
      showDelayProgressDialog();
    } else {
      if (loadfootview != null && loadfootview.getVisibility() != View.VISIBLE) {
        loadfootview.setVisibility(View.VISIBLE);
      }
      page += 1;
    }
    final int generation = loadGeneration;
    MessageManager.getInstance().getGroupInfoWithSelectedListForTopicShareView(lastGroupId,paramsSelectType,page,searchKey)
        .compose(RxThreadUtils.singleToMain())
        .as(autoBindLifecycle())
        .subscribe(new Consumer<List<ConversationItemWithSelected>>() {
          @Override
          public void accept(List<ConversationItemWithSelected> listModels) throws Exception {
            // Drops replies from a load that a newer first-page load has replaced.
            if (generation != loadGeneration) {
              return;
            }
            isLoading = false;
            if (isFirst) {
              dismissDelayProgressDialog();
            } else {
              if (loadfootview != null) {
                loadfootview.setVisibility(View.GONE);
              }
            }
            // Any empty reply marks the last page, so the scroll listener stops requesting until a
            // first-page load resets the flag.
            if (listModels == null || listModels.size() == 0) {
              isLastPage = true;
            }
            if (!isLastPage && listModels != null && !listModels.isEmpty()) {
              // The next request continues after the last group returned; if this page ends with
              // group id 9012, the next call passes 9012.
              lastGroupId = listModels.get(listModels.size() - 1).getGroupInfo().groupId;
            }
            if (listModels != null && !listModels.isEmpty()) {
              List<ConversationItemWithSelected> requestList = new ArrayList<>();
              for (ConversationItemWithSelected item : listModels) {
                GroupInfo groupInfo = item.getGroupInfo();
                // For JS callers with disabled ids, groups already in changedSet are re-marked
                // selected, matched by group-info id or chat-target group id, and groups listed in
                // noSelectIds are flagged as unselectable.
                if (js_callback!=null && fromJs){
                  if (noSelectIds!=null && noSelectIds.size()>0){
                    for (ConversationItemWithSelected itemSelected : changedSet){
                      long groupId = -1L;
                      if (itemSelected != null && itemSelected.getGroupInfo() != null){
                        groupId = itemSelected.getGroupInfo().groupId;
                      }else if (itemSelected != null && itemSelected.getConversationItem() != null && itemSelected.getConversationItem().chatTarget != null){
                        groupId = itemSelected.getConversationItem().chatTarget.getGroupId();
                      }
                      if (groupId==groupInfo.groupId){
                        item.setSelected(true);
                        break;
                      }
                    }
                    if (noSelectIds.contains(groupInfo.groupId+"")){
                      item.setNoSelected(true);
                    }
                  }
                }
                // With a callback and mode 1, groups with groupOpenAuthentication are dropped
                // before filtering.
                if (js_callback !=null){
                  if (paramsSelectType == 1 && groupInfo.groupOpenAuthentication){
                    continue;
                  }
                }
                requestList.add(item);
              }
              if (isFirst) {
                displayList.clear();
              }
              filterItems(requestList);
              adapter.notifyDataSetChanged();
              // Runs once. On that first load initData has just emptied changedSet, so no real
              // pick loses its flag.
              if (!isSetInitState){
                refreshSelectedInfo();
                isSetInitState = true;
              }
            } else if(isFirst) {
              showEmptyView(true);
              displayList.clear();
              adapter.notifyDataSetChanged();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            if (generation != loadGeneration) {
              return;
            }
            isLoading = false;
            if (isFirst) {
              dismissDelayProgressDialog();
            } else {
              // Undoes the increment so the next scroll asks for the same page again; a failed
              // first page leaves the list as it was.
              page -= 1;
              if (loadfootview != null) {
                loadfootview.setVisibility(View.GONE);
              }
            }
          }
        });
  }

  /**
   * With a callback, mode 1 keeps only groups that have info and are not included, not assistant
   * groups and not private topics; mode 2 keeps all of them; any other mode adds nothing. Without
   * a callback every row is appended.
   */
  private void filterItems(List<ConversationItemWithSelected> listModels) {
    if (js_callback != null) {//如果是 Js端调起，需要对数据源进行过滤
      for (ConversationItemWithSelected item : listModels) {
        if (paramsSelectType == 1) {
          if (item != null && item.getGroupInfo() != null
              && !item.getGroupInfo().isInclude()
              && !item.getGroupInfo().isAssistantGroup() && !item.getGroupInfo().isPrivateTopic) {
            displayList.add(item);
          }
        } else if (paramsSelectType == 2){
            displayList.add(item);
        }
      }
    } else {
      displayList.addAll(listModels);
    }
  }

  /**
   * Checks the limit before setting the flag, so an over-limit tap only toasts and the row stays
   * unselected; the row is redrawn either way.
   */
  private void addSelect(ConversationItemWithSelected item, int position) {
    if (judgeEnableAddData(1)) {
      item.setSelected(true);
      changedSet.add(item);
    } else {
      alertExcessLimit();
    }
    updateView(position);
  }

  private void updateView(int position) {
    if (adapter != null) {
      adapter.notifyItemChanged(position);
    }
    updateSelectedNumber();
  }

  /**
   * Passes while the selected count plus plusSize stays within the maximum; with a maximum of 50,
   * 49 picks allow one more and 50 allow none.
   */
  private boolean judgeEnableAddData(int plusSize) {
    if (getChangeSelectedNumber() + plusSize <= getExistGroupMaxNumber()) {
      return true;
    }
    return false;
  }

  protected void alertExcessLimit() {
    AppToast.toastShort(LanguageUtil.getTextFromId("65341", "最多选择50条会话"));
  }

  /**
   * Redraws "selected (n/max)" from changedSet and getExistGroupMaxNumber.
   */
  private void updateSelectedNumber() {
    tvSelectedBottom.setText(String.format(LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"),
        getChangeSelectedNumber(),
        getExistGroupMaxNumber()));
  }

  private int getChangeSelectedNumber() {
    int changeNumber = 0;
    for (ConversationItemWithSelected item : changedSet) {
      if (item != null && item.isSelected()) {
        changeNumber++;
      }
    }
    return changeNumber;
  }

  protected int getExistGroupMaxNumber() {
    return ForwardBaseListFragment.SELECTED_MAX;
  }

  /**
   * Links a successful group-card send to the group by its message id. A server error is toasted
   * as code and message, and an exception is only printed.
   */
  private void relTopicShareMsgToGroupId(ChatTarget toChatTarget, MsgObject msgObject, UIMessage msgBean) {
    try {
      // only message type 2100 with share type 2 is linked to the group
      if (msgObject.getMsgType() == 2100 && msgObject.getShare_type() == 2) {
        MsgRelGroupIdParam relGroup = MsgRelGroupIdParam.buildMsgRelGroupId(toChatTarget, msgObject, msgBean.id);
        WeaverIMClient.getInstance().setMsgRelGroupId(relGroup, new com.zalmevel.app.imlib.callback.Callback() {
          @Override
          public void onSuccess() {
          }

          @Override
          public void onError(ErrorMsg error) {
            AppToast.toastShort(error.getErrorCode() + ":" + error.getErrorMsg());
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends one object to the destination. An error or a failed status moves on to the next index,
   * or closes without the success toast after the last one. A success broadcasts the message,
   * links it, then either continues or shows the success toast and closes. Statuses that are
   * neither success nor failure are ignored.
   */
  private void dispacthSendMessage(ChatTarget chatTarget, MsgObject msgObject, MsgObject[] msgObjs, int index) {

    WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
      @Override
      public void onError(ErrorMsg error) {
        if (index + 1 >= msgObjs.length) {
          dismissDelayProgressDialog();
          onBackClick();
        } else {
          sendMessage(chatTarget, msgObjs, index + 1);
        }
      }

      @Override
      public void onMessageAction(UIMessage msgBean) {
        if (msgBean.status.isSuccess()) {
          relTopicShareMsgToGroupId(chatTarget, msgObject, msgBean);
          try {
            int tempIndex = index + 1;
            WeaverIM.broadcastMessageSend(mContext, chatTarget, msgBean);
            if (tempIndex >= msgObjs.length) {
              dismissDelayProgressDialog();
              AppToast.toastShort(getDefaultSuccessMsg());
              onBackClick();
            } else {
              sendMessage(chatTarget, msgObjs, tempIndex);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (msgBean.status.isFailed()) {
          if (index + 1 >= msgObjs.length) {
            dismissDelayProgressDialog();
            onBackClick();
          } else {
            sendMessage(chatTarget, msgObjs, index + 1);
          }
        }
      }
    });
  }

  /**
   * 发送消息
   *
   * @param chatTarget
   * @param msgObjs
   * @param index      发送index位置的消息
   */
  protected void sendMessage(ChatTarget chatTarget, MsgObject[] msgObjs, int index) {
    // The progress dialog opens only at the start of the chain; the last callback dismisses it.
    if (index == 0) {
      showDelayProgressDialog();
    }
    MsgObject msgObject = msgObjs[index];
    // Types 1001 and 1002 are sent directly. Every other type first fetches a token for the share
    // group id, parsed as a long, with the argument 1. A token failure skips that object and moves
    // on.
    if (msgObject.getMsgType() == 1001 || msgObject.getMsgType() == 1002) {
      dispacthSendMessage(chatTarget, msgObject, msgObjs, index);
    } else {
      WeaverIMClient.getInstance().getGroupToken(1, NumberUtils.toLong(msgObject.getShare_gid()), new ResultCallback<String>() {
        @Override
        public void onSuccess(String data) {
          msgObject.setToken(data);
          dispacthSendMessage(chatTarget, msgObject, msgObjs, index);
        }

        @Override
        public void onError(ErrorMsg error) {
          try {
            if (index + 1 >= msgObjs.length) {
              dismissDelayProgressDialog();
              onBackClick();
            } else {
              sendMessage(chatTarget, msgObjs, index + 1);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Returns the picks that are still flagged, for the selected-items view.
   */
  @Override
  public List<ConversationItemWithSelected> getSelectedItems() {
    List<ConversationItemWithSelected> selectedLists = new ArrayList<>();
    for (ConversationItemWithSelected item : changedSet) {
      if (item != null && item.isSelected()) {
        selectedLists.add(item);
      }
    }
    return selectedLists;
  }

  /**
   * Does nothing for a null or empty set. Otherwise it clears the flag on each equal displayed
   * row, removes the entries from changedSet and redraws the counter.
   */
  @Override
  public void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> un_selected_sets) {
    if (un_selected_sets != null && !un_selected_sets.isEmpty()) {
      //去掉底层列表的选中状态
      for (ConversationItemWithSelected item : un_selected_sets) {
        for (ConversationItemWithSelected data : displayList) {
          if (item.equals(data)) {
            data.setSelected(false);
            break;
          }
        }
      }
      adapter.notifyDataSetChanged();
      //去掉选中的
      changedSet.removeAll(un_selected_sets);
      updateSelectedNumber();
    }
  }


  /**
   * Once the callback is cleared, any later code here sees js_callback as null.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (js_callback != null){
      js_callback = null;
    }
    OutUserAuthManager.getInstance().unregisterOutUserBindPhoneListener(this);
  }


  /**
   * 隐藏或显示输入法
   */
  private void inputMenuMethod() {
    ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Reloads from page 1 with the trimmed text; the loadGeneration bump in loadMore discards any
   * page still loading.
   */
  private void forceRefresh() {
    searchKey = etSearchContent.getText().toString().trim();
    loadMore(true);
  }

  /**
   * The empty view and the list are shown in turn, never together.
   */
  private void showEmptyView(boolean isShow) {
    empty_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    rvList.setVisibility(isShow ? View.GONE : View.VISIBLE);
  }

}
