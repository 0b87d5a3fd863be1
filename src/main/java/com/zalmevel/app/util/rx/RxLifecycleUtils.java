package com.zalmevel.app.util.rx;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/** AutoDispose converters (for .as(...)) that dispose a stream with its screen's lifecycle. */
public class RxLifecycleUtils {

    /** Disposes on the event opposite to the current state (e.g. onDestroy after onCreate). */
    public static <T> AutoDisposeConverter<T> autoBindLifecycle(LifecycleOwner owner) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }

    public static <T> AutoDisposeConverter<T> autoBindLifecycle(FragmentActivity activity) {
        return autoBindLifecycle((LifecycleOwner) activity);
    }

    /** activity must be a LifecycleOwner (every screen of the app is a FragmentActivity). */
    public static <T> AutoDisposeConverter<T> autoBindLifecycle(Activity activity) {
        return autoBindLifecycle((LifecycleOwner) activity);
    }

    /** Disposes when owner reaches event. */
    public static <T> AutoDisposeConverter<T> untilBindLifecycle(LifecycleOwner owner, Lifecycle.Event event) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, event));
    }

    public static <T> AutoDisposeConverter<T> untilBindLifecycle(FragmentActivity activity, Lifecycle.Event event) {
        return untilBindLifecycle((LifecycleOwner) activity, event);
    }
}
