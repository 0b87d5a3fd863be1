/*
 * Turns runtime permission requests into an Observable that emits one boolean and completes. Each
 * permission is checked with ContextCompat; only the ones not yet granted are passed to a
 * PermissionsFragment that lives in the activity under a fixed tag. Its list of denied names
 * becomes the emitted value: true when it is empty. The work is subscribed on the main thread,
 * where the fragment transaction and the system request run.
 */
package com.zalmevel.app.util.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Runtime permissions as an Observable: request(...) emits true when all were granted. */
public class RxPermissions {

    /**
     * Tag used to find the fragment again, so later requests reuse the one already added.
     */
    private static final String TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true if every permission is (or gets) granted, false otherwise, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.<Boolean>create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!isGranted(p)) {
                    missing.add(p);
                }
            }
            // Nothing is missing, including the case of no permissions at all, so true is emitted
            // without showing any system dialog.
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            // Only the missing permissions are asked. With CAMERA already granted and RECORD_AUDIO
            // denied by the user, only RECORD_AUDIO is requested, denied has one entry and false
            // is emitted.
            fragment().request(missing.toArray(new String[0]), denied -> {
                emitter.onNext(denied.length == 0);
                emitter.onComplete();
            });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            // commitNow adds the fragment at once, so request can be called on it right away and
            // the next findFragmentByTag finds it.
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }
}
