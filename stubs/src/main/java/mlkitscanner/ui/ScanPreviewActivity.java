// Stand-in for the ML Kit scanner module (mlkitscanner), which no registry serves.
package mlkitscanner.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The camera scan screen. Without a camera pipeline it only listens for {@link #ACTION_RESUME_SCAN},
 * which the app sends when scanning should go on after a result was handled.
 */
public class ScanPreviewActivity extends FragmentActivity {
    public static final String ACTION_RESUME_SCAN = "mlkitscanner.ACTION_RESUME_SCAN";

    private boolean scanning = true;
    private final BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scanning = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(resumeReceiver, new IntentFilter(ACTION_RESUME_SCAN), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resumeReceiver);
        super.onDestroy();
    }

    public boolean isScanning() {
        return scanning;
    }
}
