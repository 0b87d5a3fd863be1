package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

/**
 * Screen of JsapiGroupSettingContainFragment (group settings opened from a web page); the page's
 * callback is handed over statically before launch, the chat target comes in the extras.
 */
public class JsapiGroupSettingActivity extends BaseActivity {

    private static CallBackFunction function;

    public static void setFunction(CallBackFunction callBackFunction) {
        function = callBackFunction;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    JsapiGroupSettingContainFragment.newInstance(bundle, function)).commit();
        }
    }
}
