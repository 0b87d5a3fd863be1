package com.zalmevel.app.imkit.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * List adapter of the IM screens: a quick adapter that draws avatars through the shared
 * {@link UserInfoRenderTask} and drops its pending work in {@link #destroy()}.
 */
public abstract class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseAdapter(List<T> data) {
        super(data);
    }

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected UserInfoRenderTask getAvatarTask(Context context) {
        return UserInfoRenderTask.with(context);
    }

    /**
     * Work that should stop when the list goes away.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void destroy() {
        disposables.clear();
    }
}
