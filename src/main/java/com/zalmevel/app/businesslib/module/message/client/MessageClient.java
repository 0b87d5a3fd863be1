/*
 * Sends the messaging module's HTTP requests: sharing entities or files into a chat, reading and
 * toggling top conversation menus, fetching the IM token, and uploading files. Each method builds
 * a request with the EmOkHttp builders and hands back an Rx Single or Flowable of the parsed
 * result type. Unless directUpload is set, upload first posts a pre-upload check synchronously.
 * The uploadType in that reply then picks one of three paths: a chunked upload, reuse of a file
 * record the server already holds ("second"), or a plain multipart post ("common"). A chunked
 * reply's preUploadId is cached and sent with every later check until a chunked upload finishes
 * and clears it.
 */
package com.zalmevel.app.businesslib.module.message.client;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.param.AddFileShareParam;
import com.zalmevel.app.businesslib.module.message.client.param.AddShareParam;
import com.zalmevel.app.businesslib.module.message.client.result.GetTokenResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountResult;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageClient {
    /**
     * AppCacheUtils key for the preUploadId from the last chunked pre-upload check. A chunk reply
     * writes it, onFinish resets it to "", and upload sends it with each check while it is
     * non-empty.
     */
    private static final String KEY_IM_SHARE_PRE_UPLOAD_ID = "KEY_IM_SHARE_PRE_UPLOAD_ID";

    public static final String KEY_EXTRA_CHAT_MENU_LIST = "KEY_EXTRA_CHAT_MENU_LIST";

    private MessageClient() {}

    

    /**
     * The instance is created once, when SingletonHolder is first loaded by the first call here;
     * class initialisation by the JVM makes later calls return that same object.
     */
    public static MessageClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MessageClient INSTANCE = new MessageClient();
    }

    /**
     * Each non-empty list is sent as one comma-joined string, so ["a","b"] becomes "a,b". Null or
     * empty lists leave their field unset. otherParam entries must each be a JSON object string;
     * they are merged into a single "otherParam" object in the body.
     */
    public Single<BaseResult2> addShare(
        ChatTarget chatTarget,
        String module,
        List<String> entityIds,
        List<String> otherParam,
        List<String> docShareUsers,
        List<String> docShareGroups,
        List<String> docShareExternals,
        List<String> docShareRemidUsers
    ) {
        AddShareParam params = new AddShareParam();
        params.module = module;
        // With no entity ids the method returns a failed result at once and sends no request.
        if (entityIds == null || entityIds.isEmpty()) {
            return Single.just(BaseResult2.failed());
        }
        params.entityIds = TextUtils.join(",", entityIds);
        if (docShareUsers != null && !docShareUsers.isEmpty()) {
            params.shareUsers = TextUtils.join(",", docShareUsers);
        }
        if (docShareGroups != null && !docShareGroups.isEmpty()) {
            params.shareGroups = TextUtils.join(",", docShareGroups);
        }
        if (docShareExternals != null && !docShareExternals.isEmpty()) {
            params.shareExternals = TextUtils.join(",", docShareExternals);
        }
        params.fromWeappMsgShare = true;
        // The group id is sent only for group conversations; other chats and a null target leave
        // fromWeappMsgGroupId unset.
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            params.fromWeappMsgGroupId = "" + chatTarget.getGroupId();
        }
        params.weaOaId = SharedPreferencesUtil.getLoginSysId();
        String contentStr = GsonUtil.toJson(params);
        // This parallel JSON copy is used only when otherParam has entries; otherwise contentStr
        // stays the plain Gson serialisation.
        JSONObject jsonObject = GsonUtil.toJSONObject(params);
        if (otherParam != null) {
            try {
                if (otherParam.size() > 0) {
                    // Merge the keys of every JSON string into one "otherParam" object
                    JSONObject otherJson = new JSONObject();
                    for (int i = 0; i < otherParam.size(); i++) {
                        // A later string overwrites keys from an earlier one, so {"a":1} then
                        // {"a":2,"b":3} yields {"a":2,"b":3}. If any string fails to parse, the
                        // catch below keeps contentStr without otherParam.
                        JSONObject json = new JSONObject(otherParam.get(i));
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            otherJson.put(key, json.opt(key));
                        }
                    }
                    jsonObject.put("otherParam", otherJson);
                    contentStr = jsonObject.toString();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        AppLog.i("-----addShare---", contentStr);
        return EmOkHttp.postJson().url(NewAPIConst.shareCommonAPI).content(contentStr).build().toSingle(BaseResult2.class);
    }

    /**
     * Builds the same comma-joined share fields as addShare, but for file ids sent to the document
     * share endpoint. Unlike addShare, there is no empty-list guard: null or empty fids just leave
     * fids unset. There is also no otherParam merge and no fromWeappMsgShare flag.
     */
    public Single<BaseResult2> addFileShare(
        ChatTarget chatTarget,
        List<String> fids,
        List<String> docShareUsers,
        List<String> docShareGroups,
        List<String> docShareExternals,
        List<String> docShareRemidUsers
    ) {
        AddFileShareParam params = new AddFileShareParam();
        if (fids != null && !fids.isEmpty()) {
            params.fids = TextUtils.join(",", fids);
        }
        if (docShareUsers != null && !docShareUsers.isEmpty()) {
            params.shareUsers = TextUtils.join(",", docShareUsers);
        }
        if (docShareGroups != null && !docShareGroups.isEmpty()) {
            params.shareGroups = TextUtils.join(",", docShareGroups);
        }
        if (docShareExternals != null && !docShareExternals.isEmpty()) {
            params.shareExternals = TextUtils.join(",", docShareExternals);
        }
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
            params.fromWeappMsgGroupId = "" + chatTarget.getGroupId();
        }
        params.weaOaId = SharedPreferencesUtil.getLoginSysId();
        String contentStr = GsonUtil.toJson(params);
        return EmOkHttp.postJson().url(NewAPIConst.shareDocAPI).content(contentStr).build().toSingle(BaseResult2.class);
    }

    /**
     * Plain GET with no parameters; the reply is parsed into GetTopConversationResult.
     */
    public Single<GetTopConversationResult> getTopConversation(){
        return EmOkHttp.get()
                .url(NewAPIConst.getTopMenuListAPI)
                .build()
                .toSingle(GetTopConversationResult.class);
    }

    /**
     * The caller passes the complete URL, so no base endpoint or parameters are added here.
     */
    public Single<GetTopConversationUnreadCountResult> getTopConversationUnreadCount(String url) {
        return EmOkHttp.get()
                .url(url)
                .build()
                .toSingle(GetTopConversationUnreadCountResult.class);
    }



    /**
     * setTop is sent as isenable, with true as "1" and false as "0".
     */
    public Single<BaseResult2> setTopConversation(String menuId,boolean setTop){
        return EmOkHttp.get()
                .url(NewAPIConst.setTopMenuAPI)
                .addParams("menuId",menuId)
                .addParams("isenable",String.valueOf(setTop ? 1 : 0))
                .build()
                .toSingle(BaseResult2.class);
    }
    /**
     * The request body is the fixed JSON {"dev":1}; a JSONException there is only printed, and the
     * token request is still sent.
     */
    public Single<GetTokenResult> getImToken() {
        JSONObject params = new JSONObject();
        try {
            params.put("dev", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EmOkHttp.postJson()
            .content(params.toString())
            .url(NewAPIConst.getTokenAPI)
            .build()
            .toSingle(GetTokenResult.class);
    }

    /**
     * Returns a Flowable of upload progress and result. Any exception thrown while building or
     * checking, and any reply that matches no branch, ends in Flowable.empty(), so callers see
     * completion with no item. The directUpload and "common" paths send identical multipart posts.
     */
    public Flowable<ProgressResult<UploadResult>> upload(
        FileDownLoadConfig.DownLoadPermissionType permissionType,
        String module,
        File file,
        List<String> shareUsers,
        List<Long> shareGroups,
        List<String> shareExternals,
        boolean directUpload
    ) {
        String defaultModule = "im";
        try {
            // Direct uploads skip the pre-upload check and post the file itself with module,
            // permission and any non-empty share lists.
            if (directUpload) {
                PostFormBuilder postFormBuilder = EmOkHttp.post()
                    .addFile("data", file.getName(), file)
                    .addParams("module", TextUtils.isEmpty(module) ? defaultModule : module)
                    .addParams("permission", permissionType.getPersmissionType());
                if (shareUsers != null && !shareUsers.isEmpty()) {
                    postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
                }
                if (shareGroups != null && !shareGroups.isEmpty()) {
                    postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
                }
                if (shareExternals != null && !shareExternals.isEmpty()) {
                    postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
                }
                return postFormBuilder
                    .url(NewAPIConst.getValidUploadAPI)
                    .build()
                    .toProgress(UploadResult.class);
            }
            PostFormBuilder postFormBuilder = EmOkHttp.post();
            // One timestamp fills both lastModified fields. It is the time of this call, not the
            // file's own modification time.
            long time = System.currentTimeMillis();
            postFormBuilder
                .addParams("size", String.valueOf(file.length()))
                .addParams("tenantKey", LoginClient.getTenantKey())
                .addParams("MD5", FileUtils.getFileMD5ToString(file))
                .addParams("lastModified", String.valueOf(time))
                .addParams("lastModifiedDate", String.valueOf(time))
                .addParams("name", file.getName())
                .addParams("module", TextUtils.isEmpty(module) ? defaultModule : module);
            String preUploadId = AppCacheUtils.get(KEY_IM_SHARE_PRE_UPLOAD_ID, "");
            if (!TextUtils.isEmpty(preUploadId)) {
                postFormBuilder.addParams("preUploadId", preUploadId);
            }
            AppLog.i("preUploadLog", "preUploadCheckLoginedApi");
            // execute() runs the pre-upload check synchronously, so the calling thread blocks
            // until the server answers.
            String data = postFormBuilder
                .url(Utils.formatUrl(NewAPIConst.preUploadCheckLoginedApi))
                .build()
                .execute();
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // If the reply has no "data" object, the next line throws, the catch handles it,
                // and the method returns Flowable.empty().
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                final String uploadType = jsonObjectData.optString("uploadType");
                final String preUploadIdStr = jsonObjectData.optString("preUploadId");
                if (!TextUtils.isEmpty(uploadType)) {
                    // The chunk path needs a non-empty preUploadId. A "chunk" reply without one
                    // falls into the else branch, matches neither "second" nor "common", and so
                    // yields an empty Flowable.
                    if ("chunk".equals(uploadType) && !TextUtils.isEmpty(preUploadIdStr)) {
                        AppCacheUtils.putString(KEY_IM_SHARE_PRE_UPLOAD_ID, preUploadIdStr);
                        int nowChunk = 0;

                        // A chunk reply without chunkDto returns nothing here and also ends in
                        // Flowable.empty().
                        if (jsonObjectData.has("chunkDto")) {
                            JSONObject jsonChunkDto = jsonObjectData.optJSONObject("chunkDto");
                            if (jsonChunkDto != null) {
                                int chunkSize = jsonChunkDto.optInt("chunkSize");
                                if (chunkSize > 0) {
                                    // chunkSize is in megabytes, so 2 gives 2 * 1024 * 1024 =
                                    // 2097152 bytes. mBufferSize is static, so the new size
                                    // applies to every UploadChunkUtils instance. A zero or
                                    // missing chunkSize keeps whatever size was set before.
                                    UploadChunkUtils.mBufferSize = chunkSize * 1024 * 1024;
                                }
                                // nowChunk is passed to the chunk uploader as its starting chunk
                                // and defaults to 0 when absent.
                                nowChunk = jsonChunkDto.optInt("nowChunk");
                            }
                            final int finalNowChunk = nowChunk;
                            return AppRxTask.doWorkSingle(new AppCommonCallback<ProgressResult<UploadResult>>() {
                                @Override
                                public ProgressResult<UploadResult> doWork() throws Exception {
                                    // A one-slot array lets the anonymous callback hand its result
                                    // back. doWork returns whatever onFinish stored by the time
                                    // uploadFileNewSyncForIM returns, or null if onFinish was not
                                    // called.
                                    final ProgressResult[] mData = new ProgressResult[1];
                                    new UploadChunkUtils(file).uploadFileNewSyncForIM(permissionType,
                                        TextUtils.isEmpty(module) ? defaultModule : module,
                                        file,
                                        shareUsers, shareGroups, shareExternals,
                                        new UploadChunkUtils.OnUploadCallBack() {
                                            @Override
                                            public void onProgress(double progress) {
                                                AppLog.i("uploadShare", progress + "");
                                            }

                                            @Override
                                            public void onFinish(JSONObject jsonObj) {
                                                // Clearing the cached id means the next pre-upload
                                                // check is sent without a preUploadId.
                                                AppCacheUtils.putString(KEY_IM_SHARE_PRE_UPLOAD_ID, "");
                                                UploadResult result = GsonUtil.getObject(jsonObj.toString(), UploadResult.class);
                                                ProgressResult progressResult = new ProgressResult(result);
                                                progressResult.setComplete(true);
                                                mData[0] = progressResult;
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        }, finalNowChunk, preUploadIdStr, uploadType);
                                    return mData[0];
                                }
                            }).toFlowable();
                        }
                    } else {
                        if ("second".equals(uploadType)) {
                            // The key depends on the module: an empty module or "im" reads
                            // imUploadInfoDto, and any other module, such as "doc", reads
                            // uploadModuleDto.
                            String key = "imUploadInfoDto";
                            if (!TextUtils.isEmpty(module) && !module.equals("im")) {
                                key = "uploadModuleDto";
                            }
                            if (jsonObjectData.has(key)) {
                                final JSONObject secondDataObject = jsonObjectData.optJSONObject(key);
                                if (secondDataObject != null && secondDataObject.has("fileObj")) {
                                    // No file bytes are sent on this path. The server's existing
                                    // fileObj is wrapped into an UploadResult and emitted once,
                                    // already marked complete.
                                    return Single.create(new SingleOnSubscribe<ProgressResult<UploadResult>>() {
                                        @Override
                                        public void subscribe(SingleEmitter<ProgressResult<UploadResult>> emitter) throws Exception {
                                            final ProgressResult[] mData = new ProgressResult[1];
                                            JSONObject jsonObject = secondDataObject.optJSONObject("fileObj");
                                            UploadFileData fileData = GsonUtil.getObject(jsonObject.toString(), UploadFileData.class);
                                            UploadData uploadData = new UploadData();
                                            uploadData.setFileObj(fileData);
                                            UploadResult result = new UploadResult();
                                            result.setData(uploadData);
                                            ProgressResult progressResult = new ProgressResult(result);
                                            progressResult.setComplete(true);
                                            mData[0] = progressResult;
                                            emitter.onSuccess(mData[0]);
                                        }
                                    }).toFlowable();
                                }
                            }
                        } else {
                            if ("common".equals(uploadType)) {
                                // The "common" path sends the same multipart post as the direct
                                // path, with the same "im" fallback for an empty module.
                                PostFormBuilder postFormBuilder2 = EmOkHttp.post()
                                    .addFile("data", file.getName(), file)
                                    .addParams(
                                        "module",
                                        !TextUtils.isEmpty(module) ? module : defaultModule
                                    )
                                    .addParams(
                                        "permission",
                                        permissionType.getPersmissionType()
                                    );
                                if (shareUsers != null && !shareUsers.isEmpty()) {
                                    postFormBuilder2.addParams("shareUsers", TextUtils.join(",", shareUsers));
                                }
                                if (shareGroups != null && !shareGroups.isEmpty()) {
                                    postFormBuilder2.addParams("shareGroups", TextUtils.join(",", shareGroups));
                                }
                                if (shareExternals != null && !shareExternals.isEmpty()) {
                                    postFormBuilder2.addParams("shareExternals", TextUtils.join(",", shareExternals));
                                }
                                return postFormBuilder2
                                    .url(NewAPIConst.getValidUploadAPI)
                                    .build()
                                    .toProgress(UploadResult.class);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a caught exception, an empty check reply, or an uploadType and payload
        // that match no branch above.
        return Flowable.empty();
    }

}
