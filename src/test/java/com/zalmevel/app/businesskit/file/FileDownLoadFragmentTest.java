/*
 * Hosts FileDownLoadFragment in a bare activity and points the FileDownLoadConfig singleton at a
 * local HttpServer. The server answers every path under /files/ with the same fixed body. The
 * fragment reads the config when the host activity is built, so each test sets downLoadUrl,
 * fileName and dirPath first. Download progress reaches the view through the main looper, which
 * the first test idles in a bounded loop until the open button appears.
 */
package com.zalmevel.app.businesskit.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.fragment.FileDownLoadFragment;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The download page fetches the configured address from a 127.0.0.1 server into the download
 * folder, names the file from the address, and then offers and opens it with a viewer app.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownLoadFragmentTest {
    /**
     * Body served for any /files/ request; the saved file must match it byte for byte.
     */
    private static final byte[] BODY = "quarterly numbers".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;

    /**
     * Minimal activity with one container that has a generated id. commitNow attaches the fragment
     * before onCreate returns, so its view exists once setup() completes.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), FileDownLoadFragment.newInstance()).commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, which the tests read back from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        // FileProvider keeps the folders it found at its first use, and each test has new ones
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void downloadsTheAddressIntoTheFolderAndOpensIt() throws Exception {
        // the app's own download folder
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download");
        dir.mkdirs();
        FileDownLoadConfig config = FileDownLoadConfig.getInstance();
        // The %20 and the query t=1 check the name taken from the address: it becomes report
        // v2.txt, decoded and without the query.
        config.downLoadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report%20v2.txt?t=1";
        // With fileName null, the name shown and saved comes from downLoadUrl.
        config.fileName = null;
        config.dirPath = dir.getPath();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View page = host.getSupportFragmentManager().getFragments().get(0).requireView();
        assertEquals("report v2.txt", ((TextView) page.findViewById(R.id.tv_file_name)).getText().toString());

        File file = new File(dir, "report v2.txt");
        // Polls up to 250 times with 20 ms pauses, about 5 seconds. It idles the main looper each
        // time until open_other shows, which marks a finished download.
        for (int i = 0; i < 250 && page.findViewById(R.id.open_other).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.open_other).getVisibility());
        // For this text file the preview button stays hidden after the download.
        assertEquals(View.GONE, page.findViewById(R.id.bt_preview).getVisibility());
        assertTrue(java.util.Arrays.equals(BODY, Files.readAllBytes(file.toPath())));

        // The fragment starts a viewer by itself once the file is saved.
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        // a content:// address from the app's file provider, which a viewer may be handed
        assertEquals("content", viewer.getData().getScheme());
    }

    @Test
    public void sizeLabelFollowsTheNumberPastOneMegabyte() throws Exception {
        FileDownLoadConfig config = FileDownLoadConfig.getInstance();
        config.downLoadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt";
        config.fileName = null;
        // A fresh temporary folder; this test only needs the fragment's view, not the downloaded
        // file.
        config.dirPath = Files.createTempDirectory("download").toFile().getPath();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FileDownLoadFragment page = (FileDownLoadFragment) host.getSupportFragmentManager().getFragments().get(0);
        // tv_totol_size2 is the unit label that showTotalSize updates beside the number it
        // returns.
        TextView unit = page.requireView().findViewById(R.id.tv_totol_size2);

        // 524288 bytes is 512 KB, so the unit is KB. 3145728 bytes passes one megabyte and reads
        // 3.00 with unit MB.
        assertEquals("512.00", page.showTotalSize(524288));
        assertEquals("KB", unit.getText().toString());
        assertEquals("3.00", page.showTotalSize(3145728));
        assertEquals("MB", unit.getText().toString());
    }
}
