/*
 * Contract for uploading a file into a chat target with a download-permission type and a cid,
 * reporting progress and results through UploadCallback.
 */
package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import java.io.File;

public interface IUploadClient {
    void upload(ChatTarget chatTarget, File file, FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType, UploadCallback uploadCallback, String cid);
}
