/*
 * Test screen with two buttons, each of which builds a FloatData holding a display label and a URL
 * and passes it to the shared PageFloatManage singleton through addFloatDataList.
 */
package com.zalmevel.app.businesskit.test;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.domain.FloatData;

public class TestFloatViewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because both findViewById lookups below search this
        // content view for the buttons.
        setContentView(R.layout.test_float_view_layout);

        // Every tap builds a new FloatData and calls addFloatDataList again, so how repeated taps
        // of one button are handled is decided by PageFloatManage.
        findViewById(R.id.btn_add_baidu).setOnClickListener(v -> {
            FloatData floatData=new FloatData();
            floatData.setContent("百度");
            floatData.setUrl("https://www.baidu.com");
            PageFloatManage.getInstance().addFloatDataList(floatData);
        });

        findViewById(R.id.btn_add_bing).setOnClickListener(v -> {
            FloatData floatData=new FloatData();
            floatData.setContent("必应");
            floatData.setUrl("https://cn.bing.com");
            PageFloatManage.getInstance().addFloatDataList(floatData);
        });

    }
}
