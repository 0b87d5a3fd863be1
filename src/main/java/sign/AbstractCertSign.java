/*
 * Polling runs on a main-thread Handler. start cancels any pending poll, records the session id,
 * reports WAITING and posts poll at once. Each run calls fetchSignDigest and reposts itself two
 * seconds later while pollingSid is still set. stop clears the id and removes any queued run.
 */
package sign;

import android.os.Handler;
import android.os.Looper;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.CertSignStatusEnum;

/**
 * A bound sign session: once started it asks the server every two seconds for a digest waiting to
 * be signed, until stopped.
 */
public abstract class AbstractCertSign {
    public static final long POLL_INTERVAL = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pollingSid;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String sid = pollingSid;
            if (sid == null) {
                return;
            }
            fetchSignDigest(sid);
            // Checked again after the fetch, so a stop called from inside fetchSignDigest ends the
            // loop.
            if (pollingSid != null) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public AbstractCertSign() {
    }

    public void start(String signSid) {
        handler.removeCallbacks(poll);
        pollingSid = signSid;
        if (signSid != null) {
            reportSignStatus(CertSignStatusEnum.WAITING);
            handler.post(poll);
        }
    }

    public void stop() {
        pollingSid = null;
        handler.removeCallbacks(poll);
    }

    public abstract void reportSignStatus(CertSignStatusEnum status);

    public abstract void fetchSignDigest(String signSid);
}
