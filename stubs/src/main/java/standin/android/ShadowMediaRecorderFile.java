// Stand-in (Robolectric shadow) for the platform's media recorder engine: as the platform's prepare() opens the
// output file for writing, the file is created; Robolectric's own shadow (which this extends) leaves no file.
package standin.android;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMediaRecorderFile extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void prepare() {
        super.prepare();
        try {
            if (getOutputPath() != null) {
                new File(getOutputPath()).createNewFile();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
