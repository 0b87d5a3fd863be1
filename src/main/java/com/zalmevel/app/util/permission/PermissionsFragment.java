/*
 * Asks the system for permissions from inside a fragment and reports which of them were not
 * granted. A caller passes the permissions and a Result to request, which stores both and starts
 * the system request; onRequestPermissionsResult matches the reply by its request code and hands
 * the denied names to the stored Result once.
 */
package com.zalmevel.app.util.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Headless fragment that asks the system for permissions and reports the denied ones. */
public class PermissionsFragment extends Fragment {

    interface Result {
        void onResult(String[] denied);
    }

    /**
     * Request code that onRequestPermissionsResult checks to ignore replies to other requests.
     */
    private static final int REQUEST_CODE = 0x4d;
    private Result pending;
    private String[] requested;

    void request(String[] permissions, Result result) {
        pending = result;
        requested = permissions;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // An empty permissions array falls back to the names that were asked for; grantResults is
        // then empty too, so each of them counts as denied.
        String[] asked = permissions.length == 0 && requested != null ? requested : permissions;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            // A permission with no matching grant result is treated as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        // Clears pending before calling back, so a second reply is ignored and a request started
        // inside the callback keeps its own Result.
        Result r = pending;
        pending = null;
        r.onResult(denied.toArray(new String[0]));
    }
}
