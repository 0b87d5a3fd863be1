package com.zalmevel.app.util.file.download;

import android.text.TextUtils;

import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;

import java.io.File;

/** The file being downloaded: its address, name and where it is stored. */
public class FileDownLoadConfig {

    /** Who may download an uploaded file: anyone with the link's permission, or logged-in users. */
    public enum DownLoadPermissionType {
        PERMISSION_DOWNLOAD("1"),
        LOGIN_DOWNLOAD("0");

        private final String type;

        DownLoadPermissionType(String type) {
            this.type = type;
        }

        public String getPersmissionType() {
            return type;
        }
    }

    private static FileDownLoadConfig instance;

    public String downLoadUrl;
    public String fileName;
    public String dirPath;
    /** Stored among the locally loaded files (a temp copy keyed by loadedId). */
    public boolean isInLoadedFiles;
    public String loadedId;

    public static synchronized FileDownLoadConfig getInstance() {
        if (instance == null) {
            instance = new FileDownLoadConfig();
        }
        return instance;
    }

    static synchronized void setInstance(FileDownLoadConfig config) {
        instance = config;
    }

    public String getDirPath() {
        return TextUtils.isEmpty(dirPath) ? FilePathType.downloadPublicPath : dirPath;
    }

    public String getAbsulteFilePath() {
        return new File(getDirPath(), fileName == null ? "" : fileName).getAbsolutePath();
    }

    public String getLoadedTempDirPath() {
        return AppFileUtils.getWebDownloadFilePath() + File.separator + "loaded" + File.separator
                + (loadedId == null ? "" : loadedId);
    }

    public String getLoadedTempFilePath() {
        return new File(getLoadedTempDirPath(), fileName == null ? "" : fileName).getAbsolutePath();
    }
}
