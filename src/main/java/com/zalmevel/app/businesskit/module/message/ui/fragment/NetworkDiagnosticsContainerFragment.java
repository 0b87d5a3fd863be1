/*
 * Builds a two-line diagnostics page in code. The first line shows whether the device has a
 * network connection. The second line is filled in later by an asynchronous GET of the stored
 * address, and shows either the elapsed milliseconds or the error text. The views are made in
 * onCreateView, the check runs in onViewCreated, and the view fields are set to null in
 * onDestroyView, so a reply that comes after the view is gone changes nothing.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;

/**
 * Network check of a page that failed to load: whether the device is connected, then whether the
 * page's address (withUrl) answers, and how long it took.
 */
public class NetworkDiagnosticsContainerFragment extends PBaseFragment {

    private static final String EXTRA_URL = "EXTRA_URL";

    private TextView networkView;
    private TextView serverView;

    /**
     * Only the address goes into the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static NetworkDiagnosticsContainerFragment newInstance(int networkType, String withUrl) {
        NetworkDiagnosticsContainerFragment fragment = new NetworkDiagnosticsContainerFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, withUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; on a screen with density 2.0 the padding is 32 px, and the int
        // cast drops any fraction.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        networkView = new TextView(inflater.getContext());
        serverView = new TextView(inflater.getContext());
        root.addView(networkView);
        root.addView(serverView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean connected = NetworkUtil.isNetConnect();
        networkView.setText(connected ? R.string.network_diagnostics_connected : R.string.network_diagnostics_disconnected);
        String url = getArguments() == null ? null : getArguments().getString(EXTRA_URL);
        // When offline or without an address, no request is sent and the server line stays empty.
        if (!connected || TextUtils.isEmpty(url)) {
            return;
        }
        // elapsedRealtime is monotonic, so changing the wall clock cannot distort the time. It is
        // taken before enqueue, so the figure includes queueing as well as the round trip.
        final long start = SystemClock.elapsedRealtime();
        EmOkHttp.get().url(url).build().enqueue(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (serverView != null) {
                    // Example: started at 1000 ms elapsed and answered at 1350 ms, the line shows
                    // 350.
                    serverView.setText(getString(R.string.network_diagnostics_server_ok, (int) (SystemClock.elapsedRealtime() - start)));
                }
            }

            @Override
            public void onError(NetException e) {
                if (serverView != null) {
                    // A null exception gives an empty reason instead of a NullPointerException.
                    serverView.setText(getString(R.string.network_diagnostics_server_fail, e == null ? "" : e.getMessage()));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Setting these to null is what the callbacks test to tell that the view is gone.
        networkView = null;
        serverView = null;
        super.onDestroyView();
    }
}
