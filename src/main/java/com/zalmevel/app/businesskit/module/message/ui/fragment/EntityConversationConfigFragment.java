package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.me.view.DragGridView;
import com.zalmevel.app.businesskit.module.message.adapter.DragGridViewAdapter;
import com.zalmevel.app.businesskit.module.message.model.EntityConfigItem;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.EntityConfigFilterHelper;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 群配置页
 */
public class EntityConversationConfigFragment extends PBaseFragment implements View.OnClickListener {

    private DragGridView gvDrag;
    private ImageView imageView;
    private TextView mNameTv;
    private TextView tv_tip_title;
    private TextView tv_tip_subtitle;
    private EntityConfigFilterHelper activityFilterHelper;
    private ChatTarget chatTarget;
    private GroupInfo groupInfo;
    private String pageId;
    private DragGridViewAdapter adapter;
    private boolean hasEntityQuickEnter;
    private List<EntityConfigItem> questionQuickItems;
    private String projectId = "";

    private String url = "/mobile/ebdpage/view/#id/page/#id?projectId=";

    public static EntityConversationConfigFragment newInstance() {
        return new EntityConversationConfigFragment();
    }

    public void setEntityConfigHelper(EntityConfigFilterHelper activityFilterHelper) {
        this.activityFilterHelper = activityFilterHelper;
    }

    public void setEntityConfigData(String pageId, ExtInfo extInfo, boolean hasEntityQuickEnter, List<EntityConfigItem> questionQuickItems, GroupInfo groupInfo, ChatTarget chatTarget) {
        this.groupInfo = groupInfo;
        this.pageId = pageId;
        this.hasEntityQuickEnter = hasEntityQuickEnter;
        this.questionQuickItems = questionQuickItems;
        this.chatTarget = chatTarget;
        if (extInfo != null && extInfo.entity_info != null && !TextUtils.isEmpty(extInfo.entity_info.mid)) {
            this.projectId = extInfo.entity_info.mid;
        } else if (extInfo != null && extInfo.source != null && !TextUtils.isEmpty(extInfo.source.mid)) {
            this.projectId = extInfo.source.mid;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.entity_sliding_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getSiblingsQuickEntrys();
    }

    private void initQuickTipsTxt() {

        String chineseTitle = LanguageUtil.getTextFromId("260612", "高效协同，从群应用开始");
        String chineseSubTitle = LanguageUtil.getTextFromId("260607", "沉浸式体验，处理任务随时参与聊天") + "\n" + LanguageUtil.getTextFromId("260608", "场景化协同，围绕场景实时高效协同");

        String language = Language.getAppLangType(getActivity());
        if (!TextUtils.isEmpty(language) && !"zh_CN".equals(language) && !"zh_TW".equals(language)) {
            chineseTitle = LanguageUtil.getTextFromId("260613", "Efficient Collaboration");
            chineseSubTitle = LanguageUtil.getTextFromId("260605", "Immersive Experience") + "\n" + LanguageUtil.getTextFromId("260606", "Contextual Collaboration");
        }

        tv_tip_title.setText(chineseTitle);
        tv_tip_subtitle.setText(chineseSubTitle);

    }

    private void initView(View root) {
        imageView = root.findViewById(R.id.et_image);
        mNameTv = root.findViewById(R.id.et_tv_title);
        tv_tip_title = root.findViewById(R.id.tv_tip_title);
        tv_tip_subtitle = root.findViewById(R.id.tv_tip_subtitle);

        initQuickTipsTxt();
        mNameTv.setText(LanguageUtil.getTextFromId("247612", "快捷入口"));
        RelativeLayout topLayout = root.findViewById(R.id.top_view);
        topLayout.setBackgroundColor(themeUtils.getColorPrimary());
        topLayout.getBackground().setAlpha(15);
        ImageView rightSetting = root.findViewById(R.id.right_setting);
        rightSetting.setVisibility(View.GONE);
        gvDrag = root.findViewById(R.id.gv_drag);
        ImageView outIcon = root.findViewById(R.id.iv_out_icon);

        outIcon.setOnClickListener(this);
        imageView.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        gvDrag.setOnItemClickListener((parent, view, position, id) -> {
            EntityConfigItem selecedItem = adapter.getItem(position);

            Bundle bundle = new Bundle();
            //网页链接
            if (TextUtils.isEmpty(selecedItem.linkUrl)) {
                String finaSubUrl = url.replaceAll("#id", pageId) + projectId;
                bundle.putString("url", Utils.formatUrl(finaSubUrl));
            } else {
                String originUrl = selecedItem.linkUrl;
                bundle.putString("url", Utils.formatUrl(originUrl));
            }

            //设置了多语言的title
            String finalTitle = null;
            if (!TextUtils.isEmpty(selecedItem.menuNameI18n)) {
                finalTitle = ImMultiLanguageMemoryCache.getId18nTemplate(selecedItem.menuNameI18n);
            }

            if (!TextUtils.isEmpty(finalTitle)) {
                bundle.putString("title", finalTitle);
            } else {
                // 没有设置多语言则使用menuName
                bundle.putString("title", selecedItem.menuName);
            }
            AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);

        });
    }

