/*
 * Adapts a SingleObserver to onSuccessful and onFail, with an optional progress dialog around the
 * work. The dialog is shown when the observer is subscribed and dismissed before either result is
 * handed on. The default onFail only logs the error.
 */
package com.zalmevel.app.util.rx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * SingleObserver that, when given a context and a text, shows a progress dialog with that text
 * while the work runs; the result goes to onSuccessful, a failure to onFail.
 */
public abstract class BaseSingleObservable<T> implements SingleObserver<T> {

    private ProgressDialogManager progress;
    private String loadingText;

    public BaseSingleObservable() {
    }

    /**
     * A dialog is set up only for an Activity with non-empty text; otherwise progress stays null
     * and no dialog is shown.
     */
    public BaseSingleObservable(Context context, String loadingText) {
        if (context instanceof Activity && !TextUtils.isEmpty(loadingText)) {
            this.progress = new ProgressDialogManager((Activity) context);
            this.loadingText = loadingText;
        }
    }

    public BaseSingleObservable(Activity activity, String loadingText) {
        // The cast selects the Context constructor; without it this call would resolve to the same
        // constructor again.
        this((Context) activity, loadingText);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (progress != null) {
            progress.showProgressDialog(loadingText);
        }
    }

    @Override
    public void onSuccess(T t) {
        // Dismissing comes first on both success and error, so the dialog is gone before the
        // subclass reacts.
        dismiss();
        onSuccessful(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        onFail(e);
    }

    private void dismiss() {
        if (progress != null) {
            progress.dismissProgressDialog();
        }
    }

    public abstract void onSuccessful(T t);

    public void onFail(Throwable e) {
        AppLog.e("BaseSingleObservable", e);
    }
}
