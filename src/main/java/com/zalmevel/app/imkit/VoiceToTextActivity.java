/*
 * Hosts a VoiceToTextFragment for one message. launch puts the message id in the intent, and
 * onCreate passes it to the fragment and places the fragment in its container. The overrides turn
 * off the base activity's immersion bar and top bar.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.fragment.VoiceToTextFragment;

public class VoiceToTextActivity extends BaseUIActivity {


    public static void launch(Context context, String msgId) {
        Intent intent = new Intent(context, VoiceToTextActivity.class);
        intent.putExtra("EXTRA_MSG_ID", msgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_voice_text_activity);
        // A missing extra gives a null id, which is passed on unchanged.
        String msgId = getIntent().getStringExtra("EXTRA_MSG_ID");
        Fragment fragment = VoiceToTextFragment.newInstance(this, msgId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_voice_to_text, fragment).commit();
    }

    @Override
    protected boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }
}
