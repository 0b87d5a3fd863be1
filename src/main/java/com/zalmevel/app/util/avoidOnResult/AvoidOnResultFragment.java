/*
 * Gives each start its own request code and keeps the caller's callback under it; onActivityResult
 * finds the code, drops it and calls the callback, so each callback runs at most once.
 */
package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

/** Headless fragment that starts activities and routes each result to its callback. */
public class AvoidOnResultFragment extends Fragment {

    private final SparseArray<AvoidOnResult.Callback> callbacks = new SparseArray<>();
    /**
     * Codes begin at 0x100 and grow by one per start, counted per fragment instance.
     */
    private int nextCode = 0x100;

    void startForResult(Intent intent, AvoidOnResult.Callback callback) {
        int code = nextCode++;
        callbacks.put(code, callback);
        startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AvoidOnResult.Callback callback = callbacks.get(requestCode);
        // Removal comes before the call, so a repeated result for the same code finds nothing; a
        // code never handed out gives null and is ignored.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
