package com.zalmevel.app.util.avoidOnResult;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Starts an activity for a result without overriding onActivityResult: the result goes to the
 * given callback (or the returned Observable). The activity must be a FragmentActivity.
 */
public class AvoidOnResult {

    private static final String TAG = "AvoidOnResultFragment";

    /** Receives the started activity's result. */
    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final AvoidOnResultFragment fragment;

    public AvoidOnResult(Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        AvoidOnResultFragment f = (AvoidOnResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new AvoidOnResultFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        fragment = f;
    }

    public void startForResult(Intent intent, Callback callback) {
        fragment.startForResult(intent, callback);
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent) {
        final PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        return subject.doOnSubscribe(d -> fragment.startForResult(intent, (requestCode, resultCode, data) -> {
            subject.onNext(new ActivityResultInfo(requestCode, resultCode, data));
            subject.onComplete();
        }));
    }
}
