/*
 * Resolves and lazily creates the app's storage folders beneath a shared ROOT_PATH. Each directory
 * getter caches its path in a static field on its first call and creates the folder if it is
 * missing. setRootDirectory clears those caches so they rebuild under a new root, while
 * initContext only changes ROOT_PATH and leaves any cached paths as they are. The *Path getters
 * only build strings and create nothing. The screenshot and video folders sit outside ROOT_PATH,
 * under external storage.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AppUtils {

    /**
     * Default root. setRootDirectory and initContext change it, and each getter reads it whenever
     * its own cached field is empty.
     */
    public static String ROOT_PATH = "/IM";

    /**
     * Cached directory paths. Null or empty means the path has not yet been resolved for the
     * current root.
     */
    private static String appDirectory;
    private static String crashDirectory;
    private static String downloadDirectory;
    private static String mediaDirectory;
    private static String avatarDirectory;
    private static String voiceDirectory;
    private static String cacheDirectory;
    private static String cacheImgTrDirectory;
    private static Context sContext;

    public static void setRootDirectory(String rootPath) {
        ROOT_PATH = rootPath;
        // Clearing every cache makes the next getter rebuild its path under rootPath. Without
        // this, paths under the old root would keep being returned.
        appDirectory = null;
        crashDirectory = null;
        downloadDirectory = null;
        mediaDirectory = null;
        avatarDirectory = null;
        voiceDirectory = null;
        cacheDirectory = null;
        cacheImgTrDirectory = null;
    }

    /**
     * Stores the context and points the root path at its external cache directory.
     *
     * @param context
     */
    public static void initContext(Context context) {
        sContext = context;
        // The cached directory fields are not reset here, so any path resolved before this call
        // keeps the old root.
        ROOT_PATH = sContext.getExternalCacheDir() + File.separator + "IM";
    }

    public static String getAppDir(Context context) {
        // ROOT_PATH is rewritten before resolving, but an already cached appDirectory is still
        // returned unchanged.
        initContext(context);
        return getAppDir();
    }

    public static String getAppDir() {
        if (TextUtils.isEmpty(appDirectory)) {
            appDirectory = ROOT_PATH;
            // The result of folder creation is ignored; the path is cached and returned either
            // way.
            if (!FileUtils.isDir(appDirectory)) FileUtils.createOrExistsDir(appDirectory);
        }
        return appDirectory;
    }

    public static String getCrashDir() {
        if (TextUtils.isEmpty(crashDirectory)) {
            crashDirectory = ROOT_PATH + "/Crash";
            if (!FileUtils.isDir(crashDirectory)) FileUtils.createOrExistsDir(crashDirectory);
        }
        return crashDirectory;
    }

    public static String getDownloadPath() {
        // Gives the same path as getDownloadDir, but neither caches it nor creates the folder.
        return ROOT_PATH + "/Download";
    }

    public static String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDirectory)) {
            downloadDirectory = ROOT_PATH + "/Download";
            if (!FileUtils.isDir(downloadDirectory))
                FileUtils.createOrExistsDir(downloadDirectory);
        }
        return downloadDirectory;
    }


    public static String getMediaPath() {
        return ROOT_PATH + "/Media";
    }

    public static String getMediaDir() {
        if (TextUtils.isEmpty(mediaDirectory)) {
            mediaDirectory = ROOT_PATH + "/Media";
            if (!FileUtils.isDir(mediaDirectory)) FileUtils.createOrExistsDir(mediaDirectory);
        }
        return mediaDirectory;
    }

    public static String getAvatarDir() {
        if (TextUtils.isEmpty(avatarDirectory)) {
            avatarDirectory = ROOT_PATH + "/Avatar";
            if (!FileUtils.isDir(avatarDirectory)) FileUtils.createOrExistsDir(avatarDirectory);
        }
        return avatarDirectory;
    }

    public static File getCachedAvatar(String uri) {
        // uri is appended as a file name under the avatar folder. The file itself is neither
        // created nor checked.
        return new File(getAvatarDir() + File.separator + uri);
    }

    public static String getVoiceDirectory() {
        if (TextUtils.isEmpty(voiceDirectory)) {
            voiceDirectory = ROOT_PATH + "/Voice";
            if (!FileUtils.isDir(voiceDirectory)) FileUtils.createOrExistsDir(voiceDirectory);
        }
        return voiceDirectory;
    }

    public static String getEditFileDirectory() {
        // Recomputed and checked on every call, not cached, so it always follows the current
        // ROOT_PATH.
        String editFile = ROOT_PATH + "/editFile";
        if (!FileUtils.isDir(editFile)) FileUtils.createOrExistsDir(editFile);
        return editFile;
    }

    public static String getCacheDirectory() {
        if (TextUtils.isEmpty(cacheDirectory)) {
            cacheDirectory = ROOT_PATH + "/Cache";
            if (!FileUtils.isDir(cacheDirectory)) FileUtils.createOrExistsDir(cacheDirectory);
        }
        return cacheDirectory;
    }

    public static String getCacheImgtrDirectory() {
        if (TextUtils.isEmpty(cacheImgTrDirectory)) {
            // Nested inside the Cache folder, so root "/IM" gives "/IM/Cache/imgtr".
            cacheImgTrDirectory = ROOT_PATH + "/Cache" + File.separator + "imgtr";
            if (!FileUtils.isDir(cacheImgTrDirectory)) FileUtils.createOrExistsDir(cacheImgTrDirectory);
        }
        return cacheImgTrDirectory;
    }

    public static String getScreenShotRootPath () {
        String cid = SharedPreferencesUtil.getLoginCid();
        String uid = SharedPreferencesUtil.getLoginUid();
        String path = Environment.getExternalStorageDirectory() + "/Pictures/eteams";
        // Each login gets its own subfolder, screenshot/<cid>/<uid>, under Pictures/eteams in
        // external storage.
        String folder = path + File.separator + "screenshot" + File.separator + cid + File.separator+ uid;
        if (!FileUtils.isDir(folder)) {
            boolean b = FileUtils.createOrExistsDir(folder);
            // The .nomedia marker is written only when this call created the folder. A folder that
            // already existed without the marker stays without one.
            if (b) {
                FileUtils.createOrExistsFile(new File(folder + "/.nomedia"));
            }
        }
        return folder;
    }

    public static String getMediaDirectory() {
        // Unlike getMediaDir, this points at the public Download/Video folder, not at a folder
        // under ROOT_PATH.
        String folder = Environment.getExternalStorageDirectory() + "/Download/Video";
        if (!FileUtils.isDir(folder)) FileUtils.createOrExistsDir(folder);
        return folder;
    }
}
