/*
 * Builds the chat input bar: a text editor with a send or newline button, a hold-to-talk voice
 * button, and a panel area (funcLayout) that swaps between emoji, a more-menu grid and a quick
 * photo picker. Clicks on the bar's own buttons go through one onClick, which toggles voice mode,
 * opens panels after hiding the soft keyboard, and forwards sends, media and reply events to the
 * FuncListener the host sets. Overlays for muted, ended-topic, non-friend and no-permission states
 * sit over the input. A reply or quote strip and a shortcut-triggered quick instruction list are
 * kept in step with the typed text. The constructor inflates the layout, then initView binds the
 * views, and only then does initFuncView register the panels.
 */
package com.zalmevel.app.imkit.keyboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.QuickFuncItemAdapter;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imkit.emoji.IEmotionExtClickListener;
import com.zalmevel.app.imkit.emoji.IEmotionSelectedListener;
import com.zalmevel.app.imkit.event.AssociatedRelInfoEvent;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imkit.keyboard.widget.AutoHeightLayout;
import com.zalmevel.app.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.app.imkit.keyboard.widget.MoreMenusGridView;
import com.zalmevel.app.imkit.keyboard.widget.SimpleVoiceView;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.model.ImageItem;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.utils.PhotoLoader;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.DetailInfoPopupWindow;
import com.zalmevel.app.imkit.widget.DetectDelEventEditText;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imkit.widget.QuickSelectPhotoView;
import com.zalmevel.app.imkit.widget.RecommendPhotoPop;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.callback.result.GetInstructionsResult;
import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.RelTopicGroupModel;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.CacheKeys;
import com.zalmevel.app.util.event.DeleteRelGroupEvent;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DrawableTintUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.recyclerview.SizeRestrictRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the listener for its own buttons, the editor's back and delete keys, panel changes,
 * photo picking and emoji selection. Each callback below is wired to a child view in initView or
 * in one of the init*FuncView methods.
 */
public class FunctionalKeyboard extends AutoHeightLayout implements View.OnClickListener, MessageEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener, QuickSelectPhotoView.QuickSelectListener, DetectDelEventEditText.DelEventListener, IEmotionSelectedListener {
    public static final int APPS_HEIGHT = 220;
    public static final int APPS_HEIGHT_HIGH = 240;
    /**
     * Panel keys used with funcLayout. Three of them are registered in this class: 8 for the photo
     * picker, 6 for emoji and 7 for the more menu. isMoreFunShow and isEmojiFunShow compare
     * funcLayout's current key against 7 and 6.
     */
    public static final int FUNC_TYPE_CAMERA = 3;
    public static final int FUNC_TYPE_EMOTICON = 6;
    public static final int FUNC_TYPE_IMAGE = 2;
    public static final int FUNC_TYPE_PLUG = 7;
    public static final int FUNC_TYPE_QUICK_SELECT = 8;
    public static final int FUNC_TYPE_SHAKE = 9;
    public static final int FUNC_TYPE_VOICE = 1;
    /**
     * Static, so one value is shared by every keyboard instance. While it is true, reset() returns
     * at once, and neither the soft keyboard nor the panels are closed by it.
     */
    public static boolean notRest = false;
    private DetailInfoPopupWindow detailInfoPopupWindow;
    private View disableView;
    private EmotionLayout emotionLayout;
    private boolean enableInstruct;
    protected ImageView etInputLongText;
    protected ImageView etIvEnter;
    private FrameLayout fl_input;
    private ImageButton funcEmoji;
    protected FuncLayout funcLayout;
    private View funcMore;
    private ImageView funcVoice;
    /**
     * Read once from the cache in initView. It decides whether typed text shows the newline icon
     * or the send button, and whether the editor's send action sends the message.
     */
    private boolean isEnterSend;
    /**
     * Stored by showDisableView on each call. onClick only forwards a tap on the append link while
     * the last call passed true.
     */
    private boolean isFriendApply;
    protected RoundTextView mBtnSend;
    private TextView mDisableWording;
    /**
     * Set by onBackKeyClick after it has already reset the panels, and cleared by dispatchKeyEvent
     * when it swallows the next back key event.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;
    private FuncListener mFuncListener;
    protected ViewGroup mInputLayout;
    protected MessageEditText mMessageInput;
    private QuickFuncItemAdapter mQuickFuncItemAdapter;
    private RecordListener mRecordListener;
    private int mReplyType;
    private MoreMenusGridView moreMenusGridView;
    /**
     * Holds only instructions whose chat trigger is 1. It stays null unless instructions are
     * enabled and the cached result passes every check in initInstructViews.
     */
    private List<GetInstructionsData> quickFuncConfig;
    private SizeRestrictRecyclerView quickFuncRecyclerview;
    private TextView quickFuncTitleTv;
    private View quickFuncView;
    private QuickSelectPhotoView quickSelectPhotoView;
    private ReplyView replyView;
    private RoundRelativeLayout rlPermissionView;
    private TextView tevDisableView;
    private TextView tvDisableApply;
    private View textInput;
    private TextView tvDisableAppend;
    private TextView tvPermissionView;
    private View viewAnchorPermissionMiddle;
    private RoundTextView voiceInput;
    /**
     * True while the hold-to-talk button replaces the text editor. It is set only after the
     * microphone permission is granted and cleared by toggleTextInputMode.
     */
    private boolean voiceInputMode;
    private SimpleVoiceView voiceView;
    protected LayoutInflater mInflater;
    protected int colorPrimary;
    private PhotoLoader mPhotoLoader;
    private IGetBusinessKitService mService;
    /**
     * Kept in step with enableAnonymous. refreshQuickFunc hides the instruction list while this is
     * true.
     */
    private boolean isAnonymous = false;
    /**
     * Used as the click listener of the permission text. A single tap toggles a popup with the
     * current text above the middle anchor, creating the popup the first time it is needed. A
     * double tap copies the text and shows a toast only when the copy reports success.
     */
    onDoubleTapListener doubleTapListener = new onDoubleTapListener() {
        @Override
        public void onSingleTopClick(View view) {
            super.onSingleTopClick(view);
            if (FunctionalKeyboard.this.detailInfoPopupWindow == null) {
                FunctionalKeyboard.this.detailInfoPopupWindow = new DetailInfoPopupWindow(FunctionalKeyboard.this.getContext());
            }
            // The content is refreshed before the showing check, so it is updated even when this
            // tap dismisses the popup.
            FunctionalKeyboard.this.detailInfoPopupWindow.showContent(FunctionalKeyboard.this.tvPermissionView.getText().toString());
            if (FunctionalKeyboard.this.detailInfoPopupWindow.isShowing()) {
                FunctionalKeyboard.this.detailInfoPopupWindow.dismiss();
            } else {
                FunctionalKeyboard.this.detailInfoPopupWindow.showAbove(FunctionalKeyboard.this.viewAnchorPermissionMiddle);
            }
        }

        @Override
        public void onDoubleTapClick(View view) {
            if (view == FunctionalKeyboard.this.tvPermissionView && SystemUtils.copyToClipboard(view.getContext(), FunctionalKeyboard.this.tvPermissionView.getText().toString())) {
                AppToast.toastShort(LanguageUtil.getTextFromId("260027", "已复制"));
            }
        }
    };
    /**
     * Only disabledInput sets this, and nothing in this class clears it. After that call, show()
     * and showText() return early, so the input layout stays hidden.
     */
    private boolean isDisabledInput = false;
    /**
     * One-shot flag. When set, the next onDetachedFromWindow skips destroying voiceView, and then
     * clears the flag, so a later detach destroys it as usual.
     */
    private boolean unResetVoiceInputViews = false;

