/*
 * Captures the current activity's window into a PNG and returns its absolute path. It renders the
 * decor view through the drawing cache and crops that bitmap. Depending on "type", the crop either
 * keeps the full window or drops the status bar and a 50dp top bar. The cache is released before
 * the file is written to a fixed name in the JS API download directory.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class CommandGetScreenShot implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            // A missing or null parameter leaves type 0, which means full screen. Any other value
            // crops the status bar and top bar.
            int type = 0;
            if (param != null && param.has("type"))
                type = param.optInt("type");
            Activity mActivity = AppActivityManager.getInstance().getCurrentActivity();
            //获取当前窗口快照，相当于截屏
            View decorView = mActivity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // The visible display frame's top edge is used as the status bar height.
            int statusBarHeight = rect.top;
            WindowManager windowManager = mActivity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels + SizeUtils.dp2px(30f);
            int topBarHeight = 0;
            //判断是否带top bar
            if (mActivity instanceof BaseUIActivity) {
                BaseUIActivity baseUIActivity = (BaseUIActivity) mActivity;
                if (baseUIActivity != null) {
                    if (baseUIActivity.getTopBar() != null) {
                        // The top bar is assumed to be 50dp whenever a BaseUIActivity reports one.
                        // Its real height is not measured.
                        topBarHeight = SizeUtils.dp2px(50f);
                    }
                }
            }
            if (type == 0) {//全屏
                statusBarHeight = 0;
                topBarHeight = 0;
            }
            // E.g. a 1080x2340 display at density 3 with type 1: height is 2430, status bar 72,
            // top bar 150, so the crop starts at y 222 and is 2208 rows tall. These rows must lie
            // inside the drawing cache, or createBitmap throws and the page gets the error JSON.
            Bitmap bmp;
            try {
                Bitmap cache = decorView.getDrawingCache();
                // Clamping keeps the crop from running past the bottom of the cache. Without it,
                // the 30dp extra would usually overshoot it.
                height = Math.min(height, cache.getHeight());
                bmp = Bitmap.createBitmap(cache, 0, statusBarHeight + topBarHeight, width, height - statusBarHeight - topBarHeight);
            } finally {
                // Releasing the cache in finally ensures the drawing cache is freed and disabled,
                // even when createBitmap throws.
                decorView.destroyDrawingCache();
                decorView.setDrawingCacheEnabled(false);
            }

            File targetFile = new File(FilePathType.JsApiDownloadPath);
            if (!targetFile.exists() && !targetFile.isDirectory()) {
                // mkdir creates only the last directory level. If a parent is missing, it fails,
                // and the write in savePic then fails too.
                targetFile.mkdir();
            }
            // The file name is fixed, so each capture overwrites the previous one.
            String absolutePath = targetFile.getAbsolutePath() + "/" + "screen.png";
            // The page gets the error JSON when saving fails.
            if (savePic(bmp, absolutePath)) {
                JSONObject resultObj = AppJsonUtils.getSuccessObject();
                resultObj.put("localId", absolutePath);
                dataCallBack.onCallBack(resultObj.toString());
            } else {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * Writes the bitmap as PNG. The quality value of 100 has no effect because PNG is lossless.
     * Returns false when opening or writing the file throws an IOException.
     */
    private static boolean savePic(Bitmap b, String strFileName) {
        try {
            FileOutputStream out = new FileOutputStream(strFileName);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String name() {
        return "getScreenShot";
    }
}
