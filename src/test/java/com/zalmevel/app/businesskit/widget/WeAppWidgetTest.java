/*
 * Checks the attend broadcast of the attendance widget in a process that holds only the saved
 * login state, with no map key loaded. setUp logs a user in at a local BackendServer and stores
 * the login key and ids as the app would. It then clears the map key, gives the location shadows a
 * GPS fix and known places, sets the server's office data and creates the widget. Each test sends
 * the attend broadcast and waits until the server records a sign for uid 100. The second test
 * first taps with no active network, to show that the failure does not leave the next tap stuck.
 */
package com.zalmevel.app.businesskit.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.FilesRoutes;

/**
 * The attendance widget in a process where the app has not been started: an attend tap locates
 * (the map settings load on demand) and signs in at the server with the place's address.
 */
@RunWith(RobolectricTestRunner.class)
public class WeAppWidgetTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.addUser("1", "100", "alice", "secret", "Alice");
        NewAPIConst.HOST = backend.url();
        // Logs in directly only to obtain a loginkey, which is then saved where the widget reads
        // it.
        JSONObject reply = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
        // what the app kept from its last login
        LoginClient.saveHasLogin(true);
        LoginClient.saveLoginCid("1");
        LoginClient.saveLoginUid("100");
        Utils.saveLoginKeyValue(reply.getJSONObject("data").getString("loginkey"));
        // nothing of the map settings is loaded in this process yet
        Constants.MAP_A_MAP_KEY = "";
        AMapLocationClient.setApiKey(null);
        MapTestSupport.giveGpsFix();
        PoiSearch.setPlaces(MapTestSupport.amapPlaces());
        // Sets the office data the server holds when it takes signs.
        backend.area(FilesRoutes.class).setOffice(31.2400, 121.4905, 1000);
        // Registers one widget instance with the app_desk_widget layout, as if it had been placed
        // on the home screen.
        shadowOf(AppWidgetManager.getInstance(MapTestSupport.app())).createWidget(WeAppWidget.class, R.layout.app_desk_widget);
    }

    @After
    public void tearDown() {
        backend.stop();
        NewAPIConst.HOST = "";
        EmOkHttp.removeAllCookie();
    }

    @Test
    public void attendTapLocatesAndSignsWithTheAddress() {
        tapAttend();
        // Waits because the sign reaches the server asynchronously, after the location fix.
        ImlibTestBed.await(() -> !backend.area(FilesRoutes.class).signs("100").isEmpty());
        // Exactly one sign is expected, so a single tap must not sign twice.
        assertEquals(1, backend.area(FilesRoutes.class).signs("100").size());
        // the sign carries the fix and the address of the nearest known place (the widget shows the same)
        JSONObject location = backend.area(FilesRoutes.class).lastLocation("100");
        assertEquals("上海市黄浦区中山东一路1号外滩观景台", location.optString("address"));
    }

    @Test
    public void attendTapWithoutNetworkDoesNotBlockTheNextTap() {
        ConnectivityManager connectivity = (ConnectivityManager) MapTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored after the offline tap.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapAttend();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // If the offline tap left the widget busy, this tap would be dropped and the wait below
        // would time out.
        tapAttend();
        ImlibTestBed.await(() -> !backend.area(FilesRoutes.class).signs("100").isEmpty());
    }

    private static void tapAttend() {
        MapTestSupport.app().sendBroadcast(new Intent(MapTestSupport.app(), WeAppWidget.class)
                .setAction(WeAppWidget.ATTEND_BUTTON_CLICK));
        // Idles the main looper so the receiver's work posted there runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
