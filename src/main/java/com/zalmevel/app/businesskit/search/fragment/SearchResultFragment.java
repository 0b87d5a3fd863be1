/*
 * Shows the paged results of a message search inside one conversation and renders each hit with a
 * layout chosen by its message type. initView reads the search parameters and chat target from the
 * arguments, builds the top bar title and tags, and attaches the adapter and a footer. initData
 * fetches pages of 10 on an IO thread, filters them, appends them to searchMsgData and posts
 * message 1 to the handler, which sets the footer or empty view and refreshes the list. Scrolling
 * to the footer raises pageNumber and calls initData again. Row clicks go to onMessageClick or
 * jump into the conversation, and long presses on text rows open a text-selection helper whose
 * popups EventBus events can dismiss.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.adapter.TxtImgAdapter;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

/**
 * Acts as the click listener for the back button and as the PopupMenuAdapter that supplies
 * long-press menus. All list state lives in fields shared by the fragment and its inner adapter.
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {

    /**
     * Search request read from the arguments in initView; its cond.key becomes keyword, which is
     * later matched and highlighted in rich-text rows.
     */
    private MsgAdvanceParam msg_advance;
    private ChatTarget chatTarget;
    /**
     * Every message loaded so far, across all pages. The adapter reads this list directly, and
     * only the initData success path appends to it.
     */
    private List<UIMessage> searchMsgData = new ArrayList<>();
    private RelativeLayout empty_view;
    private ListView listview;
    private MessageAdapter adapter;
    private Activity activity;
    /**
     * One-based page index for searchMessage. The scroll listener increments it before each
     * further fetch, so page 1 is the first request.
     */
    private int pageNumber = 1;// 用于判断查询时的页码
    private String keyword;
    private String headTitle;
    private String groupType = "0";
    /**
     * Set from each page result. A page of fewer than 10 items, or a failed request, sets it to
     * false and stops further loads.
     */
    private boolean hasMoreMessage = true;// 标识是否还有更多的消息
    /**
     * Guards the scroll listener against starting a second fetch while one is in flight. It is set
     * true before initData runs and cleared in both result callbacks.
     */
    private boolean isLoading = false;// 标识是否正在查询
    /**
     * The single running 300 ms voice-progress timer. setProgress replaces it and stopTimer
     * disposes it, so at most one row shows live playback progress.
     */
    private Disposable disposable = null;

    /**
     * Sets the static top-bar flag and then delegates with showBottomBtn 0, so this variant never
     * shows the enter-conversation button. The flag is static, so the value from the latest call
     * applies to every instance.
     */
    public static SearchResultFragment newInstance(ChatTarget chatTarget, MsgAdvanceParam msg, boolean unTopBar) {
        SearchResultFragment.unTopBar = unTopBar;
        return newInstance(chatTarget, msg, 0);
    }

    /**
     * Stores the three values under the keys that initView reads back. A showBottomBtn value of
     * exactly 1 shows the enter-conversation button and any other value hides it.
     */
    public static SearchResultFragment newInstance(ChatTarget chatTarget, MsgAdvanceParam msg, int showBottomBtn) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("msg_advance", msg);
        bundle.putParcelable("chatTarget", chatTarget);
        bundle.putInt("show_bottom_btn", showBottomBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Layout inflated by BaseFragment; the ids used by findViewById below come from it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.search_result_layout;
    }

    /**
     * Static, so it is shared by all instances of this fragment and set only by the three-argument
     * boolean factory.
     */
    private static boolean unTopBar;

    /**
     * When unTopBar is true, both the immersion bar and the fragment top bar are turned off.
     */
    @Override
    public boolean immersionBarEnabled() {
        return !unTopBar;
    }

    @Override
    protected boolean showFragTopBar() {
        return !unTopBar;
    }

    /**
     * Casts the host to BaseUIActivity, so the host must be that type or the cast throws
     * ClassCastException. A pad in landscape mode takes the theme status-bar color; every other
     * case uses grey4.
     */
    @Override
    public void resetStatusBarColor() {
        boolean isPad =  ((BaseUIActivity)getActivity()).isPad();
        boolean isLandScapeMode = ((BaseUIActivity)getActivity()).isLandScapeMode();
        if (isPad&&isLandScapeMode) {
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        }else{
            setStatusBarColor(R.color.grey4);
        }
    }

    /**
     * Main-thread handler for the footer and empty-view state. Message what 1 is posted after
     * every fetch, whether it succeeds or fails. The same handler is passed to
     * SelectableTextHelper and runs the delayed destroy runnable.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Idle with more pages to load: shows the footer in its pull-to-load state.
                    if (!isLoading && hasMoreMessage) {
                        empty_view.setVisibility(View.GONE);
                        normalProgressStatus();
                    } else if (!isLoading && !hasMoreMessage) {
                        // Idle with no more pages: when rows exist, for example 23 hits over three
                        // pages, the footer shows the all-loaded text. When there are none, the
                        // empty view appears and the footer goes INVISIBLE, which keeps its space.
                        if (searchMsgData.size() > 0) {
                            empty_view.setVisibility(View.GONE);
                            allSuccessProgressStatus();
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                            loadfootview.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Still loading, which covers a result that arrives while isLoading is
                        // true again: hides the empty view and the footer.
                        empty_view.setVisibility(View.GONE);
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                    // Runs after the footer update so rows appended by initData appear in the same
                    // pass.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Delay in milliseconds before the selection helper is destroyed for a dismissAllPopDelayed
     * event.
     */
    private static final int RESET_DELAY = 160;
    /**
     * Receives popup-state events on the main thread. Nothing happens before initSelectHelper has
     * built the helper, for an empty type, or for a type other than the two handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange event) {
        if (mSelectableTextHelper == null){
            return;
        }
        String type = event.getType();
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
            // Delays the destroy instead of running it now. onScrolling cancels the pending
            // destroy through removeShowSelectView.
            case "dismissAllPopDelayed": // 延迟RESET_DELAY毫秒后再销毁
                postReset(RESET_DELAY);
                break;
        }
    }

    /**
     * Removes any pending destroy before posting a new one, so several quick events leave exactly
     * one pending destroy, timed from the last event.
     */
    private void postReset(int delay){
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, delay);
    }

    private View rootView;

    /**
     * Order matters here. rootView must be set before initView because findViewById reads it.
     * initView fills chatTarget before MessageClickHandler is built with it. initData runs last
     * because the handler it triggers calls adapter.notifyDataSetChanged.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = getActivity();
        initView();
        // initSelectHelper, called from initView, may already have registered this fragment, so
        // the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        messageClickHandler = new MessageClickHandler(getActivity(), chatTarget);
        // The double-tap callback returns false so double taps are not consumed. The detector is
        // handed to GestureDetectorMovementMethod on plain text rows.
        gestureDetector = new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                });
        // Paired with VoiceMessagePlayUtil.destroy in onDestroyView.
        VoiceMessagePlayUtil.init();
        initData();
    }

    /**
     * Looks views up inside the fragment's own root. It returns null until onViewCreated has
     * stored rootView.
     */
    private View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Requests 10 results for the current pageNumber on an IO thread and handles them on the main
     * thread. Both callbacks end by posting message 1 so the handler updates the footer.
     */
    private void initData() {
        WeaverIMClient.getInstance().searchMessage(chatTarget, msg_advance, 10, pageNumber).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UIMessage>>() {
                    @Override
                    public void accept(List<UIMessage> uiMessages) throws Exception {
                        // Computed from the raw page size before any filtering. A full page of 10
                        // means more may exist, while 7 ends paging, even if filtering later drops
                        // some items.
                        hasMoreMessage = uiMessages.size() >= 10;
                        isLoading = false;
                        if (uiMessages != null && !uiMessages.isEmpty()) {
                            // Only the first message whose id, oldId and oid are all empty is
                            // removed, because the loop breaks at the first match.
                            UIMessage removeMsg = null;
                            for (UIMessage uiMessage : uiMessages) {
                                if (TextUtils.isEmpty(uiMessage.id) && TextUtils.isEmpty(uiMessage.oldId) && TextUtils.isEmpty(uiMessage.oid)) {
                                    removeMsg = uiMessage;
                                    break;
                                }
                            }
                            if (removeMsg != null) {
                                uiMessages.remove(removeMsg);
                            }
                            if (uiMessages != null && uiMessages.size() > 0) {
                                // Removes null entries and messages without a body through the
                                // iterator; calling remove on the list inside a for-each loop
                                // would throw ConcurrentModificationException.
                                Iterator<UIMessage> it = uiMessages.iterator();
                                while (it.hasNext()) {
                                    UIMessage uiMessage = it.next();
                                    if (uiMessage != null && uiMessage.message != null
                                            && !TextUtils.isEmpty(uiMessage.message.getMsg())) {
                                        continue;
                                    } else {
                                        it.remove();
                                    }
                                }
                            }
                            // Appends instead of replacing, so earlier pages stay in the list and
                            // positions of existing rows do not change.
                            searchMsgData.addAll(uiMessages);
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        // An empty or null page still posts message 1, so the footer and empty
                        // view reflect that no more results exist.
                        handler.sendEmptyMessage(1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure is treated as the end of the results. If nothing was loaded
                        // before, the handler then shows the empty view.
                        isLoading = false;
                        hasMoreMessage = false;
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    private View loadfootview;
    private TextView listview_foot_more;
    private View listview_foot_progress;
    private ImageView img_group_type;
    /**
     * Bit mask of the tags currently shown in the top bar, with bits 1, 2, 4, 8 and 16.
     * showGroupTypeViews updates it, and each bit has at most one tag view.
     */
    private int groupTagMask = 0;
    private TextView tvEnterSession;
    private View line;
    /**
     * Set as a side effect of the MessageAdapter constructor. It is used after a successful
     * confirmation to refresh ding counts.
     */
    private IGetBusinessKitService mBusinessService;
    /**
     * Read from the arguments in initView; 1 shows the bottom line and the enter-conversation
     * button.
     */
    private int showBottomBtn;
    private MessagePopupMenu popupMenu;
    /**
     * Loaded asynchronously in handleMarkUi. Until it arrives, the bit 8 tag uses the fallback
     * title and has no click action.
     */
    private GroupInfo mGroupInfo;
    /**
     * Container inside the top bar. Each tag child carries its bit value as an Integer view tag.
     */
    private LinearLayout tagLayout;

    /**
     * Sets or clears one bit, then reconciles all five tag views in the order 8, 4, 2, 1, 16. Each
     * tag is found by its Integer view tag, created when its bit is set and no view exists,
     * refreshed when it exists, and removed when its bit is clear. A call for one bit therefore
     * also re-syncs the others.
     */
    private void showGroupTypeViews(int type, boolean visible) {
        if (visible) {
            // Example: mask 0, then (8, true) gives 8, then (4, true) gives 12, then (8, false)
            // gives 4.
            groupTagMask |= type;
        } else {
            groupTagMask &= ~type;
        }

        // The bit 8 tag takes its title from the group's ext data once mGroupInfo has loaded, and
        // a localized fallback before that.
        String tagTitle = null;
        if (mGroupInfo != null) {
            tagTitle = IMUtils.getEntityTypeNameForShow(mGroupInfo.ext);
        } else {
            tagTitle = LanguageUtil.getTextFromId(getActivity(), "52996", "事项");
        }


        // Parallel arrays: types[i] is the bit and titles[i] its label text, for example bit 4
        // with the second title.
        int[] types = new int[]{8, 4, 2, 1, 16};
        String[] titles = new String[]{tagTitle, LanguageUtil.getTextFromId(getActivity(), "52997", "外部"), LanguageUtil.getTextFromId(getActivity(), "69393", "部门"), LanguageUtil.getTextFromId(getActivity(), "69392", "全员"), LanguageUtil.getTextFromId(getActivity(), "57260", "话题")};
        for (int i = 0; i < types.length; i++) {
            int currentType = types[i];
            View tagView = null;
            if (tagLayout != null) {
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    View childView = tagLayout.getChildAt(j);
                    // Tags are set with setTag(currentType), which boxes to Integer, so equals
                    // compares the values.
                    if (Integer.valueOf(currentType).equals(childView.getTag())) {
                        tagView = childView;
                        break;
                    }
                }
            }
            if ((groupTagMask & currentType) != 0) {
                if (tagView == null) {
                    // requireActivity throws when the fragment is detached. Any exception while
                    // building a tag is logged and that tag is simply not added.
                    try {
                        tagView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_toolbar_title_tag, null);
                        tagView.setTag(currentType);
                        RoundTextView tagTextView= tagView.findViewById(R.id.tv_title_tag);
                        // Topic-status icon: when group ext data exists it is shown, with
                        // ext.status 2 picking the drawable requested with true and any other
                        // status the one requested with false; without ext data it is hidden.
                        ImageView iv_topic_status = tagView.findViewById(R.id.iv_topic_status);
                        if (type == 16) {
                            if (mGroupInfo != null && mGroupInfo.ext != null) {
                                iv_topic_status.setVisibility(View.VISIBLE);
                                if (2 == mGroupInfo.ext.status) {
                                    iv_topic_status.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                                } else {
                                    iv_topic_status.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                                }
                            } else {
                                iv_topic_status.setVisibility(View.GONE);
                            }
                        } else {
                            iv_topic_status.setVisibility(View.GONE);
                        }
                        // The tag opens the entity detail page only for entity or external-entity
                        // groups in a group conversation. Otherwise no click listener is set.
                        if (mGroupInfo != null && (mGroupInfo.isEntityGroup() || mGroupInfo.isOutAndEntity())
                                && chatTarget.getConversationType() == ConversationType.GROUP) {
                            tagTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                }
                            });
                        }else {
                            tagTextView.setOnClickListener(null);
                        }
                        tagTextView.setTextColor(ThemeUtils.getTopBarTextColor());
                        tagTextView.getDelegate().setStrokeColor(ThemeUtils.getTopBarTextColor());
                        tagTextView.setText(titles[i]);
                        // Insert position is the first child whose Integer tag is larger than the
                        // current mask; -1 appends at the end. Example: children tagged 4 and 16
                        // with mask 12 give the index of the 16 child, so the new tag goes before
                        // it.
                        int index = -1;
                        for (int idx = 0; idx < tagLayout.getChildCount(); idx++) {//找到应该插入的位置
                            View child = tagLayout.getChildAt(idx);
                            if (child.getTag() instanceof Integer && (int) child.getTag() > groupTagMask) {
                                index = idx;
                                break;
                            }
                        }
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Converts 2 dp to pixels as the gap between tags.
                        layoutParams.leftMargin = Utils.dip2px(requireActivity(), 2);
                        tagLayout.addView(tagView, index, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing tag only has its topic icon re-evaluated and, for bit 8, its
                    // title reset. That picks up the entity type name once mGroupInfo has loaded.
                    ImageView iv_topic_status = tagView.findViewById(R.id.iv_topic_status);
                    if (currentType == 16) {
                        if (mGroupInfo != null && mGroupInfo.ext != null) {
                            iv_topic_status.setVisibility(View.VISIBLE);
                            if (2 == mGroupInfo.ext.status) {
                                iv_topic_status.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                            } else {
                                iv_topic_status.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                            }
                        } else {
                            iv_topic_status.setVisibility(View.GONE);
                        }
                    } else {
                        iv_topic_status.setVisibility(View.GONE);
                    }
                    if (currentType == 8) {
                        RoundTextView tagTextView = tagView.findViewById(R.id.tv_title_tag);
                        tagTextView.setText(titles[i]);
                    }
                }
            } else if (tagView != null) {
                // A cleared bit removes its view, so hidden tags leave no space behind.
                tagLayout.removeView(tagView);
            }
        }
    }

    /**
     * Requires non-null fragment arguments; they are dereferenced at once. keyword stays null when
     * no search parameters were passed.
     */
    private void initView() {
        Bundle bundle = this.getArguments();

        showBottomBtn = bundle.getInt("show_bottom_btn", 0);
        msg_advance = bundle.getParcelable("msg_advance");
        if (msg_advance != null) {
            keyword = msg_advance.cond.key;
        }
        chatTarget = bundle.getParcelable("chatTarget");
        if (chatTarget != null) {
            headTitle = chatTarget.getName();
        }
        img_group_type = (ImageView) findViewById(R.id.img_group_type);

        // On a light theme the top bar title is forced to black.
        if (ThemeUtils.isLightTheme()) {
            getTopBar().setTitleTextColorInt(Color.BLACK);
        }
        tagLayout = (LinearLayout) getTopBar().findViewById(R.id.tagLayout);
        // For a group with a remark, the remark becomes the title and the chat name the subtitle.
        // Other conversations show only the chat name.
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP &&
                !TextUtils.isEmpty(AppCache.getGroupRemark(chatTarget.getGroupId()))) {
            getTopBar().setTitle(AppCache.getGroupRemark(chatTarget.getGroupId()));
            getTopBar().setSubTitle(headTitle);
        } else {
            getTopBar().setTitle(headTitle);
        }

        // Draws the type tags and sets up the bottom button. It dereferences chatTarget, which
        // must therefore be present in the arguments.
        handleMarkUi();

        // Shows the secret-chat icon in the top bar only for conversations in secret mode.
        if (chatTarget != null && chatTarget.isSecretMode()) {
            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
        } else {
            getTopBar().getTopBarHelper().setChatSecretViewGone();
        }

        // The empty view starts hidden; the handler decides when to show it after the first fetch
        // returns.
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        TextView tvEmpty = empty_view.findViewById(R.id.tv_empty);
        tvEmpty.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
        empty_view.setVisibility(View.GONE);

        listview = (ListView) findViewById(R.id.listview);
        // The footer is added after setAdapter. It occupies the position equal to
        // adapter.getCount(), which the scroll listener uses to detect the end of the list.
        adapter = new MessageAdapter(headTitle);
        listview.setAdapter(adapter);
        // 底部加载更多
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview.addFooterView(loadfootview);
        listview_foot_more = (TextView) loadfootview
                .findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);

        // Builds the selection helper with the handler before any row can be long-pressed.
        initSelectHelper();

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts the next page only when no fetch is running, the footer row is visible, the
            // list is not in touch-scroll state, and more pages may exist. Example: 10 rows put
            // the footer at position 10, so a last visible position of 10 loads page 2.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isLoading) {
                    if (view.getLastVisiblePosition() >= adapter.getCount()) {
                        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && hasMoreMessage) {
                            loadingProgressStatus();
                            // isLoading is set and the page increased before initData, so further
                            // scroll-state changes during the fetch do not start a duplicate
                            // request.
                            isLoading = true;
                            pageNumber++;
                            initData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Draws the tags from the target's mask right away. For groups it then reloads the group info
     * through autoBindLifecycle() and redraws, so the bit 8 title and click action can use the
     * loaded data. A failed load is only logged.
     */
    private void handleMarkUi() {
        refreshMark();
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .as(autoBindLifecycle()).subscribe(new Consumer<GroupInfo>() {
                @Override
                public void accept(GroupInfo groupInfo) throws Exception {
                    mGroupInfo = groupInfo;
                    refreshMark();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }

        line = findViewById(R.id.line);
        tvEnterSession = (TextView) findViewById(R.id.tv_enter_session);
        // The button starts the conversation for chatTarget in a rounded primary-color background,
        // and the divider line is shown with it.
        if (showBottomBtn == 1) {
            line.setVisibility(View.VISIBLE);
            tvEnterSession.setVisibility(View.VISIBLE);
            tvEnterSession.setText(LanguageUtil.getTextFromId("79679", "进入会话"));
            tvEnterSession.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(6), ImThemeUtils.getPrimaryColor(mContext)));
            RxBindingUtils.setViewClicks(tvEnterSession, s -> {
                if (chatTarget != null) {
                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                }
            });
        } else {
            line.setVisibility(View.GONE);
            tvEnterSession.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the supported-group mask to tags. Single bits 1, 2, 4, 8 and 16 and the pairs 12 (8+4),
     * 20 (4+16) and 24 (8+16) are shown. Any other value, such as 0 or 3, clears all five. The
     * local groupType here hides the field of the same name.
     */
    private void refreshMark() {
        int groupType = chatTarget.getSupportGroupMask();
        if (groupType == 4) {
            showGroupTypeViews(4, true);
        } else if (groupType == 8) {
            showGroupTypeViews(8, true);
        } else if (groupType == 2) {
            showGroupTypeViews(2, true);
        } else if (groupType == 1) {
            showGroupTypeViews(1, true);
        } else if (groupType == 16) {
            showGroupTypeViews(16, true);
        } else if (groupType == 12) {
            showGroupTypeViews(8, true);
            showGroupTypeViews(4, true);
        } else if (groupType == 20) {
            showGroupTypeViews(4, true);
            showGroupTypeViews(16, true);
        } else if (groupType == 24) {
            showGroupTypeViews(8, true);
            showGroupTypeViews(16, true);
        } else {
            showGroupTypeViews(4, false);
            showGroupTypeViews(8, false);
            showGroupTypeViews(2, false);
            showGroupTypeViews(1, false);
            showGroupTypeViews(16, false);
        }
    }

    /**
     * listview全部加载完毕
     */
    private void allSuccessProgressStatus() {
        // Done state: the footer is visible with the all-loaded text and no spinner.
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * 上拉加载更多
     */
    private void normalProgressStatus() {
        // Idle state between pages: the footer is visible with the pull-to-load text and no
        // spinner.
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * 正在加载中
     */
    private void loadingProgressStatus() {
        // Loading state: the only footer state in which the progress spinner is visible.
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("125716", "加载中") + "...");
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a header whose tip text fills the head and quoted key into the search_show_tip format
     * string. The padding values are raw pixels.
     */
    private View initHeadView(String head, String key) {
        View headView = View.inflate(activity, R.layout.search_result_head, null);
        TextView tv_tip = (TextView) headView.findViewById(R.id.tv_show_top);
        tv_tip.setText(String.format(getString(R.string.search_show_tip), head, "\"" + key + "\""));
        headView.setPadding(20, 17, 0, 15);
        return headView;
    }

    /**
     * Only the back button is handled; it finishes the host.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Resets the KEY_IS_SHOW_EMOJI_REPLY flag to false before loading the long-press menus from
     * the business service. updateMenusData reads that flag after this call returns.
     */
    @Override
    public List<MessageOperationMenu> createContextMenu(View view, UIMessage message) {
        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY", false);
        return EmobileServiceLoader.load(IGetBusinessKitService.class).getChatRecodeLongMenus(null, view, message, chatTarget);
    }

    /**
     * Returns false for a null or unknown message type, and when the service returns no menus, so
     * nothing is shown. The emoji callback only dismisses the popup.
     */
    public boolean showCustomContextMenu(View v, UIMessage message) {
        if (message == null || !IMUtils.isKownMsgType(message)) {
            return false;
        }
        List<MessageOperationMenu> menus = createContextMenu(v, message);
        if (menus.isEmpty()) {
            return false;
        }
        popupMenu = MessagePopupMenu.show(mContext, v, message, menus, false, new PopMenuEmojiViewClickListener() {
            @Override
            public void onEmojiClick(@Nullable String emoji) {
                popupMenu.dismiss();
            }

            @Override
            public void onExpandClick(boolean isExpand) {

            }
        });
        return true;
    }

    /**
     * Built in onViewCreated. Plain text rows share it through GestureDetectorMovementMethod.
     */
    private GestureDetector gestureDetector;
    /**
     * Built in onViewCreated with chatTarget. Image, location, share and ding clicks are routed
     * through it.
     */
    private MessageClickHandler messageClickHandler;

    /**
     * 渲染群接龙信息
     *
     * @param uiMessage
     * @param holder
     * @param isHandleNickName
     */
    private void renderGroupSolitaireView(UIMessage uiMessage, ViewHolder holder, boolean isHandleNickName) {
        // Shows up to three of the newest solitaire entries, taken from the end of detail, with
        // the newest on the bottom line. userIdList is passed to handleUserToGetName. When it
        // comes back non-empty and isHandleNickName is true, the user infos are fetched, cached
        // and the view rendered again with false, so the fetch happens at most once per bind.
        MsgGroupSolitaireData msgGroupSolitaireData = uiMessage.msgGroupSolitaireData;
        if (msgGroupSolitaireData != null) {
            List userIdList = new ArrayList<>();
            holder.et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + GroupSolitaireUtils.handleUserToGetName(msgGroupSolitaireData.getUser(), userIdList));
            holder.et_chat_solitaire_name.setText(msgGroupSolitaireData.getTitle());
            List<GroupSolitaireItem> detail = msgGroupSolitaireData.getDetail();
            int total = msgGroupSolitaireData.getTotal();
            // Line visibility follows total: total above 2 shows the first line and its divider,
            // total above 1 the second. The third line is always used.
            holder.et_chat_initiator_first.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            holder.et_chat_initiator_second.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
            holder.gs_line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
            holder.gs_line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);

            // With no entries, the bottom line becomes a join prompt with a 16 dp add icon. Any
            // other total clears that icon.
            if (total == 0) {
                Drawable drawable = mContext.getDrawable(com.zalmevel.app.imkit.R.drawable.et_gs_icon_add);
                drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
                holder.et_chat_initiator_third.setCompoundDrawables(drawable, null, null, null);
                holder.et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5));
                holder.et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));
            } else {
                holder.et_chat_initiator_third.setCompoundDrawables(null, null, null, null);
            }
            String sign = "";
            if (total > 0) {
                // Example: total 5 with five entries puts entry 4 on the bottom line and entry 3
                // on the middle line, while the top line gets padding plus an ellipsis. If detail
                // is shorter than total, the line is blanked.
                if (detail.size() > 0) {
                    GroupSolitaireItem item1 = detail.get(detail.size() - 1);
                    sign = item1.getI();
                    holder.et_chat_initiator_third.setText(item1.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item1.getUser(), userIdList) + "：" + item1.getContent());
                } else {
                    holder.et_chat_initiator_third.setText("");
                }
            }
            if (total > 1) {
                if (detail.size() > 1) {
                    GroupSolitaireItem item2 = detail.get(detail.size() - 2);
                    String it2 = "";
                    // Indents with two spaces when the newest entry's index label is longer than
                    // this one's, for example "10" against "9", so the labels line up.
                    if (sign.length() > item2.getI().length()) {
                        it2 = "  ";
                    }
                    holder.et_chat_initiator_second.setText(it2 + item2.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item2.getUser(), userIdList) + "：" + item2.getContent());
                } else {
                    holder.et_chat_initiator_second.setText("");
                }
            }
            if (total == 3) {
                if (detail.size() > 2) {
                    GroupSolitaireItem item3 = detail.get(detail.size() - 3);
                    String it3 = "";
                    if (sign.length() > item3.getI().length()) {
                        it3 = "  ";
                    }
                    holder.et_chat_initiator_first.setText(it3 + item3.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item3.getUser(), userIdList) + "：" + item3.getContent());
                } else {
                    holder.et_chat_initiator_first.setText("");
                }
            } else if (total > 3) {
                // With more than three entries the top line becomes an ellipsis indented by two
                // spaces per character of the newest label, so "12" gives four spaces followed by
                // " ...".
                int signLength = sign.length();
                StringBuilder it = new StringBuilder();
                while (signLength > 0) {
                    it.append("  ");
                    signLength--;
                }
                it.append(" ...");
                holder.et_chat_initiator_first.setText(it);
            }

            if (isHandleNickName && userIdList.size() > 0) {
                WeaverIMClient.getUserInfoProvider().getUserInfo(userIdList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {
                        AppCache.cacheUserDetails(userInfos);
                        renderGroupSolitaireView(uiMessage, holder, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
            }
        }
        // The click listener is attached even when the solitaire data is null, so tapping the card
        // always reaches onMessageClick.
        holder.et_group_solitaire_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(v, uiMessage);
            }
        });
    }

    /**
     * Hides the loading divider and text, then lets LinkMsgUtil fill the URL line, copy icon and
     * preview fields. A tap on the card goes to onMessageClick, which opens the link.
     */
    private void renderLinkView(UIMessage uiMessage, ViewHolder viewHolder, boolean isLoadData) {
        viewHolder.et_loading_divide.setVisibility(View.GONE);
        viewHolder.et_loading_tv.setVisibility(View.GONE);
        LinkMsgUtil.renderLinkUrl(mContext,uiMessage.content,viewHolder.et_link_tv, viewHolder.et_link_copy_img);
        LinkMsgUtil.renderLinkInfo(mContext,uiMessage.linkInfo, viewHolder.et_link_title_layout, viewHolder.et_link_title_tv, viewHolder.et_link_img, viewHolder.et_link_desc_tv, viewHolder.et_link_divide);
        viewHolder.et_link_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击消息进入跳转
                onMessageClick(v, uiMessage);
            }
        });
    }

    /**
     * With styleContent, each em element, which marks a search hit, is swapped for a font tag in
     * the theme primary color before Html.fromHtml renders the text. Without it, plain content, or
     * orignContent when content is empty, is rendered with @ links colored in the primary color.
     */
    private void setColorKeyView(UIMessage uiMessage, TextView tvContent, String orignContent) {
        if (!TextUtils.isEmpty(uiMessage.styleContent)) {
            Document doc = Jsoup.parse(uiMessage.styleContent);
            doc.outputSettings(new Document.OutputSettings().prettyPrint(false));
            // getAllElements returns a collected list, so replacing elements inside the loop does
            // not disturb the iteration.
            for (Element element : doc.getAllElements()) {
                Tag tag = element.tag();
                if (tag != null) {
                    String name = tag.getName();
                    if ("em".equals(name)) {
                        int primaryColor = themeUtils.getColorPrimary();
                        DataNode imgNode = new DataNode("<font color='" + primaryColor + "'>" + element.text() + "</font>");
                        element.replaceWith(imgNode);
                    }
                }
            }

            // Newlines become br tags because Html.fromHtml collapses raw newlines into spaces.
            tvContent.setText(Html.fromHtml(doc.toString().replaceAll("\n", "<"+"br"+">")));
        } else {
            SpannableString content = new SpannableString(uiMessage.content);
            // Falls back to the caller's text, such as a file or entity name, when the message has
            // no content of its own.
            if (TextUtils.isEmpty(uiMessage.content) && !TextUtils.isEmpty(orignContent)) {
                content = new SpannableString(orignContent);
            }
            tvContent.setText(RenderUtils.renderReadableAtLink(mContext,content,uiMessage.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink atLink) {
                    return ImThemeUtils.getPrimaryColor(mContext);
                }
            },false));
        }
    }

    /**
     * 渲染消息发送方名称
     *
     * @param viewHolder
     * @param message
     * @param et_robot
     */
    private void renderMessageSender(TextView viewHolder, UIMessage message, RoundTextImgLayout et_robot) {
        // A sender with a name and the same cid as the current user shows that name directly.
        // Otherwise the text is cleared first so a recycled row does not show a stale name.
        // Non-anonymous senders then use the cached user detail or fetch it; anonymous senders
        // keep their stored name.
        if (message.sender != null) {
            if (!TextUtils.isEmpty(message.sender.getName()) && TextUtils.equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(), message.sender.getCid())) {
                viewHolder.setText(message.sender.getName());//消息发送方的姓名
                renderRobotViews(message.sender, et_robot);
            } else {
                viewHolder.setText("");
                if (!message.anonymous) {
                    UserInfo userInfo = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
                    if (userInfo == null) {
                        // On failure the name falls back to the message's sname, then to the
                        // sender uid. The chosen value is written into message.sender so later
                        // binds reuse it.
                        WeaverIMClient.getUserInfoProvider().getUserInfo(message.sender).subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                renderSenderInfo(viewHolder, userInfo, message, et_robot);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (message.message != null && message.message.getMsgO() != null
                                        && !TextUtils.isEmpty(message.message.getMsgO().getSname())) {
                                    message.sender.setName(message.message.getMsgO().getSname());
                                    viewHolder.setText(message.message.getMsgO().getSname());
                                } else {
                                    message.sender.setName(message.sender.getUid());
                                    viewHolder.setText(message.sender.getUid());
                                }
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        renderSenderInfo(viewHolder, userInfo, message, et_robot);
                    }
                } else {
                    viewHolder.setText(message.sender.getName());
                    renderRobotViews(message.sender, et_robot);
                }
            }
        } else {
            // A null sender shows the conversation placeholder. renderRobotViews with null hides
            // the robot badge.
            viewHolder.setText(UserInfoRenderTask.placeholder(chatTarget));
            renderRobotViews(message.sender, et_robot);
        }
    }

    /**
     * Shows the robot badge with its icon, label and white background only for a non-null robot
     * user; every other case hides it.
     */
    private void renderRobotViews(UserInfo userInfo, RoundTextImgLayout et_robot) {
        if (userInfo != null && userInfo.isRobot()) {
            et_robot.setVisibility(View.VISIBLE);
            et_robot.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
            et_robot.setTextString(LanguageUtil.getTextFromId( "250092", "机器人"));
            et_robot.setWhiteShapeBg();
        } else {
            et_robot.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the resolved name and robot flag back into message.sender. With a team, the text
     * becomes name@team and the part from the "@" on gets the primary color. For example, a
     * 2-character name with team "Sales" gives a span over characters 2 to 8.
     */
    private void renderSenderInfo(TextView viewHolder, UserInfo userInfo, UIMessage message, RoundTextImgLayout et_robot) {
        message.sender.setName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(userInfo.getName());
            ssb.append("@").append(userInfo.getTeam());

            //"@团队"部分使用主题色
            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), userInfo.getName().length(),
                    ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.setText(ssb);
        } else {
            viewHolder.setText(userInfo.getName());
        }
        message.sender.setRobot(userInfo.isRobot());
        renderRobotViews(userInfo, et_robot);
    }

    /**
     * The subtitle joins department and position with " | " when both exist. Otherwise it uses
     * whichever one exists, position first, and it is hidden when both are empty.
     */
    private void initUserView(UserInfo uifo, TextView tv_user_name, TextView tv_user_postion, RoundedImageView et_image) {
        UserInfoRenderTask.with(mContext).render(uifo, et_image);
        tv_user_name.setText(uifo.getName());

        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(uifo.getDepartment()) || TextUtils.isEmpty(uifo.getPosition())) {
            if (!TextUtils.isEmpty(uifo.getPosition())) {
                sb.append(uifo.getPosition());
            }
            if (!TextUtils.isEmpty(uifo.getDepartment())) {
                sb.append(uifo.getDepartment());
            }
        } else {
            sb.append(uifo.getDepartment() + " | " + uifo.getPosition());
        }
        if (TextUtils.isEmpty(sb.toString())) {
            tv_user_postion.setVisibility(View.GONE);
        } else {
            tv_user_postion.setVisibility(View.VISIBLE);
            tv_user_postion.setText(sb.toString());
        }
    }

    /**
     * Renders the ding content right away. If the message carries a tk id, it then loads the ding
     * detail on a worker thread and fills counts and buttons on the main thread. The theme tinting
     * at the end runs before that response arrives.
     */
    private void dealDingLayoutData(boolean isMyMessage, ViewHolder viewHolder, UIMessage message) {
        MessageTextView ding_tv_content = viewHolder.ding_tv_content;
        TextView message_ding_bottom_text = viewHolder.message_ding_bottom_text;
        TextView mBottomPeopleTextOne = viewHolder.ding_receive_text;
        TextView mBottomPeopleTextTwo = viewHolder.ding_not_receive_text;
        TextView mBottomPeopleValueOne = viewHolder.ding_receive_people_value;
        TextView mBottomPeopleValueTwo = viewHolder.ding_not_receive_people_value;
        ImageView mBottomPeopleReceiveIcon = viewHolder.ding_receive_people_icon;
        ImageView mBottomPeopleNotReceiveIcon = viewHolder.ding_not_receive_people_icon;
        ProgressWheel progressWheel=viewHolder.progressWheel;
        LinearLayout mRightLayout = viewHolder.ding_right_layout;
        TextView mLeftConfirmTv = viewHolder.ding_confirm_tv;
        ImageView mArrowIv = viewHolder.ding_right;
        ImageView ding_icon = viewHolder.ding_icon;
        setColorKeyView(message, ding_tv_content, message.content);

        String mDingId = null;
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null) {
            mDingId = message.message.getMsgO().getTk().getId();
        }
        if (!TextUtils.isEmpty(mDingId)) {
            String finalMDingId = mDingId;
            AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                @Override
                public JSONObject doWork() throws Exception {
                    String loadDingDetailURL = Utils.formatUrl(NewAPIConst.loadDingDetailAPI);
                    JSONObject mObject = EmOkHttp.get().url(loadDingDetailURL).addParams("id", finalMDingId).build().executeReturnJson();
                    return mObject;
                }
            }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject mResultData) throws Exception {
                    try {
                        if (mResultData != null) {
                            int mResultCode = mResultData.optInt("code");
                            // Only code 200 with a data object updates the views; any other
                            // response leaves them as bound.
                            if (mResultCode == 200 && mResultData.has("data")) {
                                JSONObject mDingObject = mResultData.optJSONObject("data");
                                int receiveCount = mDingObject.optInt("receiveCount");
                                int mConfirmCount = mDingObject.optInt("comfirmCount");
                                String deleteType = mDingObject.optString("deleteType");

                                if (mConfirmCount > 0) {
                                    mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                    // Counts above 99 are shown as "99+", and a zero count hides
                                    // its value, label and icon.
                                    mBottomPeopleValueOne.setText(mConfirmCount > 99 ? "99+" : String.valueOf(mConfirmCount));
                                } else {
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                }
                                // Unconfirmed count is receivers minus confirmers; for example, 12
                                // received and 5 confirmed shows 7.
                                int mNotConfirmCount = receiveCount - mConfirmCount;
                                if (mNotConfirmCount > 0) {
                                    mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setText(mNotConfirmCount > 99 ? "99+" : String.valueOf(mNotConfirmCount));
                                } else {
                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                }
                                // The sender's own ding shows the count area and arrow. A receiver
                                // sees the confirm button instead: status "1" gives the confirmed
                                // look, "0" the pending look, and any other value hides the button
                                // and arrow.
                                String mDingStatus = mDingObject.optString("dingStatus");
                                //0 待确认 1 已确认

                                if (isMyMessage) {
                                    mLeftConfirmTv.setVisibility(View.GONE);
                                    mRightLayout.setVisibility(View.VISIBLE);
                                    mArrowIv.setVisibility(View.VISIBLE);
                                } else {
                                    mRightLayout.setVisibility(View.GONE);
                                    if ("1".equals(mDingStatus)) {
                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                        mArrowIv.setVisibility(View.VISIBLE);
                                        mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.ding_right_gray_sharp));
                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                    } else if ("0".equals(mDingStatus)) {
                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                        mArrowIv.setVisibility(View.VISIBLE);
                                        mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.ding_right_sharp));
                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                        // Pending state ends with a 3 dp rounded background in the
                                        // primary color behind the confirm-receipt label.
                                        mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                                    } else {
                                        mLeftConfirmTv.setVisibility(View.GONE);
                                        mArrowIv.setVisibility(View.GONE);
                                    }
                                }
                                //deleteType==1时隐藏人数统计和确认按钮
                                if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                    // deleteType "1" hides both counts, their icons and the
                                    // confirm button, overriding the choices made above.
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                    mLeftConfirmTv.setVisibility(View.GONE);
                                }

                                // The status is captured when the response is handled; later
                                // clicks use this captured value, not a fresh one.
                                String finalMConfirmStatus = mDingStatus;
                                RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // Confirmation is sent only for a pending status "0" with
                                        // a known ding id. The label is cleared and the progress
                                        // wheel shown while the request runs.
                                        if (!TextUtils.isEmpty(finalMConfirmStatus) && "0".equals(finalMConfirmStatus) && !TextUtils.isEmpty(finalMDingId)) {
                                            mLeftConfirmTv.setText("");
                                            progressWheel.setVisibility(View.VISIBLE);
                                            AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                                                @Override
                                                public JSONObject doWork() throws Exception {
                                                    String updateDingComfirmAPIUrl = Utils.formatUrl(NewAPIConst.updateDingComfirmAPI);
                                                    //确认的参数id为消息TK字段中的id
                                                    JSONObject mResObject = EmOkHttp.get().url(updateDingComfirmAPIUrl).addParams("id", finalMDingId).build().executeReturnJson();
                                                    return mResObject;
                                                }
                                            }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                                                @Override
                                                public void accept(JSONObject mResultData) throws Exception {
                                                    progressWheel.setVisibility(View.GONE);
                                                    if (mResultData != null) {
                                                        int mResultCode = mResultData.optInt("code");
                                                        String mCodeMsg = mResultData.optString("msg");
                                                        if (mResultCode == 200) {
                                                            //发送必达确认成功
                                                            if (mBusinessService != null) {
                                                                // After a confirmation with code 200, the business
                                                                // service is asked to refresh the ding count and the
                                                                // button switches to its confirmed look.
                                                                mBusinessService.sendRefreshDingNumber();
                                                            }
                                                            mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.ding_right_gray_sharp));
                                                            mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                                            AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                        } else {
                                                            //必达确认发送失败
                                                            if (!TextUtils.isEmpty(mCodeMsg)) {
                                                                AppToast.toastShort(mCodeMsg);
                                                            } else {
                                                                AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                            }
                                                        }
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    // A failed request hides the wheel, restores the
                                                    // confirm label and shows a failure toast.
                                                    progressWheel.setVisibility(View.GONE);
                                                    mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
        // Theme tinting is applied synchronously on every bind, separate from the asynchronous
        // detail request.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ding_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        message_ding_bottom_text.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * Dispatches a tap by message kind. Link messages are checked first, then types 2, 7, 8, 4 and
     * 24 as labelled below. Any other type does nothing here.
     */
    public void onMessageClick(View view, UIMessage message) {
        if (IMUtils.isLinkMsg(message)) {//链接消息
            LinkMsgUtil.linkClick(mContext, message.content);
        } else if (message.messageType == 2) {//图片消息
            // Opens the preview with a one-item list at index 0 after setting
            // setShowTargetToChat(false).
            ImagePreview.getInstance().setShowTargetToChat(false);
            messageClickHandler.onImageClick(Collections.singletonList(message), 0, message.fileId);
        } else if (message.messageType == 7) {//视频消息
            VideoPlayActivity.startActivity(mContext, message,chatTarget);
        } else if (message.messageType == 8) {//实体消息
            MessageMapper messageMapper = new MessageMapper();
            // Builds the entity URL in two steps and continues only when the result is non-empty
            // and the message allows preview. The ":targetId:" placeholder is replaced by the
            // entity id and the message's parameters are appended.
            String str = messageMapper.transformEntityMessageUrl(message, ResourceCache.getSysType(message.entityImType),chatTarget);
            if (!TextUtils.isEmpty(str = messageMapper.dealWithEntityUrl(message, str))) {
                if (message.isCanPreview) {
                    str = str.replace(":targetId:", message.entityId);
                    str = NewAPIConst.addParams(str, WeaverIMClient.getParamsFromMsg(message));
                    // openType 2 opens the URL in the system browser with FLAG_ACTIVITY_NEW_TASK;
                    // every other value opens it in the in-app web view.
                    if (message.entityOpenType == 2) {//系统浏览器内打开
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.formatUrl(str)));
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Utils.formatUrl(str));
                        AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
                    }
                }
            }
        } else if (message.messageType == 4) {
            String typeList = "";
            // File download is blocked entirely when the download switch is off.
            if(!ChatInfoUtils.isFileInfoDownloadFile()){
                AppToast.toastShort(LanguageUtil.getTextFromId("102488", "暂不支持文件下载"));
                return;
            }
            // An optional comma-separated suffix list limits which files can be downloaded. For
            // example, "pdf,docx" gives two entries and "pdf" a single one. An empty list or empty
            // file name skips this check.
            typeList = ChatInfoUtils.getFileInfoDownloadTypeLimit();
            String[] type = null;
            if(ChatInfoUtils.isFileInfoDownloadFile() && !TextUtils.isEmpty(typeList) && !TextUtils.isEmpty(message.entityName)){
                if(typeList.contains(",")){
                    type = typeList.split(",");
                }else{
                    type = new String[1];
                    type[0] = typeList;
                }
                if(!FileUtil.checkSuffix(message.entityName,type)){
                    AppToast.toastShort(LanguageUtil.getTextFromId("102489", "暂不支持此类型文件下载"));
                    return;
                }
            }
            String imgId = message.fileId;
            // The download needs a fileId. It casts mContext to Activity, so the context must be
            // an activity.
            if (StringUtil.isNotEmpty(imgId)) {
                    String mediaUrl = NewAPIConst.getPhotoUrl(imgId, WeaverIMClient.getParamsFromMsg(message));
                    FileDownLoadManager.create((Activity) mContext).
                            openFileDownLoad().
                            downLoadUrl(mediaUrl).
                            setFileName(message.entityName).
                            setInLocalLoadedFiles(true, message.id).
                            forResult();
            }
        }else if (message.messageType == 24) {
            // Solitaire messages whose sender has a different cid from the logged-in user only get
            // a toast.
            if (message != null && message.sender != null && !TextUtils.equals(SharedPreferencesUtil.getLoginCid(), message.sender.getCid())) {
                AppToast.toastShort(LanguageUtil.getTextFromId("152194", "该功能暂不支持外部联系人"));
                return;
            }
            // 接龙
            if (message.msgGroupSolitaireData != null) {
                // Loads the solitaire group's members, with the subscription disposed through the
                // context's lifecycle, so mContext must be a LifecycleOwner. The first member
                // marked as the login user builds the edit URL from the note id, an adm flag of 1
                // for host or admin and 0 otherwise, and the member count.
                WeaverIMClient.getInstance().getGroupMemberData(NumberUtil.parseLong(message.msgGroupSolitaireData.getTargetId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(RxLifecycleUtils.autoBindLifecycle(((LifecycleOwner) mContext))).subscribe(new Consumer<List<GroupMemberData>>() {
                    @Override
                    public void accept(List<GroupMemberData> groupMemberDatas) throws Exception {
                        if (groupMemberDatas != null && groupMemberDatas.size() > 0) {
                            for (GroupMemberData groupMemberData : groupMemberDatas) {
                                if (groupMemberData.isLoginUser()) {
                                    String uri = NewAPIConst.solitaireEditUrl + "?sid=" + message.msgGroupSolitaireData.getNoteId() + "&adm=" + (GroupMemberRoleHelper.isGroupHostOrAdmin(groupMemberData.getRole_type()) ? 1 : 0) + "&sum=" + groupMemberDatas.size();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", uri);
                                    AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering is wrapped so a failure cannot interrupt the audio cleanup below.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stops playback only when the player seen by this fragment is still playing, then
            // releases the voice util set up in onViewCreated.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                AudioPlayManager.getInstance().stopPlay();
            }
            VoiceMessagePlayUtil.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width spec of AT_MOST 9999 set in the adapter constructor, used to measure chat-record text
     * at its natural width.
     */
    private int wrapContentSpec;
    /**
     * One LayoutParams object shared by every text view built for rich-text rows. It is created
     * lazily in initShowViewsParams.
     */
    private LinearLayout.LayoutParams txt_params;
    /**
     * Fixed display width for inline images in rich-text rows, 130 dp.
     */
    private int imageWidth;

    /**
     * Must run before setMutliViews. initTextView assigns txt_params to each new text view, and
     * null params would make setLayoutParams throw.
     */
    private void initShowViewsParams() {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(width, width);
            txt_params.setMargins(0, 0, 0, 0);
        }

        final int IMG_MAX_WIDTH = DensityUtils.dp2px(130);
        imageWidth = IMG_MAX_WIDTH;
    }

    /**
     * Walks the rich-text segments in order. Consecutive text segments are collected into one
     * MessageTextView, an image segment first adds the pending text view and then its own image,
     * and the last segment adds any remaining text. Newlines next to images are trimmed and the
     * first keyword hit in each text segment is highlighted.
     */
    private void setMutliViews(ArrayList<MsgDataValue> dt, LinearLayout mC, UIMessage uiMessage, boolean isLightTheme) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        boolean isNeedLine = false;
        // 多图多文显示
        MessageTextView lastMessageTextView = null;
        // A segment with neither text nor image is skipped, but the end-of-list step still runs
        // for it.
        for (int i = 0; i < dt.size(); i++) {
            MsgDataValue mValues = dt.get(i);
            MsgTxt mTxt = mValues.getTxt();
            MsgImg mImg = mValues.getImg();
            if (mTxt != null) {
                String text = mTxt.getV();
                // A segment that is only a newline is dropped when no text is pending, or when it
                // is the last segment.
                if (text.equals("\n") && (lastMessageTextView == null || lastMessageTextView != null && i == dt.size() - 1)) {// 单独的换行符，不显示
                    isNeedLine = false;
                } else {
                    // In the last segment every newline is removed, not only the trailing one; for
                    // example "a\nb\n" becomes "ab".
                    if (i == dt.size() - 1 && text.endsWith("\n")) {
                        text = text.replaceAll("\n", "");
                    }
                    // A trailing newline before an image is cut, because the image already starts
                    // a new line. A segment that is only a newline there is skipped.
                    if (text.endsWith("\n")) {// 最后一个换行符，去除
                        int nextIndex = i + 1;
                        if ((nextIndex <= dt.size() - 1) && dt.get(nextIndex).getImg() != null) {
                            if (text.equals("\n")) {// 文本全为换行符
                                isNeedLine = false;
                                continue;
                            }
                            text = text.substring(0, text.lastIndexOf("\n"));
                        }
                    }
                    // A leading newline right after an image is removed too, unless the segment
                    // carries @ users. A segment that is only a newline there is skipped.
                    if (text.startsWith("\n")) {// 第一个换行符，去除
                        int preIndex = i - 1;
                        if (preIndex >= 0 && (dt.get(preIndex).getImg() != null)) {
                            if (text.equals("\n")) {
                                isNeedLine = false;
                                continue;
                            }
                            if ((mTxt.getAus() == null) || (mTxt.getAus() != null && mTxt.getAus().isEmpty())) {
                                text = text.replaceFirst("\n", "");
                            }
                        }
                    }
                    // A text view is created only when text is about to be appended, so an
                    // image-only message adds no empty text views.
                    if (lastMessageTextView == null) {
                        lastMessageTextView = initTextView(mC, uiMessage);
                    }
                    // For segments with @ users longer than one character, user ids are replaced
                    // by display names. The result is written back into the segment, so later
                    // renders see the names.
                    if (text.length() > 1 && mTxt.getAus() != null && !mTxt.getAus().isEmpty()) {
                        boolean isContainsAt = IMUtils.isContainsAt(mTxt);
                        if (isContainsAt) {
                            text = IMUtils.getAtContentByMsgDtIdToName(mValues).content;
                            mTxt.setV(text);
                        }
                        SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(text);
                        stringBuilder.append(stringBuilder1);
                    } else {
                        stringBuilder.append(text);
                    }
                    if (mTxt.getAttr() != null) {
                        TxtAttri mTxtAttr = mTxt.getAttr();
                        try {
                            // Finds the segment's start by its last occurrence in the built text.
                            // For example, "hello " followed by "world" gives start 6 for the
                            // attribute spans.
                            int txtStart = stringBuilder.toString().lastIndexOf(text);
                            ImageInTextUtil.drawRichRangTxtSpanData(stringBuilder, txtStart, txtStart + text.length(),
                                    mTxtAttr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Colors only the first keyword hit in each segment. Example: built text "ab"
                    // plus segment "xkeyx" with keyword "key" gives start 2 + 1 = 3 and a span
                    // from 3 to 6.
                    if (text.contains(keyword)) {
                        int start = stringBuilder.toString().lastIndexOf(text) + text.indexOf(keyword);
                        int length = keyword.length();
                        stringBuilder.setSpan(new ForegroundColorSpan(themeUtils.getColorPrimary()), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    isNeedLine = false;
                }
            } else if (mImg != null) {
                // Adds the pending text before the image so text and images keep their original
                // order, then starts a new builder.
                if (lastMessageTextView != null) {
                    lastMessageTextView.setText(stringBuilder);
                    mC.addView(lastMessageTextView);
                    stringBuilder.clear();
                    lastMessageTextView = null;
                }
                // The flag is false after text and true after an image, which decides whether the
                // image gets a top margin.
                renderImageViews(mC, mImg, isNeedLine, uiMessage);
                isNeedLine = true;
            }
            // On the last segment the pending text is added only when it is non-empty.
            if (i == dt.size() - 1) {
                if (lastMessageTextView != null) {
                    lastMessageTextView.setText(stringBuilder);
                    if (!TextUtils.isEmpty(lastMessageTextView.getText())) {
                        mC.addView(lastMessageTextView);
                    }
                    lastMessageTextView = null;
                }
            }
        }
    }

    /**
     * Width is the fixed imageWidth and height keeps the source ratio. Example: source 400x300 at
     * a width of 390 px gives a height of 292. Non-numeric sizes make Float.parseFloat throw.
     */
    private LinearLayout.LayoutParams getImageParams(boolean isNeedLine, MsgImg mImg) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int imgVMargin = 10;
        params.setMargins(0, imgVMargin, 0, imgVMargin);

        params.width = imageWidth;
        params.height = (int) (((float) imageWidth) * Float.parseFloat(mImg.getH()) / Float.parseFloat(mImg.getW()));

        // The top margin is 10 px only when an image follows another image; the bottom margin
        // stays 10 px.
        if (isNeedLine) {
            params.topMargin = imgVMargin;
        } else {
            params.topMargin = 0;
        }

        return params;
    }

    private void renderImageViews(LinearLayout mC, MsgImg mImg, boolean isNeedLine, UIMessage message) {

        // The image view is added before the image loads, so its position among the text views is
        // fixed immediately.
        RoundedImageView mImageView = new RoundedImageView(mC.getContext());

        mImageView.setCornerRadius(DensityUtils.dp2px(3));
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mC.addView(mImageView, getImageParams(isNeedLine, mImg));

        final String mediaId = mImg.getSrc();
        setImageViewClick(mImageView, mediaId, message);

        // The thumbnail URL is built with the message's parameters, the same way as for other
        // images in this file.
        HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
        String thumbUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(mediaId, params);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_big)
                .error(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        // Glide.with throws for a destroyed activity; such failures are logged and the view keeps
        // no image.
        try {
            GlideApp
                    .with(mC.getContext())
                    .asBitmap()
                    .apply(requestOptions)
                    .load(thumbUrl)
                    .into(mImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item preview list at click time with both the origin and the thumbnail URL, and
     * starts the preview from the top activity.
     */
    private void setImageViewClick(RoundedImageView imageView, String mediaId, UIMessage uiMessage) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                //默认使用原图地址
                HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
                String originUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(mediaId, params);
                imageInfo.setOriginUrl(originUrl);
                String thumbnailUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(mediaId, params);
                imageInfo.setThumbnailUrl(thumbnailUrl);
                imageInfoList.add(imageInfo);
                ImagePreview.getInstance()
                        .setContext(ActivityUtils.getTopActivity())
                        .setIndex(0)
                        .setErrorPlaceHolder(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(imageInfoList)
                        .start();
            }
        });
    }

    // -----------------------------------------------
    private MessageTextView initTextView(LinearLayout mC, UIMessage message) {
        // Text size 16. A dark bubble color gives white text, while a light bubble color or no
        // bubble color gives the default message color.
        MessageTextView mTextView = new MessageTextView(mC.getContext());
        mTextView.setTextSize(16);
        if (message != null && message.bubbleColor != 0) {
            boolean lightColor = ColorUtils.isLightColor(message.bubbleColor);
            mTextView.setTextColor(ContextCompat.getColor(mContext, (!lightColor) ? com.zalmevel.app.imkit.R.color.white : com.zalmevel.app.imkit.R.color.et_message_text_color));
        } else {
            mTextView.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
        }
        // Shares txt_params, so initShowViewsParams must have run first.
        mTextView.setLayoutParams(txt_params);
        return mTextView;
    }

    // -----------------------------------------------
    private GradientDrawable getGradientDrawable(int color, boolean isLightTheme) {
        // Oval drawable that uses the given color only when the flag is true and white otherwise.
        // The voice row passes lightText as that flag.
        GradientDrawable grad = null;
        try {
            grad = new GradientDrawable();
            grad.setShape(GradientDrawable.OVAL);
            grad.setColor(isLightTheme ? color : (Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grad;
    }

    // -----------------------------------------------

    protected void tintBubbleView(UIMessage uiMessage, RoundViewDelegate roundViewDelegate) {
        // A bubbleColor of 0 means no custom color, so the bubble is painted white. The null check
        // lets callers pass a delegate that may be missing.
        if (roundViewDelegate != null) {
            try {
                if (uiMessage != null && uiMessage.bubbleColor != 0) {
                    roundViewDelegate.setBackgroundColor(uiMessage.bubbleColor);
                } else {
                    roundViewDelegate.setBackgroundColor(Color.WHITE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int mInputPosY;
    /**
     * The view last long-pressed. Its parent is the anchor passed to updateMenusData when a
     * selection popup opens.
     */
    private View mTextView;
    private SelectableTextHelper mSelectableTextHelper;
    /**
     * Destroys the selection helper. It is posted with a delay by postReset and cancelled by
     * removeShowSelectView.
     */
    private final Runnable mShowSelectViewRunnable = () -> mSelectableTextHelper.destroy();
    /**
     * Maps the index of each visible item in the partial-selection menu to its
     * MessageOperationMenu. Filtering means these indices differ from positions in the full menu
     * list.
     */
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();
    public void initSelectHelper() {
        // The helper gets the fragment handler. Its cursor handles and selection highlight use the
        // primary color, and both scroll display and the magnifier are enabled.
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler)
                .setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();
        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {
                // Reads the uiMessage field set by the long-press handler, so these callbacks only
                // work after a long press has stored a message.
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                // A non-empty selection is stored on the message, where menu actions can read it.
                if (!TextUtils.isEmpty(content))
                    uiMessage.selectString = content.toString();
            }

            @Override
            public void onSelectPartWindowPop() {
                // The partial-selection popup clears the index map before rebuilding the menu; the
                // select-all popup builds from the full list without the map.
                menuItemMap.clear();
                updateMenusData((LinearLayout) (mTextView.getParent()), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                updateMenusData((LinearLayout) (mTextView.getParent()), uiMessage, true);
            }

            @Override
            public void onScrolling() {
                // Scrolling cancels a pending delayed destroy so the selection stays while the
                // list moves.
                removeShowSelectView();
            }
        });
        // Registration is guarded because onViewCreated also registers after initView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void removeShowSelectView(){
        handler.removeCallbacks(mShowSelectViewRunnable);
    }

    private void updateMenusData(View fromView, UIMessage uiMessage, boolean isSelectAll) {
        // Removes earlier items from the helper so menus from a previous selection do not pile up.
        mSelectableTextHelper.clear();
        // Select-all keeps every menu and its list position, so the helper's index is looked up
        // directly in operationMenuList.
        if (isSelectAll) {
            List<MessageOperationMenu> operationMenuList = createContextMenu(fromView, uiMessage);
            for (int i = 0; i < operationMenuList.size(); i++) {
                MessageOperationMenu menuItem = operationMenuList.get(i);
                MenuItem item = new MenuItem();
                item.setName(menuItem.getName());
                item.setResId(menuItem.getLocalIcon());
                item.setUri(menuItem.getIconUri());
                mSelectableTextHelper.addItem(item, index -> {
                    operationMenuList.get(index).onSelected(uiMessage);
                });
            }
        } else {
            List<MessageOperationMenu> operationMenus = createContextMenu(fromView, uiMessage);
            // Partial selection gets a leading select-all item with function code -100 unless the
            // text is range-image text.
            if (!IMUtils.isRangeImageTypeText(uiMessage)) {
                operationMenus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId( "57202", "全选"), com.zalmevel.app.imkit.R.drawable.chatmenu_selectall, -100, 0) {
                    @Override
                    public void onSelected(UIMessage message) {
                        selectAll();
                    }
                });
            }

            // Filtered items do not consume an index. Example: items with codes -100, -3 and 5
            // drop the -3 item, giving map {0: select-all, 1: code 5}, and helper index 1 runs the
            // code 5 action.
            int menuIndex = 0;
            for (MessageOperationMenu menu : operationMenus) {
                if (isContain(menu.getFunc())) {//过滤掉指定的菜单
                    continue;
                }
                MenuItem item = new MenuItem();
                item.setName(menu.getName());
                item.setResId(menu.getLocalIcon());
                item.setUri(menu.getIconUri());
                menuItemMap.put(menuIndex, menu);
                mSelectableTextHelper.addItem(item, index -> {
                    menuItemMap.get(index).onSelected(uiMessage);
                });
                menuIndex++;
            }
        }
        // The emoji row is attached only when the stored message's status reports success and the
        // reply flag read after createContextMenu is true.
        if (this.uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", false)){
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onEmojiClick(@Nullable String emoji) {

                }

                @Override
                public void onExpandClick(boolean isExpand) {
                    mSelectableTextHelper.adjustExpand(isExpand);
                }
            });
        }

    }

    /**
     * Function codes excluded from the partial-selection menu by isContain.
     */
    private int[] menuNames = {-3, -4, -7, -9, -8, -16, -17, -18, -19};

    private boolean isContain(int key) {
        for (int i = 0; i < menuNames.length; i++) {
            int menuKey = menuNames[i];
            if (menuKey == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until initSelectHelper has built the helper.
     */
    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }

    }

    /**
     * List adapter over searchMsgData. Each row inflates one layout that holds every message-type
     * card, and getView shows the card that matches the message type.
     */
    class MessageAdapter extends BaseAdapter {

        private String headTitle;

        public MessageAdapter(String headTitle) {
            this.headTitle = headTitle;
            // The constructor also sets three fragment fields, so they are ready before the first
            // getView call.
            mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            // AT_MOST with 9999 lets chat-record text measure at its natural single-line width.
            wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
            // Minimum image side, 40 dp, applied to image and video thumbnails.
            minImgWidth = DensityUtils.dp2px(40);
        }

        @Override
        public int getCount() {
            return searchMsgData.size();
        }

        @Override
        public Object getItem(int position) {
            return searchMsgData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the data only grows at the end, so existing
            // positions do not change.
            return position;
        }

        private int minImgWidth;

        /**
         * Inflates and caches a ViewHolder once per row view. Then it binds the sender and time,
         * turns each type container on or off, and runs the branch for the message type. Avatar
         * and sender-name rendering run last for every type.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.search_only_item, null);
                holder.et_robot = view.findViewById(R.id.et_robots);
                holder.chatIcon = (RoundedImageView) view.findViewById(R.id.async_icon);
                holder.iv_e9 = (ImageView) view.findViewById(R.id.iv_e9);
                holder.title = (TextView) view.findViewById(R.id.et_tv_sender);
                holder.messageTip = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.et_tv_time);
                holder.et_tv_groupshare_title = (TextView) view.findViewById(R.id.et_tv_groupshare_title);
                holder.et_tv_groupshare_title2 = (TextView) view.findViewById(R.id.et_tv_groupshare_title2);
                holder.et_groupshare_type = (TextView) view.findViewById(com.zalmevel.app.imkit.R.id.et_groupshare_type);
                holder.ll_user_layout = (LinearLayout) view.findViewById(com.zalmevel.app.imkit.R.id.ll_user_layout);
                holder.tv_user_name = (TextView) view.findViewById(com.zalmevel.app.imkit.R.id.tv_user_name);
                holder.tv_user_postion = (TextView) view.findViewById(com.zalmevel.app.imkit.R.id.tv_user_postion);
                holder.et_image = (RoundedImageView) view.findViewById(com.zalmevel.app.imkit.R.id.et_image);
                holder.et_tv_sender = (TextView) view.findViewById(com.zalmevel.app.imkit.R.id.et_tv_sender);
                holder.et_ding_layout = view.findViewById(com.zalmevel.app.imkit.R.id.et_ding_layout);
                holder.et_img_layout = view.findViewById(com.zalmevel.app.imkit.R.id.et_img_layout);
                holder.et_expression_layout = view.findViewById(R.id.et_expression_layout);
                holder.et_tv_content = (TextView) view.findViewById(R.id.et_tv_content);
                holder.et_video_play = view.findViewById(R.id.et_video_play);
                holder.et_location_content = view.findViewById(R.id.et_location_content);
                holder.et_file_content = view.findViewById(R.id.et_file_content);
                holder.et_voice_content = view.findViewById(R.id.et_voice_content);
                holder.et_root_voice = view.findViewById(R.id.et_root_voice);
                holder.et_chat_record_content = view.findViewById(R.id.et_chat_record_content);
                holder.et_txt_img_layout = view.findViewById(R.id.et_txt_img_layout);
                holder.et_entity_content = view.findViewById(R.id.et_entity_content);
                holder.et_group_share = view.findViewById(R.id.et_group_share);
                holder.et_exp_content = view.findViewById(R.id.et_exp_content);
                holder.et_img_content = view.findViewById(R.id.et_img_content);
                holder.et_tv_location_title = (TextView) view.findViewById(R.id.et_tv_location_title);
                holder.et_tv_location_detail = (TextView) view.findViewById(R.id.et_tv_location_detail);
                holder.et_location_img = (ImageView) view.findViewById(R.id.et_location_img);
                holder.tev_file_preview = (TextView) view.findViewById(R.id.tev_file_preview);
                holder.file_content_click = view.findViewById(R.id.file_content_click);
                holder.view_line = view.findViewById(R.id.view_line);
                holder.et_file_icon = (ImageView) view.findViewById(R.id.et_file_icon);
                holder.et_tv_file_name = (TextView) view.findViewById(R.id.et_tv_file_name);
                holder.et_tv_file_length = (TextView) view.findViewById(R.id.et_tv_file_length);
                holder.et_file_progress = view.findViewById(R.id.et_file_progress);
                holder.rc_time = (TextView) view.findViewById(R.id.rc_time);
                holder.playStates = (ImageView) view.findViewById(R.id.rc_img);
                holder.layoutPlayAndPause = (RelativeLayout) view.findViewById(R.id.layout_start_stop);
                holder.seek_bar = (CustomSeekBar) view.findViewById(R.id.seek_bar);
                // The seek bar remembers its row position. The progress timer compares the message
                // at that position to the one it plays, so a recycled row does not show another
                // clip's progress.
                holder.seek_bar.setTag(position);
                holder.et_chat_record_title = (TextView) view.findViewById(R.id.et_chat_record_title);
                holder.et_chat_record_detail = (TextView) view.findViewById(R.id.et_chat_record_detail);
                holder.forward_chat_history_text = (TextView) view.findViewById(R.id.forward_chat_history_text);
                holder.et_chat_record_divider = view.findViewById(R.id.et_chat_record_divider);
                holder.et_txt_img_title = (TextView) view.findViewById(R.id.et_txt_img_title);
                holder.et_txt_img_subtitle = (TextView) view.findViewById(R.id.et_txt_img_subtitle);
                holder.et_txt_img_content = (TextView) view.findViewById(R.id.et_txt_img_content);
                holder.et_txt_img_check_detail = view.findViewById(R.id.et_txt_img_check_detail);
                holder.et_txt_img = (RoundedImageView) view.findViewById(R.id.et_txt_img);
                holder.et_txt_img_list = (RecyclerView) view.findViewById(R.id.et_txt_img_list);
                holder.et_check_folded = view.findViewById(R.id.et_check_folded);
                holder.et_tv_left_pages = (TextView) view.findViewById(R.id.et_tv_left_pages);
                holder.et_entity_icon = (ImageView) view.findViewById(R.id.et_entity_icon);
                holder.et_tv_entity_name = (TextView) view.findViewById(R.id.et_tv_entity_name);
                holder.et_tv_entity_type = (TextView) view.findViewById(R.id.et_tv_entity_type);
                holder.et_group_icon = (ImageView) view.findViewById(R.id.et_group_icon);
                holder.et_content_detail = view.findViewById(R.id.et_content_detail);
                holder.ding_tv_content = view.findViewById(R.id.ding_tv_content);
                holder.message_ding_bottom_text = view.findViewById(R.id.message_ding_bottom_text);
                holder.ding_receive_text = view.findViewById(R.id.ding_receive_text);
                holder.ding_not_receive_text = view.findViewById(R.id.ding_not_receive_text);
                holder.ding_receive_people_value = view.findViewById(R.id.ding_receive_people_value);
                holder.ding_not_receive_people_value = view.findViewById(R.id.ding_not_receive_people_value);
                holder.ding_receive_people_icon = view.findViewById(R.id.ding_receive_people_icon);
                holder.ding_not_receive_people_icon = view.findViewById(R.id.ding_not_receive_people_icon);
                holder.progressWheel = view.findViewById(R.id.progressWheel);
                holder.ding_right_layout = view.findViewById(R.id.ding_right_layout);
                holder.ding_confirm_tv = view.findViewById(R.id.ding_confirm_tv);
                holder.ding_right = view.findViewById(R.id.ding_right);
                holder.ding_icon = view.findViewById(R.id.ding_icon);
                holder.et_notice_content = view.findViewById(R.id.et_notice_content);
                holder.et_notice_icon = view.findViewById(R.id.et_notice_icon);
                holder.tv_notice_tip = view.findViewById(R.id.tv_notice_tip);
                holder.tv_notice_name = view.findViewById(R.id.tv_notice_name);
                holder.ll_notice_extra = view.findViewById(R.id.ll_notice_extra);
                holder.et_tv_layout = view.findViewById(R.id.et_tv_layout);
                holder.iv_topic_icon = view.findViewById(R.id.iv_topic_icon);
                holder.ll_topic_detail = view.findViewById(R.id.ll_topic_detail);
                holder.tv_topic_title = view.findViewById(R.id.tv_topic_title);
                holder.topic_count = view.findViewById(R.id.topic_count);
                holder.status_title_tv = view.findViewById(R.id.status_title_tv);
                holder.discuss_people_count_title_tv = view.findViewById(R.id.discuss_people_count_title_tv);
                holder.status_tv = view.findViewById(R.id.status_tv);
                holder.et_rich_txt_layout = view.findViewById(R.id.et_rich_txt_layout);
                holder.et_rich_content = (ExpandLinearLayout) view.findViewById(R.id.et_rich_content);
                holder.rl_expend = view.findViewById(R.id.rl_expend);
                holder.iv_expand_icon = (ImageView) view.findViewById(R.id.iv_expand_icon);
                holder.tv_expend = (TextView) view.findViewById(R.id.tv_expend);
                holder.et_group_solitaire_content = view.findViewById(R.id.et_group_solitaire_content);
                holder.et_chat_solitaire_name = view.findViewById(R.id.et_chat_solitaire_name);
                holder.et_chat_initiator_name = view.findViewById(R.id.et_chat_initiator_name);
                holder.et_chat_initiator_first = view.findViewById(R.id.et_chat_initiator_first);
                holder.et_chat_initiator_second = view.findViewById(R.id.et_chat_initiator_second);
                holder.et_chat_initiator_third = view.findViewById(R.id.et_chat_initiator_third);
                holder.group_solitaire_icon_tv = view.findViewById(R.id.group_solitaire_icon_tv);
                holder.gs_line1 = view.findViewById(R.id.gs_line1);
                holder.gs_line2 = view.findViewById(R.id.gs_line2);
                holder.replyContainer = view.findViewById(R.id.et_reply_container);
                holder.replyDivider = view.findViewById(R.id.et_reply_divider);
                holder.replyLayout = view.findViewById(R.id.et_reply_layout);
                // One ReplyView per row, built on the row's reply layout and reused when the row
                // is recycled.
                holder.replyView = new ReplyView(mContext, holder.replyLayout, true);
                holder.rich_replyContainer = view.findViewById(R.id.et_rich_reply_container);
                holder.rich_replyDivider = view.findViewById(R.id.et_rich_reply_divider);
                holder.rich_replyLayout = view.findViewById(R.id.et_rich_reply_layout);
                holder.rich_replyView = new ReplyView(mContext, holder.rich_replyLayout, true);
                holder.et_link_content = view.findViewById(R.id.et_link_content);
                holder.et_link_title_layout = view.findViewById(R.id.et_link_title_layout);
                holder.et_link_img = view.findViewById(R.id.et_link_img);
                holder.et_link_title_tv = view.findViewById(R.id.et_link_title_tv);
                holder.et_link_desc_tv = view.findViewById(R.id.et_link_desc_tv);
                holder.et_link_divide = view.findViewById(R.id.et_link_divide);
                holder.et_link_layout = view.findViewById(R.id.et_link_layout);
                holder.et_link_tv = view.findViewById(R.id.et_link_tv);
                holder.et_link_copy_img = view.findViewById(R.id.et_link_copy_img);
                holder.et_loading_divide = view.findViewById(R.id.et_loading_divide);
                holder.et_loading_tv = view.findViewById(R.id.et_loading_tv);
                holder.et_audio_layout = view.findViewById(R.id.et_audio_layout);
                holder.ivIcon = view.findViewById(R.id.et_av_call_iv_icon);
                holder.tvMsg = view.findViewById(R.id.et_av_call_tv_msg);
                holder.tvRecall = view.findViewById(R.id.et_av_call_tv_recall);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // A recycled row gets its new position before the timer's next tick reads it.
                holder.seek_bar.setTag(position);
            }
            UIMessage message = searchMsgData.get(position);
            // A null sender throws here; the exception is logged and binding continues with the
            // other fields.
            try {
                UserInfo sender = message.sender;
                holder.title.setText(sender.getName());//消息发送方的姓名
                String msgTime = TimeUtils.millis2String(message.time);
                holder.tv_time.setText(msgTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Message-type codes used by the branches below. onMessageClick's own comments label
            // 2, 7 and 8, and both 16 and 18 use the call card.
            boolean isImage = message.messageType == 2;
            boolean isVideo = message.messageType == 7;
            boolean isFile = message.messageType == 4;
            boolean isLocation = message.messageType == 5;
            boolean isVoice = message.messageType == 3;
            boolean isText = message.messageType == 1;
            boolean isChatRecord = message.messageType == 17;
            boolean isRichTxtImg = message.messageType == 6;
            boolean isEntityMsg = message.messageType == 8;
            boolean isGroupShareMsg = message.messageType == 20;
            boolean isExpressionMsg = message.messageType == 21;
            boolean isNotice = message.messageType == 19;
            boolean isRichText = message.messageType == 26;
            boolean isGroupSolitaire = message.messageType == 24;
            boolean isCall = message.messageType == 16 || message.messageType == 18;
            //对消息进行统一的处理
            WeaverIMClient.addSourceDataToUiMessage(message, chatTarget);

            // addSourceDataToUiMessage runs before these fields are read. With no bubble color,
            // the text counts as light.
            boolean lightText = message != null && message.bubbleColor != 0 ? ColorUtils.isLightColor(message.bubbleColor) : true;
            // Tapping anywhere else on the row jumps to this message inside its conversation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, message.id);
                }
            });
            // The iv_e9 view is shown only when the message's em field equals "1".
            if (message.message != null && "1".equals(message.message.getEm())) {
                holder.iv_e9.setVisibility(View.VISIBLE);
            } else {
                holder.iv_e9.setVisibility(View.GONE);
            }

            // The robot badge starts hidden; renderMessageSender shows it again for robot senders.
            holder.et_robot.setVisibility(View.GONE);

            // These per-type toggles run on every bind, so a recycled row never keeps the
            // container of its previous type.
            if (isImage || isVideo) {
                holder.et_img_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_img_layout.setVisibility(View.GONE);
            }
            if (isExpressionMsg) {
                holder.et_expression_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_expression_layout.setVisibility(View.GONE);
            }
            if (isCall) {
                holder.et_audio_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_audio_layout.setVisibility(View.GONE);
            }

            // The text bubble is hidden up front for the media and card types. The branches below
            // hide it again for the others that do not use it.
            if ((isImage || isVideo || isFile || isLocation || isVoice || isChatRecord
                    || isRichTxtImg || isEntityMsg || isGroupShareMsg || isRichText)) {
                holder.et_tv_layout.setVisibility(View.GONE);
            } else {
                holder.et_tv_layout.setVisibility(View.VISIBLE);
            }

            if (isVideo) {
                holder.et_video_play.setVisibility(View.VISIBLE);
            } else {
                holder.et_video_play.setVisibility(View.GONE);
            }

            if (isLocation) {
                holder.et_location_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_location_content.setVisibility(View.GONE);
            }
            if (isFile) {
                holder.et_file_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_file_content.setVisibility(View.GONE);
            }
            if (isVoice) {
                holder.et_root_voice.setVisibility(View.VISIBLE);
            } else {
                holder.et_root_voice.setVisibility(View.GONE);
            }
            if (isChatRecord) {
                holder.et_chat_record_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_chat_record_content.setVisibility(View.GONE);
            }
            if (isRichTxtImg) {
                holder.et_txt_img_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_txt_img_layout.setVisibility(View.GONE);
            }
            if (isEntityMsg) {
                holder.et_entity_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_entity_content.setVisibility(View.GONE);
            }
            if (isGroupShareMsg) {
                holder.et_group_share.setVisibility(View.VISIBLE);
            } else {
                holder.et_group_share.setVisibility(View.GONE);
            }
            if (isNotice) {
                holder.et_notice_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_notice_content.setVisibility(View.GONE);
            }
            if (isRichText) {
                holder.et_rich_txt_layout.setVisibility(View.VISIBLE);
            } else {
                holder.et_rich_txt_layout.setVisibility(View.GONE);
            }
            if (isGroupSolitaire) {
                holder.et_group_solitaire_content.setVisibility(View.VISIBLE);
            } else {
                holder.et_group_solitaire_content.setVisibility(View.GONE);
            }
            // The link card starts hidden; only the link branch shows it.
            holder.et_link_content.setVisibility(View.GONE);

            // Resets the text size, color and bubble background that other types change, so a
            // recycled row starts from defaults.
            TextMessageLayout tvMsgLayout = (TextMessageLayout) holder.et_ding_layout;
            holder.et_tv_content.setTextSize(16);
            holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
            RoundViewDelegate roundViewDelegate = holder.et_tv_layout.getDelegate();
            roundViewDelegate.setBackgroundColor(Color.WHITE);

            // Call messages show an audio or video icon by type 16 or 18, and the content line
            // only when content is present.
            if (isCall) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);

                if (TextUtils.isEmpty(message.content)) {
                    holder.tvMsg.setVisibility(View.GONE);
                } else {
                    holder.tvMsg.setVisibility(View.VISIBLE);
                    holder.tvMsg.setText(message.content);
                }

                holder.ivIcon.setImageResource(message.messageType == 16 ? R.drawable.et_ic_audio_chat_msg : R.drawable.et_ic_video_chat_msg);
                // The recall button appears only when needRecall is set. Its label depends on
                // whether the logged-in user sent the call.
                holder.tvRecall.setVisibility(message.needRecall ? View.VISIBLE : View.GONE);
                holder.tvRecall.setTextColor(themeUtils.getColorPrimary());
                holder.tvRecall.setText(message.sender.isLoginUser() ? R.string.et_click_to_recall : R.string.et_click_to_call_back);
                holder.tvRecall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a new click handler with the host activity on each tap.
                        MessageClickHandler messageClickHandler = new MessageClickHandler(activity, chatTarget);
                        messageClickHandler.onMessageClick(v, message, chatTarget);
                    }
                });
            } else if (isNotice) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                // A notice from a different group than this conversation gets its own tip label,
                // chosen by comparing group ids.
                if (chatTarget != null && !Objects.equals(chatTarget.getGroupId(), message.n_groupId)) {
                    holder.tv_notice_tip.setText(LanguageUtil.getTextFromId( "107391", "群聊的公告"));
                } else {
                    holder.tv_notice_tip.setText(LanguageUtil.getTextFromId( "41560", "群公告"));
                }
                holder.tv_notice_tip.setTextColor(themeUtils.getColorPrimary());
                holder.et_notice_icon.setColorFilter(themeUtils.getColorPrimary());
                // Removes attachments left over from a recycled row before adding this notice's
                // items.
                holder.ll_notice_extra.removeAllViews();
                List<Aus> atUserList = message.n_aus;
                // Notices with @ users render clickable links, which is why LinkMovementMethod is
                // set first.
                if (atUserList != null && !atUserList.isEmpty()) {
                    holder.tv_notice_name.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tv_notice_name.setText(RenderUtils.renderReadableAtLink(mContext,null,new SpannableString(message.content),message.atLinkList, new LinkColorProvider() {
                        @Override
                        public int getLinkColor(AtLink atLink) {
                            return ImThemeUtils.getPrimaryColor(mContext);
                        }
                    },null,message));
                } else {
                    holder.tv_notice_name.setText(message.content);
                }
                List<RelatedItem> related = message.n_related;
                // Two passes: png, jpg and gif attachments come first as images, then every other
                // attachment as a file line, whatever their order in the list.
                if (related != null && !related.isEmpty()) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.LEFT;
                    for (int i = 0; i < related.size(); i++) {
                        RelatedItem item = related.get(i);
                        String ext = item.getExt();
                        if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                            ImageView imageView = new ImageView(mContext);
                            int h = item.getH();
                            int w = item.getW();
                            imageView.setPadding(0, 10, 0, 10);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIMessage relatedMsg = new UIMessage();
                                    relatedMsg.messageType = 2;
                                    relatedMsg.fileId = item.getSrc();
                                    // The size string is parsed with Long.parseLong, which throws
                                    // on empty or non-numeric input.
                                    relatedMsg.fileLength = Long.parseLong(item.getS());
                                    relatedMsg.sourceStr = message.sourceStr;
                                    relatedMsg.third = message.third;
                                    if (!TextUtils.isEmpty(item.getSysid())) {
                                        relatedMsg.weaOaId = item.getSysid();
                                    } else {
                                        relatedMsg.weaOaId = message.weaOaId;
                                    }
                                    onMessageClick(v, relatedMsg);
                                }
                            });
                            // A width or height of 0 becomes 100 px for Glide's override size.
                            h = h == 0 ? 100 : h;
                            w = w == 0 ? 100 : w;
                            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                            // An attachment's own sysid replaces the weaOaId parameter for its
                            // image URL.
                            if (!TextUtils.isEmpty(item.getSysid())) {
                                params.put("weaOaId", item.getSysid());
                            }
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(item.getSrc(), params))
                                    .override(w, h)
                                    .error(R.drawable.et_ic_failure_image)
                                    .into(imageView);
                            holder.ll_notice_extra.addView(imageView, layoutParams);
                        }
                    }
                    for (int i = 0; i < related.size(); i++) {
                        RelatedItem item = related.get(i);
                        String ext = item.getExt();
                        if (!("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext))) {
                            TextView textView = new TextView(mContext);
                            textView.setTop(15);
                            textView.setPadding(0, 15, 0, 12);
                            textView.setText(item.getNm());
                            textView.setTextSize(14);
                            textView.setTextColor(Color.parseColor("#FF666666"));
                            int fileIcon = ResourcesUtils.getFileIconByName(item.getNm());
                            Drawable leftDrawable = mContext.getDrawable(fileIcon);
                            // File icons use fixed 35x45 px bounds and a 10 px gap to the text.
                            leftDrawable.setBounds(0, 0, 35, 45);
                            textView.setCompoundDrawables(leftDrawable, null, null, null);
                            textView.setCompoundDrawablePadding(10);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIMessage relatedMsg = new UIMessage();
                                    relatedMsg.messageType = 4;
                                    relatedMsg.id = message.id;
                                    relatedMsg.fileId = item.getSrc();
                                    relatedMsg.entityName = item.getNm();
                                    relatedMsg.sourceStr = message.sourceStr;
                                    relatedMsg.third = message.third;
                                    if (!TextUtils.isEmpty(item.getSysid())) {
                                        relatedMsg.weaOaId = item.getSysid();
                                    } else {
                                        relatedMsg.weaOaId = message.weaOaId;
                                    }
                                    onMessageClick(v, relatedMsg);
                                }
                            });
                            holder.ll_notice_extra.addView(textView);
                        }
                    }
                }
            } else if (isExpressionMsg) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);

                //显示图片
                ViewGroup.LayoutParams expParams = holder.et_exp_content.getLayoutParams();
                // The expression image is sized by getImageScaleSize. Without a source it falls
                // back to a 200 dp square with the error image.
                float[] imgSize = ImageUtils.getImageScaleSize(true, message.expImg.width, message.expImg.hight);
                expParams.width = (int) imgSize[0];
                expParams.height = (int) imgSize[1];
                if (!TextUtils.isEmpty(message.expImg.src)) {
                    HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                    String imgPath = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src, params);
                    Glide.with(holder.et_exp_content).load(imgPath).error(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default).into(holder.et_exp_content);
                } else {
                    expParams.width = DensityUtils.dp2px(200);
                    expParams.height = DensityUtils.dp2px(200);
                    holder.et_exp_content.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default);
                }
                holder.et_exp_content.setLayoutParams(expParams);
            } else if (isImage || isVideo) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                ImageView imgView = holder.et_img_content;
                ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
                // Scaled size first, then each side raised to at least minImgWidth; for example
                // 20x300 becomes 40x300 when minImgWidth is 40.
                float[] imgSize = ImageUtils.getImageScaleSize(true, message.imgWidth, message.imgHeight);
                imgParams.width = (int) imgSize[0];
                imgParams.height = (int) imgSize[1];
                imgParams.width = imgParams.width < minImgWidth ? minImgWidth : imgParams.width;
                imgParams.height = imgParams.height < minImgWidth ? minImgWidth : imgParams.height;

                if (!TextUtils.isEmpty(message.fileId)) {
                    HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
                    String imgPath;
                    if (isVideo) {
                        imgPath = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, params);
                    } else {
                        // GIF and WebP images load the original URL, while other images and video
                        // thumbnails load a thumbnail URL.
                        if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif") || message.entityName.toLowerCase().endsWith(".webp"))
                        ) {
                            imgPath = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, params);
                        } else
                            imgPath = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId, params);
                    }
                    // The plain request puts the picture into the view. The second request, with
                    // rounded WebP corners, only switches the scale type: FIT_XY when ready, and
                    // FIT_CENTER with the error drawable on failure.
                    RequestBuilder requestBuilder = GlideApp.with(imgView).load(imgPath).fallback(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default);
                    requestBuilder.into(imgView);//显示静态图
                    //webp动图使用圆角
                    RequestBuilder webpBuilder = (RequestBuilder) requestBuilder.optionalTransform(WebpDrawable.class,
                            new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))));
                    webpBuilder.into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imgView.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                } else {
                    // Without a fileId the image becomes a 200 dp square error picture.
                    imgParams.width = DensityUtils.dp2px(200);
                    imgParams.height = DensityUtils.dp2px(200);
                    imgView.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_default);
                }
                imgView.setLayoutParams(imgParams);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessageClick(v, message);
                    }
                });
            } else if (isLocation) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.et_tv_location_title.setText(message.locationTitle);
                // Uses locationContent as the fallback text when the message has no content of its
                // own.
                setColorKeyView(message, holder.et_tv_location_detail, message.locationContent);
                GlideApp.with(mContext).load(message.locationImg).into(holder.et_location_img);
                holder.et_location_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageClickHandler.onMessageClick(v, message);
                    }
                });
            } else if (isFile) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);

                TextView tev_file_preview = holder.tev_file_preview;
                if (tev_file_preview != null) {
                    View viewLine = holder.view_line;
                    // The preview label and its divider show only when preview is allowed; a
                    // non-zero theme color recolors the label.
                    if (!message.isCanPreview) {
                        viewLine.setVisibility(View.GONE);
                        tev_file_preview.setVisibility(View.GONE);
                    } else {
                        viewLine.setVisibility(View.VISIBLE);
                        tev_file_preview.setVisibility(View.VISIBLE);
                        try {
                            if (message.themeColor != 0)
                                tev_file_preview.setTextColor(message.themeColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // entityIcon must be a Uri whose path, after its leading slash, is a numeric
                // resource id; a path of "/2131230900" gives 2131230900. Other values make
                // parseInt throw.
                holder.et_file_icon.setImageDrawable(ContextCompat.getDrawable(mContext,
                        Integer.parseInt(message.entityIcon.getPath().substring(1))));
                setColorKeyView(message, holder.et_tv_file_name, message.entityName);
                holder.et_tv_file_length.setText(FileUtils.byte2FitMemorySize(message.fileLength));
                holder.et_file_progress.setVisibility(View.GONE);
                holder.file_content_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessageClick(v, message);
                    }
                });
            } else if (isVoice) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                RoundRelativeLayout voiceLayout = holder.et_voice_content;
                // A clip played to its end restarts from 0 on the next bind.
                if (message.playTime >= message.duration) {
                    message.playTime = 0;
                }
                String timeValue = "";
                // Before playback starts the label shows the total duration, otherwise the played
                // position. Both are in milliseconds and shown as whole seconds.
                if (message.playTime <= 0) {
                    timeValue = getFormatPlayTime(message.duration);
                    holder.rc_time.setText(timeValue);
                    holder.seek_bar.setProgress(0);
                } else {
                    timeValue = getFormatPlayTime(message.playTime);
                    holder.rc_time.setText(timeValue);
                    holder.seek_bar.setProgress((int) message.playTime);
                }
                holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                holder.rc_time.setTextColor(mContext.getColor(lightText ? com.zalmevel.app.imkit.R.color.black1 : com.zalmevel.app.imkit.R.color.white));
                // Tints the voice bubble like a text bubble, white when there is no bubble color.
                tintBubbleView(message, holder.et_voice_content.getDelegate());
                try {
                    // A light bubble gets primary-color controls on a pale track. A dark bubble
                    // gets white controls on a translucent white track. The cast assumes the
                    // progress drawable is a LayerDrawable with track at index 0 and progress at
                    // index 1.
                    int primaryColor = ThemeUtils.getColorPrimary(mContext);
                    if (primaryColor != 0) {
                        holder.layoutPlayAndPause.setBackground(getGradientDrawable(primaryColor, lightText));
                        holder.seek_bar.getThumb().setColorFilter((lightText) ? primaryColor : Color.WHITE, PorterDuff.Mode.SRC);
                        LayerDrawable layerDrawable = (LayerDrawable) holder.seek_bar.getProgressDrawable();
                        Drawable backgroundDrawable = layerDrawable.getDrawable(0);
                        Drawable progressDrawable = layerDrawable.getDrawable(1);
                        backgroundDrawable.setColorFilter(Color.parseColor((lightText) ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                        progressDrawable.setColorFilter((!lightText) ? Color.WHITE : primaryColor, PorterDuff.Mode.SRC);
                        // The play icon takes the bubble color only on a dark custom bubble;
                        // otherwise it is white.
                        if (message.bubbleColor != 0 && !lightText) {
                            holder.playStates.setColorFilter(message.bubbleColor, PorterDuff.Mode.SRC_IN);
                        } else {
                            holder.playStates.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When this row's local file is the one currently playing, the shared player is
                // taken into the fragment field. Its position is shown right away, and the
                // listener is re-registered so callbacks update this row instead of an old
                // recycled one.
                Uri uri = AudioPlayManager.getInstance().getPlayingUri();
                if (uri != null && message.file != null && Uri.parse("file://" + message.file).equals(uri)) {
                    mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                    if (mediaPlayer != null) {
                        //如果正在播放
                        int currentPos = mediaPlayer.getCurrentPosition();
                        String value = getFormatPlayTime(currentPos);
                        holder.seek_bar.setProgress(currentPos);
                        holder.rc_time.setText(value);

                        AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                            @Override
                            public void onStart(Uri playUri) {
                                holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                            }

                            @Override
                            public void onStop(Uri playUri) {
                                holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void onComplete(Uri playUri) {
                                // On completion the timer stops, the player rewinds to 0 and the
                                // row resets its progress and icon.
                                stopTimer();
                                final MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo(0);
                                    message.playTime = 0;
                                    holder.seek_bar.setProgress(0);
                                }
                                holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void getProgress(MediaPlayer player, Uri playUri) {
                                // Replaces the fragment's player reference. A non-zero seek-bar
                                // position is applied before the timer restarts.
                                mediaPlayer = player;
                                int playTime = holder.seek_bar.getProgress();
                                //如果点击进度，并且进度大于0，则直接调整
                                if (playTime != 0) {
                                    mediaPlayer.seekTo(playTime);
                                }
                                //如果当前有正在播放的则停止播放
                                stopTimer();
                                setProgress(player, holder, message);
                            }

                            @Override
                            public void onPause(Uri playUri) {
                                holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void onError() {
                                AppToast.toastShort(LanguageUtil.getTextFromId(
                                        "219256", "网络异常或接口请求失败"));
                            }
                        });

                        // Only a playing player restarts the 300 ms timer for this row; a paused
                        // one just shows the play icon.
                        if (mediaPlayer.isPlaying()) {
                            stopTimer();
                            holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                            setProgress(mediaPlayer, holder, message);
                        } else {
                            holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                        }
                    }
                }
                // The label width is measured with one extra "0" plus 10 px of padding, and 20 px
                // more for clips of 60 s or longer, which have one more digit.
                TextPaint textPaint = holder.rc_time.getPaint();
                final int PADING_LEFT_RIGHT = 10;
                int paddingHorizontal = PADING_LEFT_RIGHT;
                if (message.duration >= 60000) {
                    paddingHorizontal += PADING_LEFT_RIGHT * 2;
                }
                int text_width = (int) Layout.getDesiredWidth(holder.rc_time.getText().toString() + "0", 0, holder.rc_time.getText().length() + 1, textPaint) + paddingHorizontal;

                int ScreenWidth = ScreenUtils.getScreenWidth();
                int maxWidth = DensityUtils.dp2px(130);
                int limitWidth = DensityUtils.dp2px(300);
                int imgIconMargin = SizeUtils.dp2px(6 + 60);
                // Space left for the seek bar. Example on a 1080 px screen at 3x density: min(1080
                // - 390, 900) - 198 - 60 for a 60 px label gives 432 px.
                int endDistance = Math.min((ScreenWidth - maxWidth), limitWidth) - imgIconMargin - text_width;
                //                                         最小宽度
                final int MIN_WIDTH = DensityUtils.dp2px(30);
                // Progress is in milliseconds, so the maximum is the duration in milliseconds.
                holder.seek_bar.setMax((int) message.duration);
                // About 20 px per second of audio. With the 432 px example, 15 s gives 300 px, 30
                // s gives 600 px and is cut to 432 - 33 = 399 px, and 1 s gives 20 px and is
                // raised to 30 dp.
                int seekBarWidth = (int) (20 * message.duration / 1000);
                int voiceLayoutWidth;
                if (seekBarWidth > endDistance) {
                    seekBarWidth = endDistance - DensityUtils.dp2px(11);//留白11dp
                } else if (seekBarWidth < MIN_WIDTH) {
                    seekBarWidth = MIN_WIDTH;
                }
                holder.seek_bar.getLayoutParams().width = seekBarWidth;
                // The bubble width is the seek bar plus the 66 dp icon area plus the label width.
                voiceLayoutWidth = seekBarWidth + imgIconMargin + text_width;
                voiceLayout.getLayoutParams().width = voiceLayoutWidth;

                // Tapping the bubble downloads the clip if needed and plays it from the seek-bar
                // position.
                voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(holder, message);
                    }
                });

                holder.seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        seekBar.setProgress(progress);
                    }

                    // Dragging stops current playback when this fragment has seen a player.
                    // Releasing starts playback again, and the getProgress callback seeks to the
                    // dragged position.
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (mediaPlayer != null) {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                        holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        playVoice(holder, message);
                    }
                });
            } else if (isChatRecord) {
                // Chat-record cards list one line per record as "sender:summary". Rich-text
                // records use their content with newlines removed.
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                final TextView originTitle = holder.et_chat_record_title;
                final TextView originDetail = holder.et_chat_record_detail;
                holder.forward_chat_history_text.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));
                final View divider = holder.et_chat_record_divider;

                // The title line is hidden when the record has no title.
                if(TextUtils.isEmpty(message.chatRecordTitle)){
                    originTitle.setVisibility(View.GONE);
                }else{
                    originTitle.setVisibility(View.VISIBLE);
                    originTitle.setText(message.chatRecordTitle);
                }

                StringBuilder sb = new StringBuilder();
                for (UIChatRecord chatRecord : message.chatRecordList) {
                    String line = chatRecord.sender.getName() + ":" + IMUtils.getMessageSummary(chatRecord);
                    if (chatRecord.messageType == 26
                    && !TextUtils.isEmpty(chatRecord.content)) {
                        line = chatRecord.sender.getName() + ":" + chatRecord.content.replaceAll("\n", "");
                    }

                    int maxWidth = SizeUtils.dp2px(190);
                    int length = 1;
                    Paint p = originDetail.getPaint();
                    // Grows the prefix until it no longer fits in 190 dp or covers the whole line.
                    // length - 1 is the longest prefix that fits, and "..." is added only when the
                    // line was cut.
                    while (length <= line.length() && p.measureText(line, 0, length) <= maxWidth) {
                        length++;
                    }
                    line = line.substring(0, length - 1) + (length <= line.length() ? "..." : "");
                    sb.append(line);
                    // Adds a newline unless the line already ends with one; the trailing newline
                    // is removed after the loop when the list is not empty.
                    if ('\n' != sb.charAt(sb.length() - 1)) {
                        sb.append("\n");
                    }
                }

                if(!message.chatRecordList.isEmpty()) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                originDetail.setText(sb);
                // Measures both texts at natural width with a height spec of 0, which is
                // UNSPECIFIED. The divider then spans the wider of the two.
                originDetail.measure(wrapContentSpec, 0);
                originTitle.measure(wrapContentSpec, 0);
                ViewGroup.LayoutParams lp = divider.getLayoutParams();
                lp.width = Math.max(originTitle.getMeasuredWidth(), originDetail.getMeasuredWidth());
                divider.setLayoutParams(lp);
            } else if (isRichTxtImg) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                // A new adapter is made on each bind, so the item-click listener always refers to
                // this message's list.
                TxtImgAdapter mAdapter = new TxtImgAdapter(message);
                final View layout = holder.et_txt_img_layout;
                final TextView mTitle = holder.et_txt_img_title;
                final TextView mSubtitle = holder.et_txt_img_subtitle;
                final TextView mContent = holder.et_txt_img_content;
                final View mCheckDetail = holder.et_txt_img_check_detail;
                final RoundedImageView mImg = holder.et_txt_img;
                RecyclerView mList = holder.et_txt_img_list;
                mList.setAdapter(mAdapter);

                mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        UITxtImgMessage data = (UITxtImgMessage) mAdapter.getItem(position);
                        if (data != null) {
                            IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (iAppLandModeService != null) {
                                iAppLandModeService.startWebView((Activity) (mContext), data.url);
                            }
                        }
                    }
                });
                final View checkFolded = holder.et_check_folded;
                // Expanding a folded list shows every item and hides the expand control.
                checkFolded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.setNewData(message.txtImgMessageList);
                        checkFolded.setVisibility(View.GONE);
                    }
                });
                TextView tvLeftPages = holder.et_tv_left_pages;

                layout.setVisibility(View.VISIBLE);
                mTitle.setText(message.txtImgTitle);//标题
                mSubtitle.setText(message.txtImgSubtitle);//副标题
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
                // Without an image, the title sits 8 dp from the top; with one, 20 dp.
                if (TextUtils.isEmpty(message.fileId)) {
                    mImg.setVisibility(View.GONE);
                    params.topMargin = DensityUtils.dp2px(8);
                } else {
                    params.topMargin = DensityUtils.dp2px(20);
                    mImg.setVisibility(View.VISIBLE);
                    // A fileId that already starts with "http", in any case, is used as the URL
                    // directly. Otherwise an origin URL is built from it.
                    String imgPath = null;
                    //fileId本身就是在线地址时直接使用
                    if (message.fileId.toLowerCase().startsWith("http")) {
                        imgPath = message.fileId;
                    } else {
                        HashMap<String, String> params_map = WeaverIMClient.getParamsFromMsg(message);
                        imgPath = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, params_map);
                    }

                    RequestOptions requestOptions = new RequestOptions().error(com.zalmevel.app.imkit.R.drawable.et_ic_image_error_big);
                    final RequestBuilder<Drawable> thumbnail = GlideApp.with(mContext)
                            .load(imgPath).apply(requestOptions).transform(new RoundedCorners(DensityUtils.dp2px(4)))
                            .fallback(com.zalmevel.app.imkit.R.drawable.et_holder_txt_img);
                    // The target sets the image itself: FIT_CENTER when loaded, and CENTER with
                    // the error drawable on failure.
                    thumbnail.into(new CustomTarget<Drawable>() {

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mImg.setScaleType(ImageView.ScaleType.CENTER);
                            mImg.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mImg.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                    });
                }

                if (TextUtils.isEmpty(message.txtImgTitle)) {
                    mTitle.setVisibility(View.GONE);
                } else {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(message.txtImgTitle);
                }
                if (TextUtils.isEmpty(message.txtImgSubtitle)) {
                    mSubtitle.setVisibility(View.GONE);
                } else {
                    mSubtitle.setVisibility(View.VISIBLE);
                    mSubtitle.setText(message.txtImgSubtitle);
                }
                if (TextUtils.isEmpty(message.txtImgContent)) {
                    mContent.setVisibility(View.GONE);
                } else {
                    mContent.setVisibility(View.VISIBLE);
                    mContent.setText(message.txtImgContent);
                }

                // The "check detail" line shows only for a single item with a URL, that is when
                // there is no sub-list.
                boolean hasList = message.txtImgMessageList != null && !message.txtImgMessageList.isEmpty();
                if (!TextUtils.isEmpty(message.txtImgUrl) && !hasList) {
                    mCheckDetail.setVisibility(View.VISIBLE);
                } else {
                    mCheckDetail.setVisibility(View.GONE);
                }

                if (hasList) {
                    // More than five items shows the first five plus a label with the rest; for
                    // example, 8 items show 5 and a count of 3.
                    if (5 < message.txtImgMessageList.size()) {
                        mAdapter.setNewData(message.txtImgMessageList.subList(0, 5));
                        checkFolded.setVisibility(View.VISIBLE);
                        tvLeftPages.setText(String.format(mContext.getString(R.string.et_left_pages_with_count), message.txtImgMessageList.size() - 5));
                    } else {
                        mAdapter.setNewData(message.txtImgMessageList);
                        checkFolded.setVisibility(View.GONE);
                    }
                } else {
                    // Clears items left from a recycled row.
                    mAdapter.setNewData(null);
                    checkFolded.setVisibility(View.GONE);
                }
            } else if (isEntityMsg) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                ImageView imgEntity = holder.et_entity_icon;
                TextView tvEntityName = holder.et_tv_entity_name;
                // Removes any movement method set on a previous bind, so the name is not
                // link-clickable.
                tvEntityName.setMovementMethod(null);

                TextView tvEntityType = holder.et_tv_entity_type;
                if (message.entityIcon == null) {
                    imgEntity.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_default_entity);
                } else {
                    GlideApp.with(mContext).load(message.entityIcon).placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_entity)
                            .error(com.zalmevel.app.imkit.R.drawable.et_ic_default_entity).into(imgEntity);
                }
                // The type label is entityType when present, otherwise a name looked up from the
                // numeric entityImType.
                String typeName = message.entityType != null ? message.entityType : IMUtils.getEntityTypeName(message.entityImType + "");
                tvEntityType.setText(typeName);

                setColorKeyView(message, tvEntityName, message.entityName);

                holder.et_entity_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessageClick(v, message);
                    }
                });

            } else if (isGroupShareMsg) {

                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.ll_topic_detail.setVisibility(View.GONE);

                ImageView et_group_icon = holder.et_group_icon;
                TextView et_tv_groupshare_title = holder.et_tv_groupshare_title;
                TextView tvGroupSharetitle2 = holder.et_tv_groupshare_title2;
                TextView et_groupshare_type = holder.et_groupshare_type;
                LinearLayout ll_user_layout = holder.ll_user_layout;
                TextView tv_user_name = holder.tv_user_name;
                TextView tv_user_postion = holder.tv_user_postion;
                tv_user_postion.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
                RoundedImageView et_image = holder.et_image;

                // share_type 1 renders a business card, 2 a shared topic, and any other value a
                // group invitation.
                switch (message.msgShareData.share_type) {
                    case 1:// 分享名片
                        holder.ll_topic_detail.setVisibility(View.GONE);
                        holder.tv_topic_title.setVisibility(View.GONE);
                        ll_user_layout.setVisibility(View.VISIBLE);
                        et_tv_groupshare_title.setVisibility(View.GONE);
                        tvGroupSharetitle2.setVisibility(View.GONE);
                        et_groupshare_type.setVisibility(View.VISIBLE);
                        et_group_icon.setVisibility(View.VISIBLE);

                        et_groupshare_type.setText(LanguageUtil.getTextFromId( "87574", "名片"));
                        // Uses the cached user when present. Otherwise it shows a placeholder
                        // avatar and fetches the user, falling back to the shared name if the
                        // fetch fails.
                        UserInfo uInfo = AppCache.getCachedUserDetail(message.msgShareData.u_cid, message.msgShareData.u_uid);
                        if (uInfo != null) {
                            initUserView(uInfo, tv_user_name, tv_user_postion, et_image);
                        } else {
                            et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                            WeaverIMClient.getUserInfoProvider().getUserInfo((new User(message.msgShareData.u_cid, message.msgShareData.u_uid))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    initUserView(userInfo, tv_user_name, tv_user_postion, et_image);
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    tv_user_name.setText(message.msgShareData.u_name);
                                }
                            });
                        }
                        et_group_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_user_share);

                        ll_user_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });

                        break;
                    case 2:// 分享话题
                        holder.ll_topic_detail.setVisibility(View.VISIBLE);
                        holder.tv_topic_title.setVisibility(View.VISIBLE);
                        ll_user_layout.setVisibility(View.GONE);
                        et_tv_groupshare_title.setVisibility(View.GONE);
                        tvGroupSharetitle2.setVisibility(View.GONE);
                        et_groupshare_type.setVisibility(View.GONE);
                        et_group_icon.setVisibility(View.GONE);
                        holder.tv_topic_title.setText(message.msgShareData.s_groupName);

                        holder.status_title_tv.setText(LanguageUtil.getTextFromId( "122138", "话题状态："));
                        holder.discuss_people_count_title_tv.setText(LanguageUtil.getTextFromId( "122139", "讨论人数："));

                        // s_groupId is parsed with Long.parseLong and must be numeric. Topic
                        // details show status 2 as ended in grey and any other status as in
                        // discussion in green, plus the member count.
                        GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
                        if (groupInfo != null) {
                            if (groupInfo.isShowTopicDetailViews()) {
                                holder.ll_topic_detail.setVisibility(View.VISIBLE);
                                if (groupInfo.ext.status == 2) {
                                    holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
                                } else {
                                    holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
                                }
                                holder.status_tv.setText(groupInfo.ext.status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                                holder.topic_count.setText(groupInfo.memberCount + "");
                            } else {
                                holder.ll_topic_detail.setVisibility(View.GONE);
                            }
                        } else {
                            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    if (groupInfo.isShowTopicDetailViews()) {
                                        holder.ll_topic_detail.setVisibility(View.VISIBLE);
                                        holder.topic_count.setText(groupInfo.memberCount + "");
                                        if (groupInfo.ext.status == 2) {
                                            holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
                                        } else {
                                            holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
                                        }
                                        holder.status_tv.setText(groupInfo.ext.status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                                    } else {
                                        holder.ll_topic_detail.setVisibility(View.GONE);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                        }
                        break;
                    default:
                        holder.ll_topic_detail.setVisibility(View.GONE);
                        holder.tv_topic_title.setVisibility(View.GONE);
                        ll_user_layout.setVisibility(View.GONE);
                        et_tv_groupshare_title.setVisibility(View.VISIBLE);
                        tvGroupSharetitle2.setVisibility(View.VISIBLE);
                        et_groupshare_type.setVisibility(View.VISIBLE);
                        et_group_icon.setVisibility(View.VISIBLE);
                        et_tv_groupshare_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });

                        tvGroupSharetitle2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });

                        et_groupshare_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageClickHandler.onMessageClick(v, message);
                            }
                        });
                        // The title names the inviter when one is given; otherwise it shows the
                        // message content.
                        if (TextUtils.isEmpty(message.msgShareData.Invitee_name)) {
                            et_tv_groupshare_title.setText(message.content);
                        } else {
                            et_tv_groupshare_title.setText(message.msgShareData.Invitee_name +
                                    LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
                        }
                        // The second line is filled only after the group loads, using the group
                        // name or, when that is empty, the group id. On failure it uses the shared
                        // group name, then the id.
                        if (!TextUtils.isEmpty(message.msgShareData.s_groupId)) {
                            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GroupInfo>() {
                                        @Override
                                        public void accept(GroupInfo groupInfo) throws Exception {
                                            tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + (TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName));
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            String shareName;
                                            if (TextUtils.isEmpty(message.msgShareData.s_groupId)) {
                                                shareName = "";
                                            } else {
                                                if (!TextUtils.isEmpty(message.msgShareData.s_groupName)) {
                                                    shareName = message.msgShareData.s_groupName;
                                                } else {
                                                    shareName = message.msgShareData.s_groupId;
                                                }
                                            }
                                            tvGroupSharetitle2.setText(LanguageUtil.getTextFromId( "87019", "点击可加入群聊") + "：" + shareName);
                                        }
                                    });
                        }

                        et_groupshare_type.setText(LanguageUtil.getTextFromId( "85779", "群分享"));
                        et_group_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_default_groupshare);
                        et_tv_groupshare_title.setMovementMethod(null);
                        tvGroupSharetitle2.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
                        tvGroupSharetitle2.setTextSize(14);
                        break;
                }
            } else if (isRichText) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);
                holder.ll_topic_detail.setVisibility(View.GONE);
                // Clears views left from a recycled row before rebuilding the rich content.
                holder.et_rich_content.removeAllViews();
                // Dereferences the raw message and its msgO, so rich-text messages must carry
                // both.
                ArrayList<MsgDataValue> dt = message.message.getMsgO().getDt();
                holder.et_rich_content.bindExpandButton(holder.rl_expend, holder.iv_expand_icon, holder.tv_expend);

                // Must run before setMutliViews builds text views with the shared layout params.
                initShowViewsParams();
                tintBubbleView(message, holder.et_rich_txt_layout.getDelegate());
                //多文多图模式显示
                setMutliViews(dt, holder.et_rich_content, message, lightText);
                // Renders the quoted reply. When one exists, its text and dashed divider switch to
                // dark or white to match the bubble.
                RenderUtils.renderReplyView(message, chatTarget, holder.rich_replyContainer, holder.rich_replyView, holder.rich_replyDivider, true);
                if (message.replyMessage != null) {
                    holder.rich_replyView.setReplyTextViewColor(lightText);
                    holder.rich_replyDivider.setBackground(ContextCompat.getDrawable(mContext, lightText ? com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right : com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right_white));
                }
            } else if (isGroupSolitaire) {
                tvMsgLayout.setVisibility(View.GONE);
                holder.et_tv_layout.setVisibility(View.GONE);
                holder.et_ding_layout.setVisibility(View.GONE);

                holder.group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));
                // Passes true so missing participant names are fetched once and the card redrawn.
                renderGroupSolitaireView(message, holder, true);
            } else {
                tvMsgLayout.setVisibility(View.GONE);
                // Ding messages use the ding card and load their detail asynchronously; a tap goes
                // through the message click handler.
                if (Utility.isDingMessage(message)) {
                    holder.et_tv_layout.setVisibility(View.GONE);
                    tvMsgLayout.setVisibility(View.VISIBLE);
                    // A ding sent by the logged-in user shows counts; any other ding shows the
                    // confirm button.
                    boolean isMyMessage = message.sender.isLoginUser();

                    //必达详情通过loadDingDetailAPI请求
                    dealDingLayoutData(isMyMessage, holder, message);
                    tvMsgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageClickHandler.onMessageClick(v, message);
                        }
                    });
                } else if (IMUtils.isLinkMsg(message)) {
                    // Link messages show the link card instead of the text bubble.
                    tvMsgLayout.setVisibility(View.GONE);
                    holder.et_tv_layout.setVisibility(View.GONE);
                    holder.et_ding_layout.setVisibility(View.GONE);
                    holder.et_link_content.setVisibility(View.VISIBLE);
                    renderLinkView(message, holder, true);
                } else {
                    // Plain text bubble. Only type 1 gets the message's bubble tint; other types
                    // here stay white.
                    holder.et_tv_layout.setVisibility(View.VISIBLE);
                    tvMsgLayout.setVisibility(View.GONE);
                    if (isText) {
                        tintBubbleView(message, roundViewDelegate);
                    } else {
                        roundViewDelegate.setBackgroundColor(Color.WHITE);
                    }
                    // Long press opens text selection, and the gesture-based movement method keeps
                    // taps on the text working.
                    initItemLongClick(holder.et_tv_content, position);
                    holder.et_tv_content.setAutoLinkMask(0);
                    holder.et_tv_content.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
                }

                // Reply quotes are shown only for type 1 messages in this branch.
                if (isText) {
                    RenderUtils.renderReplyView(message, chatTarget, holder.replyContainer, holder.replyView, holder.replyDivider, true);
                    if (message.replyMessage != null) {
                        holder.replyView.setReplyTextViewColor(lightText);
                        holder.replyDivider.setBackground(ContextCompat.getDrawable(mContext, lightText ? com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right : com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right_white));
                    }
                }

                // Type 10 is shown as smaller 13 sp grey text. Other types use 16 sp, white on a
                // dark bubble.
                if (message.messageType == 10) {
                    holder.et_tv_content.setTextSize(13);
                    holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.color_999999));
                } else {
                    holder.et_tv_content.setTextSize(16);
                    holder.et_tv_content.setTextColor(mContext.getColor(lightText ? com.zalmevel.app.imkit.R.color.et_message_text_color : R.color.white));
                }

                // Runs for the ding, link and plain branches alike, and fills et_tv_content with
                // highlighted search hits.
                setColorKeyView(message, holder.et_tv_content, message.content);
            }
            if (message.anonymous) {
                holder.chatIcon.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
                holder.chatIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_anonymous_avatar);
            } else {
                // Without a sender, the conversation placeholder avatar is shown.
                if (message.sender == null) {
                    holder.chatIcon.setImageResource(UserInfoRenderTask.placeholder(chatTarget));
                } else {
                    UserInfo uInfo = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
                    // A cached user with avatar info renders directly; otherwise the renderer is
                    // given just the cid and uid.
                    if (uInfo != null && uInfo.getAvatarInfo() != null) {
                        UserInfoRenderTask.with(mContext).render(uInfo, holder.chatIcon, false, uInfo.isRobot());
                    } else {
                        UserInfoRenderTask.with(mContext).renderUserInfo((new User(message.sender.getCid(), message.sender.getUid())), holder.chatIcon);
                    }
                }
            }
            // An anonymous sender's avatar jumps to the message. A robot opens its info page in
            // the web view. Other users open a card only when their cid parses to a number above
            // 20000; a non-numeric cid parses as 0 and does nothing.
            holder.chatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.anonymous) {
                        AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, message.id);
                    } else {
                        UserInfo user = message.sender;
                        if (user == null) {
                            return;
                        }
                        if (user.isRobot()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getRobotInfoUrl(user.getCid(), user.getUid()));
                            AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
                        } else {
                            long cId =  NumberUtils.toLong(user.getCid(), 0);
                            if(cId<=20000){
                                return;
                            }
                            OfflineAppHelper.openCard(user.getCid(), user.getUid(), getActivity());
                        }
                    }

                }
            });

            // Runs last, after every type branch, so the sender line is set for all message types.
            renderMessageSender(holder.et_tv_sender, message, holder.et_robot);
            return view;
        }

        /**
         * Sets the click-intercept flag on every long press. It stores the message and pressed
         * view in fields before starting selection, because the select listener reads both.
         */
        private void initItemLongClick(View view, int postion) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RenderUtils.setIsInterceptClick(true);
                    // A row without a valid position consumes nothing.
                    if (postion == ListView.INVALID_POSITION) {
                        return false;
                    }
                    // Subtracts header views to map the list position to a data index. No header
                    // is added here, so the two are equal.
                    int msgdetailPosition = postion - listview.getHeaderViewsCount();
                    uiMessage = (UIMessage) getItem(msgdetailPosition);
                    mTextView = v;
                    UIMessage uiMessage = (UIMessage) getItem(msgdetailPosition);
                    // Range-image text passes its content to the helper; other text passes null.
                    mSelectableTextHelper.init((TextView) view, IMUtils.isRangeImageTypeText(uiMessage) ? uiMessage.content : null, true);
                    return true;
                }
            });
        }

        /**
         * Downloads the clip if needed and plays it, updating this holder's icon. The getProgress
         * callback seeks to the seek-bar position if it is non-zero and restarts the timer.
         */
        private void playVoice(ViewHolder viewHolder, UIMessage message) {
            VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
                @Override
                public void onStart(Uri uri) {
                    viewHolder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                }

                @Override
                public void onStop(Uri uri) {
                    viewHolder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                }

                @Override
                public void onComplete(Uri uri) {
                    stopTimer();
                    final MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        message.playTime = 0;
                        viewHolder.seek_bar.setProgress(0);
                    }
                    viewHolder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                }

                @Override
                public void getProgress(MediaPlayer player, Uri uri) {
                    mediaPlayer = player;
                    int playTime = viewHolder.seek_bar.getProgress();
                    //如果点击进度，并且进度大于0，则直接调整
                    if (playTime != 0) {
                        mediaPlayer.seekTo(playTime);
                    }
                    stopTimer();
                    setProgress(player, viewHolder, message);
                }

                @Override
                public void onPause(Uri uri) {
                    viewHolder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                }

                @Override
                public void onError() {
                    AppToast.toastShort(LanguageUtil.getTextFromId(
                            "219256", "网络异常或接口请求失败"));
                }

            });
        }

        /**
         * Starts one 300 ms main-thread ticker and stores it in the fragment field, after stopping
         * the previous one. Each tick copies the player position into the seek bar, the time label
         * and message.playTime.
         */
        private void setProgress(MediaPlayer mediaPlayer, final ViewHolder viewHolder, final UIMessage message) {
            stopTimer();
            Observable.interval(300, TimeUnit.MILLISECONDS)
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (mediaPlayer != null) {// 别漏空指针异常
                                try {
                                    // The tag is the row's current position. Comparing the message
                                    // at that position by identity skips updates once the row
                                    // shows another message.
                                    int listPosition = (int) viewHolder.seek_bar.getTag();
                                    if (searchMsgData.get(listPosition) == message) { // 防止界面item滚动，此时播放的音频progress在别的item上显示
                                        int position = mediaPlayer.getCurrentPosition();
                                        String value = getFormatPlayTime(position);
                                        viewHolder.seek_bar.setProgress(position);

                                        message.playTime = position;
                                        viewHolder.rc_time.setText(value);
                                    }
                                } catch (Exception e) {
                                    // Any failure, for example a released player or a position
                                    // outside the data list, stops the ticker instead of retrying.
                                    e.printStackTrace();
                                    stopTimer();
                                }
                            } else {
                                stopTimer();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

        /**
         * Disposes the ticker and clears the field, so a later setProgress starts fresh.
         */
        private void stopTimer() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }

        /**
         * Turns milliseconds into whole seconds with a trailing quote mark; for example 65400
         * becomes 65".
         */
        private String getFormatPlayTime(long position) {
            return (int) position / 1000 + "" + "\"";
        }
    }

    /**
     * The last player seen from AudioPlayManager. onDestroyView checks it to stop playback, and a
     * seek-bar drag checks it before stopping.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Message of the last long-pressed text row. The selection listener and updateMenusData read
     * it.
     */
    private UIMessage uiMessage;

    /**
     * Cached view references for one row, filled once in getView when the row view is first
     * inflated and reused on every rebind.
     */
    class ViewHolder {
        RoundedImageView chatIcon;
        TextView ding_confirm_tv;
        ImageView ding_icon;
        ImageView ding_not_receive_people_icon;
        TextView ding_not_receive_people_value;
        TextView ding_not_receive_text;
        ImageView ding_receive_people_icon;
        TextView ding_receive_people_value;
        TextView ding_receive_text;
        ImageView ding_right;
        LinearLayout ding_right_layout;
        MessageTextView ding_tv_content;
        TextView discuss_people_count_title_tv;
        RoundLinearLayout et_audio_layout;
        TextView et_chat_initiator_first;
        TextView et_chat_initiator_name;
        TextView et_chat_initiator_second;
        TextView et_chat_initiator_third;
        View et_chat_record_content;
        TextView et_chat_record_detail;
        View et_chat_record_divider;
        TextView et_chat_record_title;
        TextView et_chat_solitaire_name;
        View et_check_folded;
        View et_content_detail;
        TextMessageLayout et_ding_layout;
        View et_entity_content;
        ImageView et_entity_icon;
        ImageView et_exp_content;
        View et_expression_layout;
        View et_file_content;
        ImageView et_file_icon;
        View et_file_progress;
        ImageView et_group_icon;
        View et_group_share;
        RoundLinearLayout et_group_solitaire_content;
        TextView et_groupshare_type;
        RoundedImageView et_image;
        ImageView et_img_content;
        View et_img_layout;
        RoundLinearLayout et_link_content;
        ImageView et_link_copy_img;
        TextView et_link_desc_tv;
        View et_link_divide;
        ImageView et_link_img;
        RelativeLayout et_link_layout;
        LinearLayout et_link_title_layout;
        TextView et_link_title_tv;
        TextView et_link_tv;
        View et_loading_divide;
        TextView et_loading_tv;
        View et_location_content;
        ImageView et_location_img;
        RoundLinearLayout et_notice_content;
        ImageView et_notice_icon;
        ExpandLinearLayout et_rich_content;
        TextMessageLayout et_rich_txt_layout;
        RoundTextImgLayout et_robot;
        View et_root_voice;
        TextView et_tv_content;
        TextView et_tv_entity_name;
        TextView et_tv_entity_type;
        TextView et_tv_file_length;
        TextView et_tv_file_name;
        TextView et_tv_groupshare_title;
        TextView et_tv_groupshare_title2;
        TextMessageLayout et_tv_layout;
        TextView et_tv_left_pages;
        TextView et_tv_location_detail;
        TextView et_tv_location_title;
        TextView et_tv_sender;
        RoundedImageView et_txt_img;
        View et_txt_img_check_detail;
        TextView et_txt_img_content;
        View et_txt_img_layout;
        RecyclerView et_txt_img_list;
        TextView et_txt_img_subtitle;
        TextView et_txt_img_title;
        View et_video_play;
        RoundRelativeLayout et_voice_content;
        ImageView et_voice_iv_anim;
        TextView et_voice_tv_duration;
        View file_content_click;
        TextView forward_chat_history_text;
        TextView group_solitaire_icon_tv;
        View gs_line1;
        View gs_line2;
        ImageView ivIcon;
        ImageView iv_e9;
        ImageView iv_expand_icon;
        ImageView iv_topic_icon;
        RelativeLayout layoutPlayAndPause;
        LinearLayout ll_notice_extra;
        LinearLayout ll_topic_detail;
        LinearLayout ll_user_layout;
        TextView messageTip;
        TextView message_ding_bottom_text;
        ImageView playStates;
        ProgressWheel progressWheel;
        TextView rc_time;
        FrameLayout replyContainer;
        View replyDivider;
        View replyLayout;
        ReplyView replyView;
        FrameLayout rich_replyContainer;
        View rich_replyDivider;
        View rich_replyLayout;
        ReplyView rich_replyView;
        RelativeLayout rl_expend;
        CustomSeekBar seek_bar;
        TextView status_title_tv;
        TextView status_tv;
        TextView tev_file_preview;
        TextView title;
        TextView topic_count;
        TextView tvMsg;
        TextView tvRecall;
        TextView tv_expend;
        TextView tv_notice_name;
        TextView tv_notice_tip;
        TextView tv_time;
        TextView tv_topic_title;
        TextView tv_user_name;
        TextView tv_user_postion;
        View view_line;
    }

}