    /**
     * Host callbacks. Every call site in this class checks the listener for null first, so without
     * a listener sends, taps, media picks and text changes are simply dropped.
     */
    public interface FuncListener {
        void onApplyTopicStatus();

        void onFriendApply();

        void onGalleryClick(List<String> paths);

        void onMediaClick(String path, View view);

        void onMediaSend(List<String> paths, boolean fromRecommend);

        void onReplyTargetClear();

        void onSendClick();

        void onSendExpressionClick(ExpressionDatas.ExpressionItem expressionItem);

        void onShowLongTextViewClick();

        void onTextInputChanged(Editable editable);
    }

    /**
     * pressed is used for the state set listed first, normal as the fallback. A
     * StateListDrawable takes the first matching entry, so the empty set must stay last.
     */
    public StateListDrawable getSelector(Drawable normal, Drawable pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * Static setter for the shared reset switch. It affects every instance at once, not just the
     * one it is called through.
     */
    public static void setNotRest(boolean notReset) {
        notRest = notReset;
    }

    /**
     * The order matters. mService and colorPrimary must be set before initView, which reads the
     * service and runs initInstructViews. Inflation must come before initView, or its findViewById
     * calls return null. initFuncView needs funcLayout and mMessageInput, which initView binds.
     */
    public FunctionalKeyboard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.colorPrimary = ImThemeUtils.getPrimaryColor(context);
        this.mPhotoLoader = new PhotoLoader(context);
        // May be null. Each use in this class checks it first, and a null service leaves
        // instructions off and keeps the default mute wording.
        this.mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }

    protected void inflateKeyboardBar() {
        // Inflates with this view as the root, so the layout's children are added directly to the
        // keyboard and the findViewById calls below can reach them.
        this.mInflater.inflate(R.layout.et_view_keyboard_xhs, this);
    }

    /**
     * Null or empty text is ignored. Non-empty text replaces the mute wording and hides both
     * action links. A later showDisableView with topic-end or friend-apply set shows the relevant
     * link again.
     */
    public void setDisableText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.mDisableWording.setText(text);
            this.tvDisableApply.setVisibility(View.GONE);
            this.tvDisableAppend.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the five input-area and panel views in a new array on each call, so callers cannot
     * change the keyboard's fields through it.
     */
    public View[] getIgnoreView() {
        return new View[]{this.moreMenusGridView, this.voiceInput, this.mInputLayout, this.fl_input, this.emotionLayout};
    }

