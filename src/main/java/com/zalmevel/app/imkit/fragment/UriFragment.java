package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;

/**
 * IM page that is opened with a Uri (for example {@code ?group_id=..&type=..}). The Uri is kept in
 * the arguments so it survives re-creation, and is handed to {@link #initFragment(Uri)} once the
 * view exists. Requests added to {@link #compositeCallbackWrapper} are cancelled with the view.
 */
public abstract class UriFragment extends BaseFragment {

    public static final String EXTRA_URI = "EXTRA_URI";

    protected final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            if (!isStateSaved()) {
                setArguments(args);
            }
        }
        args.putParcelable(EXTRA_URI, uri);
    }

    public Uri getUri() {
        if (uri == null && getArguments() != null) {
            uri = getArguments().getParcelable(EXTRA_URI);
        }
        return uri;
    }

    /**
     * Reads the page's parameters from its Uri; runs after the view is created.
     */
    protected abstract void initFragment(Uri uri);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(getUri());
    }

    @Override
    public void onDestroyView() {
        compositeCallbackWrapper.cancelAll();
        super.onDestroyView();
    }
}
