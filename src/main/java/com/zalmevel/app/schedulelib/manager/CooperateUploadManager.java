/*
 * Sends one multipart POST per attachment, carrying the module number and the local file, and
 * reads the new file id from the JSON reply. uploadFileList runs these uploads one after another
 * inside a deferred Observable, changes each attachment in place, and emits the list of those
 * uploaded. One lazily built instance shares a single OkHttpClient across all calls.
 */
package com.zalmevel.app.schedulelib.manager;

import android.content.Context;

import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads schedule (module 1) and note (module 2) attachments to the file server
 * (NewAPIConst.HOST + fileUploadApi). Each uploaded attachment takes the file id the server
 * returns as its id, keeps its former id as oldId and is marked synced.
 */
public class CooperateUploadManager {
    private static final String TAG = "COOP_SDK";

    private final OkHttpClient client = new OkHttpClient();

    private static class SingletonHolder {
        private static final CooperateUploadManager INSTANCE = new CooperateUploadManager();
    }

    public static CooperateUploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CooperateUploadManager() {
    }

    public Observable<List<Attachment>> uploadFileList(Context context, List<Attachment> attachmentList, int module) {
        // fromCallable runs nothing until subscribed and emits once. No scheduler is set here, so
        // the subscriber's thread does the blocking uploads.
        return Observable.fromCallable(() -> {
            List<Attachment> uploaded = new ArrayList<>();
            // A null list yields an empty result rather than an error, and null entries are
            // skipped below.
            if (attachmentList == null) {
                return uploaded;
            }
            for (Attachment attachment : attachmentList) {
                if (attachment == null) {
                    continue;
                }
                // A failed upload throws out of the loop and the Observable errors. Attachments
                // changed before that keep their new ids, and later ones are left untouched.
                long fileId = upload(new File(attachment.getLocalPath()), module);
                // The old id must be saved before setId overwrites it; swapping these two lines
                // would lose it.
                attachment.setOldId(attachment.getId());
                attachment.setId(fileId);
                attachment.setSynced(true);
                uploaded.add(attachment);
            }
            return uploaded;
        });
    }

    private long upload(File file, int module) throws Exception {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("module", String.valueOf(module))
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        // Every upload posts to the same endpoint; the module part tells schedule and note files
        // apart.
        Request request = new Request.Builder().url(NewAPIConst.HOST + NewAPIConst.fileUploadApi).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("upload failed: " + response.code());
            }
            // The body can be read only once, so it is parsed right here.
            JSONObject json = new JSONObject(response.body().string());
            JSONObject data = json.optJSONObject("data");
            // Accepts both reply shapes, {"data":{"fileid":N}} and {"fileid":N}. optLong gives 0
            // when the key is missing or not a number.
            long fileId = data != null ? data.optLong("fileid") : json.optLong("fileid");
            // Zero is treated as no id, so a reply without a usable fileid fails the whole list.
            if (fileId == 0) {
                throw new Exception("upload failed: no file id");
            }
            AppLog.d(TAG, "uploaded " + file.getName() + " as " + fileId);
            return fileId;
        }
    }
}