    public void getSiblingsQuickEntrys() {
        if (!isAdded()) {
            showEmptyPage();
            return;
        }

        Single.create(new SingleOnSubscribe<List<EntityConfigItem>>() {

            @Override
            public void subscribe(SingleEmitter<List<EntityConfigItem>> emitter) throws Exception {

                List<EntityConfigItem> list = new ArrayList<>();
                //组装实体页入口
                if (hasEntityQuickEnter && !TextUtils.isEmpty(projectId)) {
                    EntityConfigItem bean = new EntityConfigItem();
                    bean.menuName = LanguageUtil.getTextFromId("97961", "项目");

                    String url = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.mainLineCountTask;
                    JSONObject postParams = new JSONObject();
                    postParams.put("projectId", projectId);
                    try {
                        JSONObject execute = EmOkHttp.postJson().content(postParams.toString()).url(url).build().executeReturnJson();
                        if (execute != null && execute.has("data")) {
                            int count = (Integer) execute.get("data");
                            bean.unread_count = String.valueOf(count);
                        }
                    } catch (Exception ignored) {
                    }
                    list.add(bean);
                }
                //组装自带配置快捷入口
                if (questionQuickItems != null && !questionQuickItems.isEmpty()) {
                    for (EntityConfigItem item : questionQuickItems) {
                        resetItemUrl(item);
                        list.add(item);
                    }
                }
                emitter.onSuccess(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle()).subscribe(new Consumer<List<EntityConfigItem>>() {

            @Override
            public void accept(List<EntityConfigItem> groupChatDetailBean) throws Exception {
                if (!groupChatDetailBean.isEmpty()) {
                    adapter = new DragGridViewAdapter(groupChatDetailBean);
                    gvDrag.setAdapter(adapter);
                } else {
                    showEmptyPage();
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                showEmptyPage();
            }
        });
    }

    private String tranformUrlParams(String params) {

        if (params.startsWith("{") && params.endsWith("}")) {

            if (params.equals("{sessionName}")) {
                if (groupInfo != null) {
                    return groupInfo.groupName;
                } else {
                    return chatTarget.getName();
                }
            } else if (params.equals("{sessionType}")) {
                return chatTarget.getConversationType().getValue() + "";
            } else if (params.equals("{groupId}")) {
                if (groupInfo != null) {
                    return groupInfo.groupId + "";
                }
            }
        }

        return params;
    }

    private void resetItemUrl(EntityConfigItem item) {

        if (item != null && !TextUtils.isEmpty(item.linkUrl)) {
            Map<String, String> urlparams = item.apiParams;
            if (urlparams != null) {

                String finalUrl = item.linkUrl;
                for (Map.Entry<String, String> next : urlparams.entrySet()) {
                    String name = next.getValue();
                    if (!TextUtils.isEmpty(name)) {
                        name = tranformUrlParams(name);
                        finalUrl = addUrlParams(next.getKey(), name, finalUrl);
                    }
                }
                item.linkUrl = finalUrl;
            }
        }
    }

    private String addUrlParams(String key, String value, String url) {
        value = Uri.encode(value);
        if (url.contains("?")) {
            if (!url.contains("&" + key + "=" + value)) {
                url = url + "&" + key + "=" + value;
            }
        } else {
            if (!url.contains("?" + key + "=" + value)) {
                url = url + "?" + key + "=" + value;
            }
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        if (v == imageView || v == mNameTv) {
            if (activityFilterHelper.isMenuShowing()) {
                activityFilterHelper.closeMenu();
            }
        } else if (v.getId() == R.id.iv_out_icon) {
            if (activityFilterHelper.isMenuShowing()) {
                activityFilterHelper.closeMenu();
            }
        }
    }
}
