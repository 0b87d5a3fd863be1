/*
 * Builds a one-column screen in code, with an address label and a confirm button, and fills it
 * either from the intent extras or from a location request made through GaoDeLocationUtil. show()
 * is the only place the latitude, longitude and address fields are written, and the confirm click
 * reads them back into the result intent, so the result is whatever was last shown. The location
 * util is created only on the locating path and is released in onDestroy.
 */
package com.zalmevel.maplocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.maplocation.GaoDeLocationUtil;
import com.zalmevel.maplocation.R;

import org.json.JSONObject;

/**
 * 位置页：展示传入的位置（latitude、longitude、address）；没有传入位置时先定位一次。
 * 点击确定把当前位置作为结果返回（latitude、longitude、address）。
 */
public class WeaverLocationActivity extends Activity {
    private double latitude;
    private double longitude;
    private String address;
    private TextView addressView;
    private GaoDeLocationUtil locationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        addressView = new TextView(this);
        Button confirm = new Button(this);
        confirm.setText(R.string.map_location_confirm);
        // Until show() has run, the fields still hold 0, 0 and null, and those are what a confirm
        // returns.
        confirm.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("latitude", latitude);
            data.putExtra("longitude", longitude);
            data.putExtra("address", address);
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(addressView);
        root.addView(confirm);
        setContentView(root);

        Intent intent = getIntent();
        // Both coordinates must be present to skip locating; only one coordinate, or an address
        // alone, starts a location request instead.
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            // The 0 defaults are never used because hasExtra was checked, but the address extra
            // may still be null, which show() prints as empty text.
            show(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0), intent.getStringExtra("address"));
        } else {
            addressView.setText(R.string.map_location_locating);
            locationUtil = new GaoDeLocationUtil(this, true);
            locationUtil.startLocation(new LocationResultListener() {
                @Override
                public void success(JSONObject data) {
                    // optDouble yields NaN for a missing key, so a reply without coordinates is
                    // shown and returned as NaN.
                    show(data.optDouble("latitude"), data.optDouble("longitude"), data.optString("address"));
                }

                @Override
                public void faile(JSONObject data) {
                    // A failure changes only the label, and the fields keep their earlier values.
                    addressView.setText(data.optString("errMsg"));
                }
            });
        }
    }

    private void show(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        // Example: a null address at 31.2, 121.5 gives an empty first line and a second line of
        // "31.2, 121.5".
        addressView.setText((address == null ? "" : address) + "\n" + latitude + ", " + longitude);
    }

    @Override
    protected void onDestroy() {
        // Null when the position came from the intent, because the util is created only on the
        // locating path.
        if (locationUtil != null) {
            locationUtil.destroyLocation();
        }
        super.onDestroy();
    }
}
