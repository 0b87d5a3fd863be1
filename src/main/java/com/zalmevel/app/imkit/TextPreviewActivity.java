/*
 * Hosts a full-screen text detail view by placing a TextPreviewFragment in its container. Two
 * launch paths fill the intent: one with a message and an optional chat target, one with a
 * RichPreviewParam. onCreate prefers the rich parameter when present and otherwise builds the
 * fragment from the message and target. Both launches suppress the transition animation, and the
 * overrides turn off the base activity's immersion bar, top bar and default animation.
 */
package com.zalmevel.app.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.imkit.fragment.TextPreviewFragment;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * 文本详情
 */
public class TextPreviewActivity extends BaseActivity {

    /**
     * @param context       上下文
     * @param message       预览文本消息
     * @param chatTarget     ChatTarget, 可为空
     */
    public static void launch(Context context, ChatTarget chatTarget, UIMessage message) {
        Intent intent = new Intent(context, TextPreviewActivity.class);
        intent.putExtra("EXTRA_MESSAGE", message);
        // The target extra is left out when null, so onCreate reads it back as null.
        if (chatTarget != null) {
            intent.putExtra("EXTRA_CHATTARGET", chatTarget);
        }
        context.startActivity(intent);
        // The transition is suppressed only when the caller is an Activity, since
        // overridePendingTransition belongs to Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 使用 RichPreviewParam 预览
     */
    public static void launch(Context context, RichPreviewParam param) {
        Intent intent = new Intent(context, TextPreviewActivity.class);
        if (param != null) {
            intent.putExtra("EXTRA_RICH_PREVIEW_PARAM", param);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_text_preview_activity);
        UIMessage msg = getIntent().getParcelableExtra("EXTRA_MESSAGE");
        ChatTarget chatTarget = getIntent().getParcelableExtra("EXTRA_CHATTARGET");
        RichPreviewParam richPreviewParam = getIntent().getParcelableExtra("EXTRA_RICH_PREVIEW_PARAM");

        Fragment fragment;
        // A rich parameter wins even if a message extra is also present.
        if (richPreviewParam != null){
            fragment = TextPreviewFragment.newInstance(richPreviewParam);
        } else {
            fragment = TextPreviewFragment.newInstance(this, chatTarget, msg);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_text_preview, fragment).commit();
    }

    @Override
    protected boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected boolean needDefaultAnim() {
        return false;
    }
}
