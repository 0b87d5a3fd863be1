/*
 * Checks that SilentDownloadService keeps a downloaded package only when its MD5 matches the one
 * in the intent. The package comes from an HttpServer on a loopback port that counts requests and
 * serves fixed bytes. The test starts the service twice in order: the first run, with a
 * non-matching digest, downloads the file, and the second reuses that file. settle polls the file
 * and the main looper after each start so callbacks posted there get to run.
 */
package com.zalmevel.app.businesskit.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.file.AppFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The silent update download fetches the package from a 127.0.0.1 server and finishes only when
 * its MD5 matches the one it was given; a package already on disk with that MD5 is not fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentDownloadServiceTest {
    /**
     * The bytes every request returns; their length is also what settle waits for.
     */
    private static final byte[] APK = "PK fake package".getBytes(StandardCharsets.UTF_8);
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        UtilContext.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update/", exchange -> {
            requests.incrementAndGet();
            // The declared content length equals the body, so the client knows when the download
            // is complete.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SilentDownloadService start(String md5) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SilentDownloadService.class)
                .putExtra(SilentDownloadService.UPDATE_URL, "http://127.0.0.1:" + server.getAddress().getPort()
                        + "/update/app-2.0.apk?downloadForCommon=1")
                .putExtra(SilentDownloadService.UPDATE_MD5, md5);
        // create then startCommand runs onCreate and onStartCommand as the system would.
        return Robolectric.buildService(SilentDownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private static void settle(File file) throws InterruptedException {
        // First wait: up to 250 rounds of 20 ms, about 5 s, until the file holds all the package
        // bytes.
        for (int i = 0; i < 250 && file.length() < APK.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Ten more rounds after the file is full give the steps that follow the write, such as the
        // digest check, time to finish.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void packageIsKeptOnlyWhenItsMd5Matches() throws Exception {
        File file = new File(AppFileUtils.getApkSilentDownloadPath(), "app-2.0.apk");
        file.delete();
        // %032x keeps leading zeros, so a digest starting with byte 0x0a prints as "0a..." and
        // still has 32 hex digits; signum 1 makes BigInteger read the digest as positive.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));

        // A digest other than the package's: the file is written, but the service must not stop
        // itself.
        SilentDownloadService wrong = start("00000000000000000000000000000000");
        settle(file);
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        assertFalse(shadowOf(wrong).isStoppedBySelf());
        assertTrue(requests.get() == 1);

        // the same package on disk: no second request, and the service completes
        SilentDownloadService right = start(md5);
        settle(file);
        assertTrue(shadowOf(right).isStoppedBySelf());
        assertTrue(requests.get() == 1);
    }
}
