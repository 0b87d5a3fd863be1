/*
 * A camera picture size is chosen for recording. getCaptureResolution puts the supported picture
 * sizes into a sorted set and asks findCommonAspectRatios for candidate aspect ratios. It then
 * takes the last ratio and walks the sizes from the top of their ordering down, stopping at the
 * first size that matches. findCommonAspectRatios prefers preview ratios that equal the screen
 * ratio and keeps those also found among picture sizes. When none match, it falls back to the
 * first preview size's ratio or to the picture size closest to the screen ratio.
 */
package com.zalmevel.app.businesskit.util;

import android.content.res.Resources;
import android.hardware.Camera;

import com.blankj.utilcode.util.ScreenUtils;
import com.wonderkiln.camerakit.AspectRatio;
import com.wonderkiln.camerakit.Size;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class VideoRecordUtil {
    /**
     * 获取最优录制分辨
     * @param scaleFlag true-根据屏幕比列找
     * @param camera 相机
     */
    public static Size getCaptureResolution(boolean  scaleFlag, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Size size = null;
        // A TreeSet drops sizes that compare equal and iterates them in Size's ordering.
        TreeSet<Size> sizes = new TreeSet<>();
        for (Camera.Size size0 : camera.getParameters().getSupportedPictureSizes()) {
            sizes.add(new Size(size0.width, size0.height));
        }
        TreeSet<AspectRatio> aspectRatios = findCommonAspectRatios(
                parameters.getSupportedPreviewSizes(), parameters.getSupportedPictureSizes(),scaleFlag
        );
        AspectRatio targetRatio = null;
        if (aspectRatios.size() > 0) {
            // last() is the greatest ratio in AspectRatio's ordering, and with no ratio at all the
            // loop takes the top size.
            targetRatio = aspectRatios.last();
        }
        for (Iterator<Size> it = sizes.descendingIterator(); it.hasNext(); ) {
            Size size0 = it.next();
            if (targetRatio == null || targetRatio.matches(size0)) {
                size = size0;
                break;
            }
        }
        // This is null only when there are no picture sizes, or no size matches the chosen ratio.
        return size;
    }

    /**
     *
     * @param previewSizes //预览分辨
     * @param pictureSizes //图片分辨
     * @param scaleFlag //true：遵循屏幕比列
     */
    private static TreeSet<AspectRatio> findCommonAspectRatios(List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes,boolean scaleFlag) {
        Set<AspectRatio> previewAspectRatios = new HashSet<>();
        for (Camera.Size previewSize : previewSizes) {
            // Height comes first, so a portrait screen of 1080x1920 and a preview size of
            // 1920x1080 give the same numbers.
            AspectRatio originAspectRatio = AspectRatio.of(Resources.getSystem().getDisplayMetrics().heightPixels,Resources.getSystem().getDisplayMetrics().widthPixels);
            AspectRatio aspectRatio = AspectRatio.of(previewSize.width, previewSize.height);
            if(originAspectRatio.equals(aspectRatio)){
                previewAspectRatios.add(aspectRatio);
            }
        }
        Set<AspectRatio> pictureAspectRatios = new HashSet<>();
        //图片分辨率宽高比列集合
        for (Camera.Size pictureSize : pictureSizes) {
            pictureAspectRatios.add(AspectRatio.of(pictureSize.width, pictureSize.height));
        }

        TreeSet<AspectRatio> treeSet = new TreeSet<>();

        // When no preview size matches the screen ratio, candidates come from one of two
        // fallbacks.
        if(previewAspectRatios.size()==0){
            /**
             * 适配预览，图像比列分辨率
             */
            float previewScale = (float)Resources.getSystem().getDisplayMetrics().heightPixels/Resources.getSystem().getDisplayMetrics().widthPixels;
            float screenScale = ((float)ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth());
            // Without scaleFlag, or on a screen exactly 2:1 such as 2160x1080, only picture ratios
            // equal to the first preview size's ratio are kept, which can leave the set empty.
            if(!scaleFlag || screenScale==2){
                Camera.Size previewSize = previewSizes.get(0);
                AspectRatio previewAspectRatio = AspectRatio.of(previewSize.width, previewSize.height);
                for (AspectRatio aspectRatio : pictureAspectRatios) {
                    if (previewAspectRatio.equals(aspectRatio)) {
                        treeSet.add(aspectRatio);
                    }
                }
            }else {
                // This ends as the index of the last picture size whose width/height is within
                // 0.19 of the screen's height/width. pp starts at 0, so with no match the first
                // picture size is used.
                int pp=0;
                for(int k=0;k<pictureSizes.size();k++){
                    Camera.Size size = pictureSizes.get(k);
                    float pictureScale = (float)size.width/size.height;
                    // On a 2.0 screen, 4000x2000 (diff 0) and 2000x1080 (1.852, diff 0.148) both
                    // pass, and whichever is later in the list wins.
                    if(Math.abs(previewScale - pictureScale)<=0.19){
                        if(k>=pp){
                            pp = k;
                        }
                    }
                }
                Camera.Size size = pictureSizes.get(pp);
                treeSet.add(AspectRatio.of(size.width, size.height));
            }
        }else {
            // Find intersection
            for (AspectRatio ratio : previewAspectRatios) {
                if (pictureAspectRatios.contains(ratio)) {
                    treeSet.add(ratio);
                }
            }
        }
        // The set may be empty, and then getCaptureResolution takes the top picture size.
        return treeSet;
    }

}
