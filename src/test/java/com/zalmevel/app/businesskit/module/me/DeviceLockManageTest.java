/*
 * Opens the device-lock page of SettingContainActivity against a BackendServer that holds one
 * bound device for alice, finds its row by the text "Pixel 8", taps the row's right button and
 * confirms the dialog. It then waits for the server's device count to reach zero and for the
 * reloaded list to show its empty view as a single item. find searches a view tree by text and
 * firstRow forces a layout so RecyclerView rows exist. All server and static network state is set
 * up and torn down inside one try/finally.
 */
package com.zalmevel.app.businesskit.module.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.teams.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.MainRoutes;

/** The authorised-devices page of the settings: the user's bound devices, unbound after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockManageTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches.
     */
    private static View find(View root, String text) {
        // contentEquals compares any CharSequence, so styled text matches without a toString call.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View firstRow(RecyclerView list) {
        // Measuring to an exact 480 by 800 and laying out makes the RecyclerView bind its visible
        // rows, so getChildAt(0) returns the first row, or null while the adapter is still empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void boundDevicesAreListedAndUnboundAfterConfirm() throws Exception {
        BackendServer backend = new BackendServer();
        try {
            backend.addUser("1", "100", "alice", "secret", "Alice");
            MainRoutes routes = backend.area(MainRoutes.class);
            routes.addDevice("100", new JSONObject().put("id", "d1").put("imei", "86001")
                    .put("adviceInfo", "Pixel 8").put("createTime", 1700000000000L));
            NewAPIConst.HOST = backend.url();
            EmOkHttp.removeAllCookie();
            JSONObject login = EmOkHttp.post().url(BackendServer.LOGIN_PATH)
                    .addParams("username", "alice").addParams("password", "secret").build().executeReturnJson();
            EmOkHttp.initOkhttpToken(login.getJSONObject("data").getString("loginkey"));

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingContainActivity.class)
                    .putExtra(SettingContainActivity.EXTRA_TYPE, SettingContainActivity.TYPE_DEVICE_LOCK);
            FragmentActivity page = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
            RecyclerView list = page.findViewById(R.id.list_view);
            // Waits until a row exists and has been bound with the device's name, not merely until
            // the list has children.
            ImlibTestBed.await(() -> firstRow(list) != null && find(firstRow(list), "Pixel 8") != null);

            firstRow(list).findViewById(R.id.btn_right).performClick();
            // The dialog's confirm button is found by its label inside the latest dialog's decor
            // view.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // The server-side removal is awaited first, then the reload of the list.
            ImlibTestBed.await(() -> routes.deviceCount("100") == 0);
            // The list is loaded again and shows its empty view.
            ImlibTestBed.await(() -> firstRow(list) != null && find(firstRow(list), "暂无数据") != null);
            // The empty view is itself one adapter item, hence a count of 1 and not 0.
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // Runs even when an await fails, so the server stops and the static host and cookies
            // reset for the next test.
            backend.stop();
            NewAPIConst.HOST = "";
            EmOkHttp.removeAllCookie();
        }
    }
}
