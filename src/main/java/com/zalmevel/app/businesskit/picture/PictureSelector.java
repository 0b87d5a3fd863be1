package com.zalmevel.app.businesskit.picture;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Entry of the picture selector: PictureSelector.create(activity or fragment) then openGallery or
 * openCamera with the media kind (PictureMimeType.ofAll/ofImage/ofVideo/ofAudio), options, and
 * forResult.
 */
public final class PictureSelector {
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Picks existing media of the kind. */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    /** Captures new media of the kind with the camera (or the sound recorder for audio). */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    Fragment getFragment() {
        return fragment.get();
    }

    Activity getActivity() {
        Fragment f = fragment.get();
        return f != null ? f.getActivity() : activity.get();
    }
}