    public void setTopicDisableText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.tvDisableApply.setText(text);
        }
    }

    /**
     * Guards against a null view, unlike setTopicDisableText, which assumes the view is bound.
     */
    public void setTopicDisableTextVisible(int visibility) {
        if (this.tvDisableApply != null) {
            this.tvDisableApply.setVisibility(visibility);
        }
    }

    public void setDisableAppend(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.tvDisableAppend.setText(text);
        }
    }

    /**
     * Binds every view field and the click, back-key and delete listeners. It also sets the
     * initial texts and chooses the enter-key behaviour. Everything later in the class assumes
     * this has run.
     */
    protected void initView() {
        View replyLayout = findViewById(R.id.et_reply_layout);
        // Converts 4 dp to pixels for the current density. For example, at density 2.0 this gives
        // 8 px on each side of the reply strip.
        int padding = Utils.dip2px(this.mContext, 4.0f);
        replyLayout.setPadding(padding, padding, padding, padding);
        TextView tvStart = (TextView) replyLayout.findViewById(R.id.tv_start);
        TextView tvReplyTarget = (TextView) replyLayout.findViewById(R.id.et_reply_target);
        TextView tvReplyContent = (TextView) replyLayout.findViewById(R.id.et_reply_content);
        TextView tvQuoteRight = (TextView) replyLayout.findViewById(R.id.et_quote_right);
        tvStart.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_999999));
        tvReplyTarget.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_999999));
        tvReplyContent.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_999999));
        tvQuoteRight.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_999999));
        // Wraps the reply layout. It starts hidden and appears only when insertReplyMessage,
        // insertRefMessage or insertReplyViewForRevoke fills it.
        this.replyView = new ReplyView(this.mContext, replyLayout);
        this.replyView.hide();
        this.replyView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through deleteReplyTarget rather than clearReplyTarget, so the host is told
                // that the reply target was cleared.
                FunctionalKeyboard.this.deleteReplyTarget();
            }
        });
        this.disableView = findViewById(R.id.rel_disable_view);
        this.disableView.setVisibility(View.GONE);
        this.tvDisableApply = (TextView) findViewById(R.id.tv_topic_disable);
        this.tvDisableAppend = (TextView) findViewById(R.id.tv_disable_append);
        this.tevDisableView = (TextView) findViewById(R.id.tev_disable_view);
        this.tvDisableApply.setOnClickListener(this);
        this.tvDisableAppend.setOnClickListener(this);
        // Uses the same view id as tevDisableView, so both fields point to one TextView. Text set
        // through either field appears in the same place.
        this.mDisableWording = (TextView) findViewById(R.id.tev_disable_view);
        this.mDisableWording.setText(LanguageUtil.getTextFromId("85741", "禁言中"));
        // Switches the wording when chat info is closed, or when it is open but group info is
        // disabled. This reduces to: chat info closed, or group info disabled. For example, open
        // with group info disabled takes the branch.
        if (this.mService != null && (!this.mService.isChatInfoOpen() || (this.mService.isChatInfoOpen() && !this.mService.isGroupInfoEnable()))) {
            this.mDisableWording.setText(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
        }
        // Runs before mMessageInput is bound, which is why the item click handler checks the
        // editor for null when it runs later.
        initInstructViews();
        this.rlPermissionView = (RoundRelativeLayout) findViewById(R.id.rl_permission_view);
        this.viewAnchorPermissionMiddle = findViewById(R.id.view_anchor_permission_middle);
        this.rlPermissionView.setVisibility(View.GONE);
        this.tvPermissionView = (TextView) findViewById(R.id.tv_permission_view);
        // Set as a click listener, so the double-tap listener receives plain clicks and decides
        // for itself between a single and a double tap.
        this.tvPermissionView.setOnClickListener(this.doubleTapListener);
        this.tvPermissionView.setText(LanguageUtil.getTextFromId("101273", "暂无权限和对方聊天"));
        this.tvDisableApply.setText(LanguageUtil.getTextFromId("123089", "申请继续沟通"));
        this.mMessageInput = (MessageEditText) findViewById(R.id.et_message_input);
        this.etInputLongText = (ImageView) findViewById(R.id.et_input_long_text);
        this.fl_input = (FrameLayout) findViewById(R.id.fl_input);
        this.mInputLayout = (ViewGroup) findViewById(R.id.et_input_layout);
        this.etIvEnter = (ImageView) findViewById(R.id.et_iv_enter);
        this.mBtnSend = (RoundTextView) findViewById(R.id.et_btn_send);
        // The send button's background follows the theme's primary color, the same color used for
        // the overlay links.
        this.mBtnSend.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(getContext()));
        this.funcLayout = (FuncLayout) findViewById(R.id.et_func_layout);
        this.textInput = findViewById(R.id.et_input_left);
        this.voiceInput = (RoundTextView) findViewById(R.id.et_tv_press_record);
        this.voiceInput.setText(LanguageUtil.getTextFromId(this.mContext, "66586", "按住 说话"));
        // mRecordListener is still null during construction. The real listener reaches voiceView
        // only through setRecordListener.
        this.voiceView = new SimpleVoiceView(this.mContext);
        this.voiceView.setRecordListener(this.mRecordListener);
        this.voiceView.setTriggerView(this.voiceInput);
        this.funcVoice = (ImageView) findViewById(R.id.et_func_voice);
        this.funcEmoji = (ImageButton) findViewById(R.id.et_func_emoji);
        this.funcMore = findViewById(R.id.et_func_more);
        // The tag lets code outside this class find the more button by tag rather than by id.
        this.funcMore.setTag("et_func_more");
        this.funcVoice.setOnClickListener(this);
        this.funcEmoji.setOnClickListener(this);
        this.funcMore.setOnClickListener(this);
        this.etIvEnter.setOnClickListener(this);
        this.mBtnSend.setOnClickListener(this);
        this.etInputLongText.setOnClickListener(this);
        // The editor reports its back key to onBackKeyClick and a delete on empty text to
        // delEvent. Both are implemented below.
        this.mMessageInput.setOnBackKeyClickListener(this);
        this.mMessageInput.setDelListener(this);
        // Tints the newline icon with a fixed color before it can be shown.
        this.etIvEnter.setImageDrawable(DrawableTintUtil.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.edit_enter), -11776948));
        // Defaults to false when nothing is cached, which leaves the send button and no editor
        // action.
        this.isEnterSend = AppCacheUtils.get(CacheKeys.KEY_SETTING_ENTER_SEND, false);
        if (this.isEnterSend) {
            // With enter-send on, the editor asks for a send action and stays multi-line. The
            // newline icon then inserts line breaks by hand, since Enter now sends.
            this.mMessageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            this.mMessageInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            this.mMessageInput.setSingleLine(false);
            this.mMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                    // Sends only when every check passes: action send or none; no event, or a key
                    // down event, so a key's down and up do not both send; enter-send still on;
                    // non-empty text; and a listener. Returning false lets the editor handle the
                    // action itself.
                    if ((actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_NULL) || (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) || !FunctionalKeyboard.this.isEnterSend || !StringUtil.isNotEmpty(FunctionalKeyboard.this.mMessageInput.getText().toString()) || FunctionalKeyboard.this.mFuncListener == null) {
                        return false;
                    }
                    FunctionalKeyboard.this.mFuncListener.onSendClick();
                    return true;
                }
            });
            // Returns early so the IME-null setting below applies only when enter-send is off.
            return;
        }
        // Without enter-send, no action listener is attached and the editor's IME action is set to
        // none.
        this.mMessageInput.setImeOptions(EditorInfo.IME_NULL);
    }

    public void initInstructViews() {
        // Runs only when the service exists and reports instructions as open. Otherwise
        // enableInstruct stays false, and refreshQuickFunc returns at once for this instance.
        if (this.mService != null && this.mService.isInstructOpen()) {
            this.enableInstruct = true;
            this.quickFuncTitleTv = (TextView) findViewById(R.id.quick_func_title_tv);
            this.quickFuncView = findViewById(R.id.quick_func_view);
            this.quickFuncRecyclerview = (SizeRestrictRecyclerView) findViewById(R.id.quick_func_recyclerview);
            ((ImageView) findViewById(R.id.et_ic_close)).setOnClickListener(this);
            // A synchronous cache read on the calling thread, here the constructor's. No network
            // request is made.
            GetInstructionsResult instructionsResult = CacheAPI.getSyn(GetInstructionsResult.class);
            // Any missing level, or a code other than 200, leaves quickFuncConfig null and the
            // adapter unset. showQuickFunc then changes nothing, while hideQuickFunc still works
            // because the views are already bound.
            if (instructionsResult == null || instructionsResult.getCode() != 200 || instructionsResult.getData() == null || instructionsResult.getData().getData() == null || instructionsResult.getData().getData().getDatas() == null) {
                return;
            }
            List<GetInstructionsData> datas = instructionsResult.getData().getData().getDatas();
            this.quickFuncConfig = new ArrayList<>();
            // datas is already known to be non-null here. An empty list leaves quickFuncConfig
            // empty, and showQuickFunc treats that like no config.
            if (datas != null && !datas.isEmpty()) {
                for (GetInstructionsData instruction : datas) {
                    if (1 == instruction.getChatTrigger()) {
                        this.quickFuncConfig.add(instruction);
                    }
                }
            }
            // Stored in a shared static, so the keyboard that initialises last sets the shortcut
            // that every instance's refreshQuickFunc searches for.
            Constants.instShortcut = instructionsResult.getData().getData().getInstShortcut();
            this.quickFuncTitleTv.setText(LanguageUtil.getTextFromId(this.mContext, "250645", "快捷指令"));
            this.quickFuncRecyclerview.setLayoutManager(new LinearLayoutManager(this.mContext));
            this.mQuickFuncItemAdapter = new QuickFuncItemAdapter(this.colorPrimary);
            this.mQuickFuncItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Inserts the tapped instruction into the editor and closes the list. If the
                    // editor is null, nothing happens and the list stays open.
                    GetInstructionsData item = (GetInstructionsData) adapter.getItem(position);
                    if (FunctionalKeyboard.this.mMessageInput != null) {
                        FunctionalKeyboard.this.mMessageInput.insertQuickFunc(item);
                        FunctionalKeyboard.this.hideQuickFunc();
                    }
                }
            });
            this.quickFuncRecyclerview.setAdapter(this.mQuickFuncItemAdapter);
        }
    }

    /**
     * Inserts the first instruction whose id equals instId. A null or empty list returns silently; a
     * non-empty list without a match shows the expired-instruction toast.
     */
    public void operationInstructs(String instId) {
        if (this.quickFuncConfig != null && !this.quickFuncConfig.isEmpty()) {
            Iterator<GetInstructionsData> it = this.quickFuncConfig.iterator();
            while (true) {
                if (!it.hasNext()) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("253511", "该菜单对应指令已失效，可通知管理员检查"));
                    break;
                }
                GetInstructionsData instruction = it.next();
                // The stored id is the receiver of equals, so a null instId simply finds no match.
                // Each stored instruction, however, must have a non-null id.
                if (instruction.getInstId().equals(instId)) {
                    if (this.mMessageInput != null) {
                        this.mMessageInput.insertInstructs(instruction);
                    }
                    return;
                }
            }
        }
    }

    /**
     * One label is applied to the hint, the send button and the IME action, so all three always
     * agree. Turning anonymous mode off clears the hint and restores the send label.
     */
    public void enableAnonymous(boolean enable) {
        if (enable) {
            this.isAnonymous = true;
            String anonymousLabel = LanguageUtil.getTextFromId(this.mContext, "68062", "匿名发送消息");
            this.mMessageInput.setHint(anonymousLabel);
            this.mBtnSend.setText(anonymousLabel);
            this.mMessageInput.setImeActionLabel(anonymousLabel, EditorInfo.IME_ACTION_SEND);
            return;
        }
        this.isAnonymous = false;
        this.mMessageInput.setHint("");
        String sendLabel = LanguageUtil.getTextFromId(this.mContext, "52238", "发送");
        this.mBtnSend.setText(sendLabel);
        this.mMessageInput.setImeActionLabel(sendLabel, EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Leaves voice mode first. syncDraft picks the variant that also syncs the draft. When
     * openKeyboard is true the keyboard opens at once and is requested again 600 ms later.
     */
    public void insertReplyMessage(UIMessage uiMessage, boolean openKeyboard, ChatTarget chatTarget, boolean syncDraft) {
        // Does nothing unless voice mode is on. When it is on, the text editor returns so that the
        // reply can be typed.
        toggleTextInputMode();
        this.replyView.setUiMessage(uiMessage);
        // Reply type 1 marks a reply; insertRefMessage uses 2 for a quote.
        this.replyView.setFuncReplyType(1);
        if (syncDraft) {
            this.replyView.insertReplyMessageWithSyncDraft(uiMessage.sender, uiMessage.messageType, uiMessage, chatTarget, IMUtils.getMessageSummary(uiMessage), uiMessage.anonymous, false);
        } else {
            this.replyView.insertReplyMessage(uiMessage.sender, uiMessage.messageType, uiMessage, chatTarget, IMUtils.getMessageSummary(uiMessage), uiMessage.anonymous, false);
        }
        if (openKeyboard) {
            // Opens the soft keyboard at once through the app's helper, and showKeyboardDelayed
            // asks again 600 ms later through a second utility.
            KeyboardUtils.openSoftKeyboard(this.mMessageInput);
            showKeyboardDelayed();
        }
    }

    /**
     * Calls made while the reply-sync view is not visible are ignored, so nothing is queued for
     * later.
     */
    public void refreshReplyRelGroupsView(String smid, int total) {
        if (this.replyView != null && this.replyView.isReplySyncSendViewVisible()) {
            this.replyView.refreshRelGroupViews(smid, total);
        }
    }

    /**
     * Like the refresh above, this only acts while the sync view is visible, and passes just the
     * deleted group ids along.
     */
    public void removeSyncRelGroupsByIds(DeleteRelGroupEvent deleteRelGroupEvent) {
        if (this.replyView != null && this.replyView.isReplySyncSendViewVisible()) {
            this.replyView.removeSyncRelGroupsByIds(deleteRelGroupEvent.del_groupIds);
        }
    }

    /**
     * Quote uses reply type 2, reply uses 1. openKeyboard only schedules the delayed keyboard
     * request, without the immediate open.
     */
    public void insertRefMessage(UIMessage uiMessage, boolean openKeyboard, ChatTarget chatTarget) {
        toggleTextInputMode();
        this.replyView.setUiMessage(uiMessage);
        this.replyView.setFuncReplyType(2);
        this.replyView.insertRefMessage(uiMessage.sender, uiMessage.messageType, uiMessage, chatTarget, IMUtils.getMessageSummary(uiMessage), uiMessage.anonymous);
        if (openKeyboard) {
            showKeyboardDelayed();
        }
    }

    /**
     * Passes the logged-in system id, so the reply view can compare it with the revoked message.
     * Unlike the insert methods, this does not leave voice mode or open the keyboard.
     */
    public void insertReplyViewForRevoke(UIMessage uiMessage, ReplyRevokeStatus replyRevokeStatus, ChatTarget chatTarget) {
        this.replyView.insertRevokeView(uiMessage, replyRevokeStatus, SharedPreferencesUtil.getLoginSysId(), chatTarget, true);
    }

    /**
     * True only when both messages exist, share the same id and the reply view is shown. A null
     * argument, or no message held by the reply view, gives false. The argument's id must not be
     * null.
     */
    public boolean isRevokeCurrentMessageAndShown(UIMessage uiMessage) {
        return uiMessage != null && this.replyView.getUiMessage() != null && uiMessage.id.equals(this.replyView.getUiMessage().id) && this.replyView.isShown();
    }

    private void showKeyboardDelayed() {
        // Posts to the main thread after 600 ms. The request runs then, whatever state the
        // keyboard is in by that time.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                FunctionalKeyboard.this.showKeyboard();
            }
        }, 600L);
    }

    private void showKeyboard() {
        // Uses the utility library's helper, not the app's KeyboardUtils, which share a simple
        // name, hence the full package name.
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(this.mMessageInput);
    }

    /**
     * isTopicEnd marks an ended topic and wins over isFriendApply. isFriendApply is stored first,
     * so the append link calls onFriendApply only while the last call passed it as true. Any open expression popup is
     * dismissed whenever the overlay is shown.
     */
    public void showDisableView(boolean isTopicEnd, boolean isFriendApply) {
        this.isFriendApply = isFriendApply;
        if (this.disableView != null) {
            this.disableView.setVisibility(View.VISIBLE);
        }
        if (isTopicEnd) {
            this.tvDisableApply.setVisibility(View.VISIBLE);
            this.tvDisableApply.setTextColor(ImThemeUtils.getPrimaryColor(this.mContext));
            this.tevDisableView.setText(LanguageUtil.getTextFromId("122443", "话题已结束"));
        } else if (isFriendApply) {
            this.tvDisableAppend.setVisibility(View.VISIBLE);
            this.tvDisableAppend.setTextColor(ImThemeUtils.getPrimaryColor(this.mContext));
            // Caps both labels at 120 dp on a single line with an end ellipsis. For example, at
            // density 2.0 each is at most 240 px wide, and longer text is cut.
            this.tvDisableAppend.setMaxWidth(Utils.dip2px(this.mContext, 120.0f));
            this.tvDisableAppend.setSingleLine(true);
            this.tvDisableAppend.setLines(1);
            this.tvDisableAppend.setEllipsize(TextUtils.TruncateAt.END);
            this.tvDisableAppend.setText(LanguageUtil.getTextFromId("222881", "发送好友申请"));
            this.tevDisableView.setMaxWidth(Utils.dip2px(this.mContext, 120.0f));
            this.tevDisableView.setSingleLine(true);
            this.tevDisableView.setLines(1);
            this.tevDisableView.setEllipsize(TextUtils.TruncateAt.END);
            this.tevDisableView.setText(LanguageUtil.getTextFromId("223167", "对方不是您的好友"));
        } else {
            // The mute-only case hides both links and restores the default mute wording, which may
            // undo text set through setDisableText.
            this.tvDisableApply.setVisibility(View.GONE);
            this.tvDisableAppend.setVisibility(View.GONE);
            this.tevDisableView.setText(LanguageUtil.getTextFromId("85741", "禁言中"));
        }
        if (this.emotionLayout != null && this.emotionLayout.mPage_adapter != null) {
            this.emotionLayout.mPage_adapter.dismissExpressionPopupWindow();
        }
    }

    public void hideDisableView() {
        if (this.disableView != null) {
            this.disableView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-permission overlay and dismisses any open expression popup, as showDisableView
     * does. The text stays whatever was set last.
     */
    public void showPermissionView() {
        if (this.rlPermissionView != null) {
            this.rlPermissionView.setVisibility(View.VISIBLE);
        }
        if (this.emotionLayout != null && this.emotionLayout.mPage_adapter != null) {
            this.emotionLayout.mPage_adapter.dismissExpressionPopupWindow();
        }
    }

    public void setPermissionViewContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.tvPermissionView.setText(text);
        }
    }

    public void hidePermissionView() {
        if (this.rlPermissionView != null) {
            this.rlPermissionView.setVisibility(View.GONE);
        }
    }

    public boolean isPermissionViewVisible() {
        // False when the overlay was never bound, as well as when it is hidden.
        return this.rlPermissionView != null && this.rlPermissionView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each step uses views bound by initView.
     */
    protected void initFuncView() {
        // Registers panels under keys 8, 6 and 7 in that order. initEmotionFuncView also registers
        // this keyboard as the panel change listener, and initEditView only adds the editor's
        // touch and text listeners.
        initSelectPicFuncView();
        initEmotionFuncView();
        initPlugFuncView();
        initEditView();
    }

    private void initSelectPicFuncView() {
        // Fills the panel area. The panel height itself comes from setFuncViewHeight in
        // showQuickSelectPhoto.
        this.quickSelectPhotoView = new QuickSelectPhotoView(this.mContext);
        this.quickSelectPhotoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.quickSelectPhotoView.setOnPhotoSelectListener(this);
        this.funcLayout.addFuncView(FUNC_TYPE_QUICK_SELECT, this.quickSelectPhotoView);
    }

    @Override
    public void onPhotoClick(String path, View view) {
        if (this.mFuncListener != null) {
            this.mFuncListener.onMediaClick(path, view);
        }
    }

    @Override
    public void onMediaSelect(List<String> paths) {
        if (this.mFuncListener != null) {
            // Photos picked in the panel are sent with fromRecommend false. Only the
            // recommended-photo popup passes true.
            this.mFuncListener.onMediaSend(paths, false);
        }
    }

    public void clearQuickPhotoSelect() {
        if (this.quickSelectPhotoView != null) {
            // Asks the photo view to finish its current selection. This is a no-op before
            // initSelectPicFuncView has run.
            this.quickSelectPhotoView.onComplete();
        }
    }

    @Override
    public void onGalleryClick(List<String> paths) {
        if (this.mFuncListener != null) {
            this.mFuncListener.onGalleryClick(paths);
        }
    }

    protected void initEmotionFuncView() {
        this.emotionLayout = new EmotionLayout(this.mContext);
        // The emoji panel is attached to the editor, so it needs mMessageInput from initView.
        this.emotionLayout.attachEditText(this.mMessageInput);
        this.emotionLayout.setEmotionAdd(false);
        this.emotionLayout.setEmotionSettingVisible(false);
        // Both handlers do nothing, and the add and setting entries are also switched off above.
        this.emotionLayout.setEmotionExtClickListener(new IEmotionExtClickListener() {
            @Override
            public void onEmotionAddClick(View view) {
            }

            @Override
            public void onEmotionSettingClick(View view) {
            }
        });
        this.emotionLayout.setEmotionSelectedListener(this);
        this.funcLayout.addFuncView(FUNC_TYPE_EMOTICON, this.emotionLayout);
        this.funcLayout.setOnFuncChangeListener(this);
    }

    public void notifyUserCollectionExpressions() {
        if (this.emotionLayout != null) {
            this.emotionLayout.notifyCollectExpressionPager();
        }
    }

    @Override
    public void onEmojiSelected(String key) {
        // Only the send key triggers a send here. Any other key is not handled by this method.
        if (EmotionLayout.KEY_SEND.equals(key)) {
            if (this.mFuncListener != null) {
                this.mFuncListener.onSendClick();
            }
        }
    }

    @Override
    public void onStickerSelected(ExpressionDatas.ExpressionItem expressionItem) {
        if (this.mFuncListener != null) {
            this.mFuncListener.onSendExpressionClick(expressionItem);
        }
    }

    protected void initEditView() {
        this.mMessageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Makes the editor focusable on the first touch when it is not focused. Returning
                // false lets the editor still process the touch, placing the cursor and raising
                // the keyboard.
                if (!FunctionalKeyboard.this.mMessageInput.isFocused()) {
                    FunctionalKeyboard.this.mMessageInput.setFocusable(true);
                    FunctionalKeyboard.this.mMessageInput.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        this.mMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText. Any text hides the more button and
                // shows send or newline. Empty text brings the more button back and hides both.
                if (!TextUtils.isEmpty(editable)) {
                    FunctionalKeyboard.this.funcMore.setVisibility(View.GONE);
                    FunctionalKeyboard.this.setRightBtnVisibility(true);
                } else {
                    FunctionalKeyboard.this.funcMore.setVisibility(View.VISIBLE);
                    FunctionalKeyboard.this.setRightBtnVisibility(false);
                }
                if (FunctionalKeyboard.this.mFuncListener != null) {
                    FunctionalKeyboard.this.mFuncListener.onTextInputChanged(editable);
                }
            }
        });
    }

    /**
     * Hides both buttons first, so at most one is ever visible. With visible true, enter-send
     * picks the newline icon, and otherwise the send button shows.
     */
    private void setRightBtnVisibility(boolean visible) {
        this.mBtnSend.setVisibility(View.GONE);
        this.etIvEnter.setVisibility(View.GONE);
        if (visible) {
            if (this.isEnterSend) {
                this.etIvEnter.setVisibility(View.VISIBLE);
            } else {
                this.mBtnSend.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does not touch the send or newline buttons, so a host that disables input should also keep
     * them from being used.
     */
    public void setInputEnable(boolean enable) {
        this.mMessageInput.setEnabled(enable);
        this.funcVoice.setEnabled(enable);
        this.funcEmoji.setEnabled(enable);
        this.funcMore.setEnabled(enable);
    }

    public boolean isDisabledInput() {
        return this.isDisabledInput;
    }

    /**
     * Hides first, then sets the flag, so later show() and showText() calls cannot bring the input
     * back.
     */
    public void disabledInput() {
        hide();
        this.isDisabledInput = true;
    }

    public void hide() {
        // Panels are hidden only while the soft keyboard is up. With the keyboard down, an open
        // panel stays as it is.
        this.mInputLayout.setVisibility(View.GONE);
        if (isSoftKeyboardPop()) {
            this.funcLayout.hideAllFuncView();
        }
    }

    public boolean isInputHide() {
        return this.mInputLayout.getVisibility() == View.GONE;
    }

    public void show() {
        if (this.isDisabledInput) {
            return;
        }
        this.mInputLayout.setVisibility(View.VISIBLE);
    }

    public void initPlugFuncView() {
        this.moreMenusGridView = new MoreMenusGridView(getContext());
        this.funcLayout.addFuncView(FUNC_TYPE_PLUG, this.moreMenusGridView);
    }

    public void addFuncView(int key, View view) {
        this.funcLayout.addFuncView(key, view);
    }

    public MoreMenusGridView getMoreMenusGridView() {
        return this.moreMenusGridView;
    }

    /**
     * Closes the soft keyboard and all panels, unless the shared notRest switch is on. Back
     * handling and voice mode both depend on this.
     */
    public void reset() {
        if (notRest) {
            return;
        }
        Activity activity = Utility.getActivity(this.mContext);
        // In full screen the keyboard is closed through the editor itself. Otherwise it is closed
        // through the context.
        if (KeyboardUtils.isFullScreen(activity)) {
            KeyboardUtils.closeSoftKeyboard(this.mMessageInput);
        } else {
            KeyboardUtils.closeSoftKeyboard(getContext());
        }
        resetView();
    }

    /**
     * Puts the emoji button back to its emoji icon and closes every panel, without touching the
     * soft keyboard.
     */
    public void resetView() {
        if (this.funcEmoji != null) {
            this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
        }
        this.funcLayout.hideAllFuncView();
    }

    /**
     * Same effect as show(): the input becomes visible unless input was disabled for good.
     */
    protected void showText() {
        if (this.isDisabledInput) {
            return;
        }
        this.mInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the input row first, then lets funcLayout open or close the panel for this key, taking
     * into account whether the soft keyboard is currently up.
     */
    protected void toggleFuncView(int key) {
        showText();
        this.funcLayout.toggleFuncView(key, isSoftKeyboardPop(), this.mMessageInput);
    }

    public void setFuncListener(FuncListener funcListener) {
        this.mFuncListener = funcListener;
    }

    public void setRecordListener(RecordListener recordListener) {
        // Stores the listener and hands it to voiceView, which was created before any listener
        // existed.
        this.mRecordListener = recordListener;
        this.voiceView.setRecordListener(recordListener);
    }

    protected void setFuncViewHeight(int height) {
        // Height is in pixels. For example, 280 dp at density 3.0 arrives as 840, which becomes
        // the panel's layout height.
        ViewGroup.LayoutParams layoutParams = this.funcLayout.getLayoutParams();
        layoutParams.height = height;
        this.funcLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // The panel area follows the measured soft keyboard height, so switching between keyboard
        // and panel keeps the same height.
        this.funcLayout.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        // Makes the panel area visible whenever the soft keyboard pops, after the base layout has
        // handled the event.
        this.funcLayout.setVisibility(true);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // Notifies the panel listeners first. Then, if a panel is shown, it hides every panel and
        // restores the emoji icon.
        this.funcLayout.callFuncKeyListener();
        if (this.funcLayout.isShown()) {
            this.funcLayout.hideAllFuncView();
            if (this.funcEmoji != null) {
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
            }
        }
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener onFuncKeyBoardListener) {
        this.funcLayout.addOnKeyBoardListener(onFuncKeyBoardListener);
    }

    public void removeOnKeyBoardListener(FuncLayout.OnFuncKeyBoardListener onFuncKeyBoardListener) {
        this.funcLayout.removeOnKeyBoardListener(onFuncKeyBoardListener);
    }

    public boolean isMoreFunShow() {
        // Compares the key of the panel currently open with 7, the more menu registered by
        // initPlugFuncView.
        return this.funcLayout.getCurrentFuncKey() == FUNC_TYPE_PLUG;
    }

    public boolean isEmojiFunShow() {
        return this.funcLayout.getCurrentFuncKey() == FUNC_TYPE_EMOTICON;
    }

    @Override
    public void onClick(View view) {
        // The close icon is matched by id because no field holds it. Every other branch compares
        // the view with a stored field.
        if (view.getId() == R.id.et_ic_close) {
            hideQuickFunc();
        } else if (view == this.tvDisableApply) {
            if (this.mFuncListener != null) {
                this.mFuncListener.onApplyTopicStatus();
            }
        } else if (view == this.tvDisableAppend) {
            // Only forwards while the last showDisableView call passed isFriendApply as true.
            if (this.mFuncListener != null && this.isFriendApply) {
                this.mFuncListener.onFriendApply();
            }
        } else if (view == this.mBtnSend) {
            if (this.mFuncListener != null) {
                this.mFuncListener.onSendClick();
            }
        } else if (view == this.etIvEnter) {
            try {
                // Inserts a newline at the selection start and puts the cursor after it. For
                // example, "ab" with the cursor at 1 becomes "a\nb" with the cursor at 2. A
                // selected range is kept, and the newline goes before it. Any exception is only
                // logged.
                int selectionStart = this.mMessageInput.getSelectionStart();
                this.mMessageInput.setText(this.mMessageInput.getText().insert(selectionStart, "\n"));
                this.mMessageInput.setSelection(selectionStart + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == this.funcVoice) {
            // In voice mode the button switches back to text and opens the keyboard. No permission
            // is needed for that direction.
            if (this.voiceInputMode) {
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                toggleTextInputModeAndShowKeyboard();
                return;
            }
            // Hides the soft keyboard before the permission request. The context must be a
            // FragmentActivity, or the cast below throws.
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getMessageInput());
            new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId(this.mContext, "157486", "录制音频功能需要使用麦克风权限，请允许")).setContext((FragmentActivity) this.mContext).setPermission(Manifest.permission.RECORD_AUDIO).setCallBack(new PermissionCallBack() {
                @Override
                public void onAtLeastOneDeny(String... permissions) {
                }

                @Override
                public void onAllGrant() {
                    // After the grant, the bar switches to voice mode: the voice button shows the
                    // keyboard icon, the instruction list is hidden and the hold-to-talk button
                    // replaces the editor.
                    FunctionalKeyboard.this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                    FunctionalKeyboard.this.funcVoice.setImageResource(R.drawable.et_ic_func_keyboard);
                    FunctionalKeyboard.this.voiceInputMode = true;
                    FunctionalKeyboard.this.refreshQuickFunc();
                    FunctionalKeyboard.this.voiceInput.setVisibility(View.VISIBLE);
                    FunctionalKeyboard.this.textInput.setVisibility(View.GONE);
                    FunctionalKeyboard.this.funcMore.setVisibility(View.VISIBLE);
                    FunctionalKeyboard.this.setRightBtnVisibility(false);
                    // Entering voice mode drops any reply target and tells the host. reset then
                    // closes the keyboard and panels, unless notRest is on.
                    FunctionalKeyboard.this.deleteReplyTarget();
                    FunctionalKeyboard.this.reset();
                    FunctionalKeyboard.this.voiceInput.requestLayout();
                }
            }).request();
        } else if (view == this.funcEmoji) {
            // With the keyboard up, the keyboard is hidden first, and the emoji panel opens 150 ms
            // later. The inherited flag marks this keyboard-to-emoji switch for the base layout.
            if (isSoftKeyboardPop()) {
                this.keyBoardToEmojiClick = true;
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this.funcEmoji);
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_keyboard);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FunctionalKeyboard.this.emotionLayout.notifyEmojiRecentViews();
                        FunctionalKeyboard.this.toggleFuncView(FUNC_TYPE_EMOTICON);
                        FunctionalKeyboard.this.toggleTextInputMode();
                        FunctionalKeyboard.this.setFuncViewHeight(DensityUtils.dp2px(280.0f));
                    }
                }, 150L);
                return;
            }
            // With the keyboard down, the icon follows the toggle: closing the emoji panel shows
            // the emoji icon, and opening it shows the keyboard icon and refreshes the recent
            // emoji.
            if (isEmojiFunShow()) {
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
            } else {
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_keyboard);
                this.emotionLayout.notifyEmojiRecentViews();
            }
            toggleFuncView(FUNC_TYPE_EMOTICON);
            toggleTextInputMode();
            // The emoji panel is given 280 dp, taller than the 240 dp used for the more menu.
            setFuncViewHeight(DensityUtils.dp2px(280.0f));
        } else if (view == this.funcMore) {
            // Opening the more menu always resets the emoji icon, since the emoji panel is
            // replaced.
            this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
            if (isSoftKeyboardPop()) {
                this.keyBoardToPlugnClick = true;
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this.funcMore);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A photo is recommended only when the keyboard was up or the more menu is
                        // not already current, so the check runs when the menu is being opened,
                        // not closed.
                        if (FunctionalKeyboard.this.mIsSoftKeyboardPop || FunctionalKeyboard.this.funcLayout.getCurrentFuncKey() != FUNC_TYPE_PLUG) {
                            FunctionalKeyboard.this.checkRecommendPhoto();
                        }
                        FunctionalKeyboard.this.toggleFuncView(FUNC_TYPE_PLUG);
                        FunctionalKeyboard.this.toggleTextInputMode();
                        // The more menu is given 240 dp, and both paths end in the same toggle and
                        // height.
                        FunctionalKeyboard.this.setFuncViewHeight(DensityUtils.dp2px(240.0f));
                    }
                }, 150L);
            } else {
                if (this.mIsSoftKeyboardPop || this.funcLayout.getCurrentFuncKey() != FUNC_TYPE_PLUG) {
                    checkRecommendPhoto();
                }
                toggleFuncView(FUNC_TYPE_PLUG);
                toggleTextInputMode();
                setFuncViewHeight(DensityUtils.dp2px(240.0f));
            }
        } else if (view == this.etInputLongText && this.mFuncListener != null) {
            this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
            this.mFuncListener.onShowLongTextViewClick();
        }
    }

    public void refreshQuickFunc() {
        boolean shown;
        // Does nothing when instructions were never enabled, and hides the list in voice or
        // anonymous mode.
        if (!this.enableInstruct) {
            return;
        }
        if (this.voiceInputMode || this.isAnonymous) {
            hideQuickFunc();
            return;
        }
        int selectionStart = this.mMessageInput.getSelectionStart();
        int selectionEnd = this.mMessageInput.getSelectionEnd();
        String text = this.mMessageInput.getText().toString();
        int shortcutIndex = -1;
        // A range selection, or a cursor at position 0, leaves shown false, so the list is hidden
        // below.
        if (selectionStart != selectionEnd || selectionStart <= 0) {
            shown = false;
        } else {
            String beforeCursor = text.substring(0, selectionStart);
            shown = false;
            if (!TextUtils.isEmpty(beforeCursor)) {
                try {
                    // Finds the last shortcut before the cursor. A null shortcut throws here and
                    // lands in the outer catch, which leaves the list hidden. With no occurrence,
                    // shortcutIndex stays -1; any exception from the span lookup below is only
                    // logged and the check is skipped.
                    shortcutIndex = beforeCursor.lastIndexOf(Constants.instShortcut);
                    // Cursor right after an already inserted instruction: keep the list closed
                    try {
                        if (this.mMessageInput.getText().getSpans(shortcutIndex, selectionStart, MessageEditText.QuickFuncSpan.class).length > 0) {
                            hideQuickFunc();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The offsets assume a one-character shortcut. Example with shortcut "/" and
                    // text "hi /me", cursor 6: shortcutIndex is 3, not 5, so the filter is "me". With
                    // the cursor at 4, the whole list is shown.
                    if (shortcutIndex == selectionStart - 1) {
                        shown = true;
                        showQuickFunc(null);
                    } else if (shortcutIndex != -1) {
                        String filter = beforeCursor.substring(shortcutIndex + 1);
                        shown = true;
                        showQuickFunc(filter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!shown) {
            hideQuickFunc();
        }
    }

    /**
     * An empty or null filter shows the whole configured list. Otherwise only matching items are
     * shown, and if none match the list is hidden. With no adapter, or an empty config, visibility
     * is left as it was.
     */
    public void showQuickFunc(String filter) {
        if (this.mQuickFuncItemAdapter != null) {
            if (this.quickFuncConfig != null && this.quickFuncConfig.size() != 0) {
                if (TextUtils.isEmpty(filter)) {
                    this.mQuickFuncItemAdapter.setNewData(this.quickFuncConfig);
                    this.quickFuncView.setVisibility(View.VISIBLE);
                    return;
                }
                ArrayList<GetInstructionsData> matched = new ArrayList<>();
                for (int i = 0; i < this.quickFuncConfig.size(); i++) {
                    GetInstructionsData instruction = this.quickFuncConfig.get(i);
                    if (instruction != null && IMUtils.isMatchFunc(filter, instruction)) {
                        matched.add(instruction);
                    }
                }
                if (matched.size() > 0) {
                    this.mQuickFuncItemAdapter.setNewData(matched);
                    this.quickFuncView.setVisibility(View.VISIBLE);
                    return;
                }
                this.quickFuncView.setVisibility(View.GONE);
            }
        }
    }

    public void hideQuickFunc() {
        if (this.quickFuncView != null) {
            this.quickFuncView.setVisibility(View.GONE);
            // Scrolls back to the top, so the next time the list opens it starts at the first
            // item.
            this.quickFuncRecyclerview.scrollToPosition(0);
        }
    }

    /**
     * Opens or closes the photo picker panel and sets its height to 220 dp.
     */
    public void showQuickSelectPhoto() {
        toggleFuncView(FUNC_TYPE_QUICK_SELECT);
        setFuncViewHeight(DensityUtils.dp2px(220.0f));
    }

    private void checkRecommendPhoto() {
        // Queries the latest photo on the IM client's executor, away from the main thread, and
        // posts back to the main thread only when it is recent enough.
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                final ImageItem latestPhoto = FunctionalKeyboard.this.mPhotoLoader.getLatestPhoto();
                // Only recommend photos taken within the last 15 seconds
                if (latestPhoto != null && latestPhoto.addTime > System.currentTimeMillis() / 1000 - 15) {
                    // For example, at 1000 s now, a photo added at 990 s passes, since 990 is
                    // greater than 985, and the popup is shown on the main thread.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FunctionalKeyboard.this.showRecommendPhoto(latestPhoto.path);
                        }
                    });
                }
            }
        });
    }

    private void showRecommendPhoto(final String path) {
        // The popup is anchored to the more button. A tap sends just that path, with fromRecommend
        // true.
        RecommendPhotoPop.recommendPhoto(getContext(), this.funcMore, path, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FunctionalKeyboard.this.mFuncListener != null) {
                    FunctionalKeyboard.this.mFuncListener.onMediaSend(Collections.singletonList(path), true);
                }
            }
        });
    }

    public void toggleTextInputModeAndShowKeyboard() {
        // Leaves voice mode if needed and restores the emoji icon. It opens the soft keyboard only
        // when the keyboard is not already up.
        toggleTextInputMode();
        if (this.funcEmoji != null) {
            this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
        }
        if (!isSoftKeyboardPop()) {
            KeyboardUtils.openSoftKeyboard(this.mMessageInput);
        }
    }

    /**
     * A no-op outside voice mode. It must stay safe to call repeatedly, since insert, emoji and
     * more all call it.
     */
    private void toggleTextInputMode() {
        if (this.voiceInputMode) {
            this.funcVoice.setImageResource(R.drawable.et_ic_func_voice);
            this.voiceInputMode = false;
            // voiceInputMode is cleared before the refresh, so the instruction list can reappear
            // if the cursor follows a shortcut.
            refreshQuickFunc();
            this.voiceInput.setVisibility(View.GONE);
            this.textInput.setVisibility(View.VISIBLE);
            // Restores the same buttons the text watcher would choose for the current text: more
            // when empty, send or newline otherwise.
            if (TextUtils.isEmpty(this.mMessageInput.getText())) {
                this.funcMore.setVisibility(View.VISIBLE);
                setRightBtnVisibility(false);
                return;
            }
            this.funcMore.setVisibility(View.GONE);
            setRightBtnVisibility(true);
        }
    }

    @Override
    public void onBackKeyClick() {
        // Acts only while a panel is shown. It then resets and sets the lock so the matching back
        // key event is swallowed.
        if (this.funcLayout.isShown()) {
            this.mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // The back key pairs with onBackKeyClick. When that callback has already reset the panels it
        // sets this lock, and the next back key event is swallowed once, so the same press neither
        // resets again nor travels further. The lock is cleared only here, so if no such event
        // arrives, the next one is swallowed instead.
        if (this.mDispatchKeyEventPreImeLock) {
            this.mDispatchKeyEventPreImeLock = false;
            return true;
        } else if (this.funcLayout.isShown()) {
            reset();
            return true;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // In full screen the whole keyboard refuses focus. The context must be an Activity, or the
        // cast throws.
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Same full-screen rule as requestFocus: children cannot pull focus into the keyboard
        // either.
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * Back while full screen with a panel shown resets the panel and is consumed. Other key down
     * events go to the editor when it shows soft input on focus (API 21+) or, below 21, when it is
     * focused. Otherwise returns false, so the caller keeps dispatching.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent keyEvent) {
        if (keyEvent == null) {
            return false;
        }
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyboardUtils.isFullScreen((Activity) getContext()) && this.funcLayout.isShown()) {
            reset();
            return true;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            boolean forwardToEditor = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (this.mMessageInput.getShowSoftInputOnFocus()) {
                    forwardToEditor = true;
                }
            } else if (this.mMessageInput.isFocused()) {
                forwardToEditor = true;
            }
            if (forwardToEditor) {
                // Replays the key down on the editor so it can handle it. The method still returns
                // false, leaving the event to the caller.
                this.mMessageInput.onKeyDown(keyEvent.getKeyCode(), keyEvent);
            }
        }
        return false;
    }

    public MessageEditText getMessageInput() {
        return this.mMessageInput;
    }

    public String getMessageInputText() {
        // Gives an empty string instead of null when the editor is not bound.
        return this.mMessageInput != null ? this.mMessageInput.getText().toString() : "";
    }

    public void clearMessageInputText() {
        if (this.mMessageInput != null) {
            this.mMessageInput.setText("");
        }
    }

    @Override
    public boolean delEvent() {
        // Delete on an empty editor, while a reply is shown, removes the reply and consumes the
        // key. Otherwise it returns false, so the editor handles the delete as usual.
        if (TextUtils.isEmpty(this.mMessageInput.getText()) && this.replyView.isShown()) {
            deleteReplyTarget();
            return true;
        }
        return false;
    }

    private void deleteReplyTarget() {
        clearReplyTarget();
        if (this.mFuncListener != null) {
            this.mFuncListener.onReplyTargetClear();
        }
    }

    public void clearReplyTarget() {
        // Only hides the reply view. Unlike deleteReplyTarget, it does not notify the host.
        this.replyView.hide();
    }

    public void reVisiableReplyTargetView(int visibility) {
        this.replyView.replyViewVisiable(visibility);
    }

    public void unCollectionVoiceInputViews() {
        // Covers only the next detach. onDetachedFromWindow clears the flag again afterwards.
        this.unResetVoiceInputViews = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // voiceView is destroyed on detach unless unCollectionVoiceInputViews was called since the
        // last detach.
        if (!this.unResetVoiceInputViews) {
            this.voiceView.destroy();
        }
        this.unResetVoiceInputViews = false;
    }

    public int getInputLayouRect() {
        if (this.mInputLayout == null) {
            return 0;
        }
        int[] location = new int[2];
        this.mInputLayout.getLocationOnScreen(location);
        // Takes the input row's top on screen and subtracts two dimension offsets. For example, a
        // top of 1500 with offsets of 24 and 1 px gives 1475. It returns 0 when the row is not
        // bound.
        return location[1] - getResources().getDimensionPixelOffset(R.dimen.dp_8) - getResources().getDimensionPixelOffset(R.dimen.dp_0_point_5);
    }

    public boolean isSilenced() {
        // True only while the disable overlay is visible, whichever of the mute, topic-end or
        // friend states it shows.
        return this.disableView != null && this.disableView.getVisibility() == View.VISIBLE;
    }

    public void setReplySyncSendTopicGroups(AssociatedRelInfoEvent associatedRelInfoEvent) {
        this.replyView.setReplySyncSendTopicGroups(associatedRelInfoEvent);
    }

    public boolean isReplySyncViewShow() {
        return this.replyView.isReplySyncSendViewVisible();
    }

    public void resetReplySyncViews(long topicGroupId) {
        this.replyView.resetReplySyncCountViews(topicGroupId);
    }

    /**
     * These getters read the reply view's sync-send state directly, so they reflect whatever the
     * last reply insertion and group updates left there.
     */
    public List<String> getSyncSendGroupIds() {
        return this.replyView.getSyncSendGroupIds();
    }

    public boolean getSyncSendAll() {
        return this.replyView.getSyncSendAll();
    }

    public int getSyncSendTotal() {
        return this.replyView.getSyncSendTotal();
    }

    public List<RelTopicGroupModel> getSyncSendSelected() {
        return this.replyView.getSyncSendSelected();
    }

    @Override
    public void onFuncChange(int key) {
    }

    public void clickFuncMore() {
        if (this.funcMore != null) {
            // Runs the same onClick branch as a real tap on the more button, including the
            // keyboard check and the photo recommendation.
            this.funcMore.performClick();
        }
    }
}
