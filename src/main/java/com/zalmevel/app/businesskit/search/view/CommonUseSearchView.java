/*
 * Shows a "commonly used" search-history section: a localized title, a delete icon that clears
 * history kind 1, and a wrapping flexbox list of TopSearchHistoryData chips. Tapping a chip parses
 * its searchData JSON and, by dataType, opens a single chat, a group chat, a tag search, a system
 * conversation or a group-application page. For single chats, when Constants.isMainIdentityInMutil
 * is set, the stored uid is first resolved through an HTTP lookup to its belongto id while a
 * blocking progress dialog is shown. setData fills the list and toggles visibility, and isHaveData
 * reports whether the adapter holds any items.
 */
package com.zalmevel.app.businesskit.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.JustifyContent;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.view.MaxLineFlexboxLayoutManager;
import com.zalmevel.app.businesskit.view.adapter.CommonlyUsedHistoryAdapter;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.imlib.module.client.SearchHistoryManager;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonUseSearchView extends LinearLayout {
    private View view;
    private Context context;
    private RelativeLayout commonly_use_layout;
    private TextView commonly_use_title;
    private ImageView commonly_use_delete_img;
    private RecyclerView commonly_use_recyclerview;
    /**
     * Created in init and never replaced; isHaveData still null-checks it.
     */
    CommonlyUsedHistoryAdapter adapter;
    public CommonUseSearchView(Context context) {
        this(context, null);
    }

    public CommonUseSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here; context is stored before init because init passes it
     * to the flexbox layout manager.
     */
    public CommonUseSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 多身份模式下查询 id 所属的主身份 uid，查不到时返回原 id
     */
    private Single<String> tranformSingleIdInMutilIdentity(final String id, final int dataType) {
        // With the flag off, no request is made and the id is emitted unchanged.
        if (Constants.isMainIdentityInMutil) {
            List<String> legacyUids = new ArrayList<>();
            List<String> externalUids = new ArrayList<>();
            // Type 5 ids go into the external list and every other type into the legacy list, so
            // the request carries exactly one id in one of the two lists.
            if(dataType==5 ){
                externalUids.add(id);
            }else{
                legacyUids.add(id);
            }
            // Both callbacks only call onSuccess, so a failed or empty lookup reaches subscribers
            // as the original id rather than as an error.
            return Single.create(emitter -> {
                EmOkHttp.postJson().url(NewAPIConst.getEmployeeByIdApi).content(GsonUtil.toJson(new GetUserByIdsParam(legacyUids, externalUids))).build().enqueue(new BeanCallback<GetUserByIdsResult>() {
                    @Override
                    public void onResponse(GetUserByIdsResult result, int requestId) {
                        if (result != null && result.getData() != null) {
                            List<UserData> list = null;
                            // The result list is read from the same side the id was sent on.
                            if (dataType == 5) {
                                list = result.getData().getExternalList();
                            } else {
                                list = result.getData().getUserList();
                            }
                            // Only the first entry counts; an entry with an empty belongto falls
                            // through to emitting the original id.
                            if (list != null && !list.isEmpty())
                                if (list.get(0) != null) {
                                    UserData userData = list.get(0);
                                    if (!TextUtils.isEmpty(userData.getBelongto())) {
                                        emitter.onSuccess(userData.getBelongto());
                                        return;
                                    }
                                }
                        }
                        emitter.onSuccess(id);
                    }

                    @Override
                    public void onError(NetException e) {
                        // On a network error the original id is used, so the caller still opens a
                        // conversation.
                        emitter.onSuccess(id);
                    }
                });


            });
        }else{
            return Single.just(id);
        }

    }
    public void init(){
        // Inflating with this as root attaches the layout to this view, and the returned view is
        // this view itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_common_use_search,this);
        commonly_use_layout = view.findViewById(R.id.commonly_use_layout);
        commonly_use_title = view.findViewById(R.id.commonly_use_title);
        commonly_use_delete_img = view.findViewById(R.id.commonly_use_delete_img);
        commonly_use_recyclerview = view.findViewById(R.id.commonly_use_recyclerview);
        // Looks the label up in the language table by key, with "常用" ("commonly used") as
        // fallback.
        commonly_use_title.setText(LanguageUtil.getTextFromId("236771","常用"));

        // Chips flow left to right, wrap to new rows, start at the left edge and are vertically
        // centered within each row.
        MaxLineFlexboxLayoutManager flexboxLayoutManager = new MaxLineFlexboxLayoutManager(context,10);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);//设置主轴方向
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);//设置是否换行
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);//设置项目对齐方式
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);//设置主轴对齐方式
        commonly_use_recyclerview.setLayoutManager(flexboxLayoutManager);
        adapter = new CommonlyUsedHistoryAdapter();
        commonly_use_recyclerview.setAdapter(adapter);

        commonly_use_delete_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored search history of kind 1 through SearchHistoryManager.
                SearchHistoryManager.getInstance().clearSearchHistory(getContext(), 1);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try{
                    // Items whose adapter entry is null are ignored.
                    TopSearchHistoryData data = (TopSearchHistoryData) adapter.getItem(position);
                    if(null == data){
                        return;
                    }
                    // The current foreground activity hosts the progress dialog and every
                    // navigation below.
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    int dataType = data.getDataType();

                    CommonUseSearchUtils utils = new CommonUseSearchUtils();
                    // The stored searchData string is turned into a JSON object, and all fields
                    // below are read from it by key.
                    JSONObject jsonObject = utils.getInnerJSONData(data.getSearchData());

                    String name = Utils.getString(jsonObject, "name");
                    // dataType picks the destination; values outside 1 to 6 fall through the
                    // switch and the tap does nothing.
                    switch (dataType) {
                        case 1:
                        case 5:
                            // cid becomes the chat target id and uid the peer; both are captured
                            // by the consumers below.
                            String targetId = Utils.getString(jsonObject, "cid");
                            String uid = Utils.getString(jsonObject, "uid");
                            // A modal dialog without buttons that outside touches cannot cancel;
                            // both consumers dismiss it before navigating.
                            final EMobileDialog mProgressDialog = new EMobileDialog(activity, 5).showConfirmButton(false).showCancelButton(false).setEMCanceledOnTouchOutside(false);
                            mProgressDialog.show();
                            // The lookup runs on the io scheduler and the result is delivered on
                            // the main thread, because the consumer dismisses a dialog and starts
                            // a conversation.
                            tranformSingleIdInMutilIdentity(uid, dataType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String newUid) throws Exception {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    ChatTarget target = ChatTarget.getSingleMsgTarget(targetId, uid);
                                    String logName = name;
                                    // The target is rebuilt only for a different, non-empty uid.
                                    // If the JSON uid is "a" and the lookup returns "b", the
                                    // target uses "b" and the name comes from cached UserInfo when
                                    // present, else the JSON name. A returned "a" keeps the
                                    // original target and name.
                                    if (!uid.equals(newUid) && !TextUtils.isEmpty(newUid)) {
                                        target = ChatTarget.getSingleMsgTarget(targetId, newUid);
                                        UserInfo userInfo = AppCache.getCachedUserDetail(targetId, newUid);
                                        if (null != userInfo) {
                                            logName = userInfo.getName();
                                        }
                                    }
                                    // Type 1 is recorded as "sUser" and type 5 as "sExternal".
                                    CommonUseSearchUtils.setChatTargetDetail(dataType == 1 ? "sUser" : "sExternal", target, logName);
                                    AppLandModeManager.getInstance().startConversation(activity, target);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    // Falls back to the JSON uid and name, so an error still opens
                                    // the chat.
                                    ChatTarget target = ChatTarget.getSingleMsgTarget(targetId, uid);
                                    CommonUseSearchUtils.setChatTargetDetail(dataType == 1 ? "sUser" : "sExternal", target, name);
                                    AppLandModeManager.getInstance().startConversation(activity, target);
                                }
                            });

                            break;
                        case 2:

                            // The group id string is converted to long through NumberUtil before
                            // building the group target.
                            ChatTarget groupTarget = ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(Utils.getString(jsonObject, "id")));
                            CommonUseSearchUtils.setChatTargetDetail("sGroup", groupTarget, name);
                            AppLandModeManager.getInstance().startConversation(activity, groupTarget);

                            break;
                        case 3:
                            String tagID = Utils.getString(jsonObject, "id");
                            // Records the tag with its color, then opens the search-more screen
                            // filtered by this tag id and name.
                            CommonUseSearchUtils.setTagDetail(tagID, name, Utils.getString(jsonObject, "color"));
                            AppLandModeManager.getInstance().startSearchMoreFragment(activity, "", tagID, name, false, false, false, 5, null);

                            break;
                        case 4:
                            ChatTarget systemTarget = ChatTarget.getSystemTarget(NumberUtil.parseLong(Utils.getString(jsonObject, "id")));
                            // The system target's name is set from the JSON before it is recorded
                            // and opened.
                            systemTarget.setName(name);
                            CommonUseSearchUtils.setChatTargetDetail("sAgent", systemTarget, name);
                            AppLandModeManager.getInstance().startConversation(activity, systemTarget);

                            break;
                        case 6:
                            // Builds a message that carries only the group id in its share data
                            // and saves this entry as a common-use search. The group-application
                            // page then opens under the localized title "群申请" ("group
                            // application").
                            String groupId = Utils.getString(jsonObject, "id");
                            UIMessage message = new UIMessage();
                            message.msgShareData = new MsgShareData();
                            message.msgShareData.s_groupId = groupId;
                            SearchHistoryManager.getInstance().saveCommonUseSearch(data);
                            AppLandModeManager.getInstance().startGroupShareMsg(activity, message, LanguageUtil.getTextFromId("123845", "群申请"), false);
                            break;
                    }

                }catch (Exception e){
                    // Any exception while parsing or navigating is printed and swallowed, so a bad
                    // entry cannot crash the tap handler.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Non-empty data replaces the adapter contents and shows the view. Null or empty data only
     * hides the view and leaves the previous items in the adapter, so isHaveData can still return
     * true.
     */
    public void setData(List<TopSearchHistoryData>dataList){
        if (dataList != null && dataList.size() > 0){
            adapter.setNewData(dataList);
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * True only when the adapter exists and holds at least one item.
     */
    public boolean isHaveData(){
        return adapter != null && adapter.getData() != null && adapter.getData().size() > 0;
    }
}
