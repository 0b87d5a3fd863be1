/*
 * Shows, before a call starts, a plain list of the uids of the members the call would ring.
 * newInstance() puts the members and the chat target into the intent, and onCreate() reads the
 * members back and builds the list in code, without a layout file.
 */
package com.zalmevel.app.callkit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/** Lists the members a call would ring before it starts (the call's chat and its members). */
public class PreCallActivity extends Activity {
    public static final String EXTRA_MEMBERS = "EXTRA_MEMBERS";
    public static final String EXTRA_CHAT_TARGET = "EXTRA_CHAT_TARGET";

    public static void newInstance(Context context, ArrayList<User> members, ChatTarget chatTarget) {
        Intent intent = new Intent(context, PreCallActivity.class);
        // This extra requires User to be Parcelable, so the members travel by value and the
        // activity receives copies.
        intent.putParcelableArrayListExtra(EXTRA_MEMBERS, members);
        intent.putExtra(EXTRA_CHAT_TARGET, chatTarget);
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; without it
        // Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<User> members = getIntent().getParcelableArrayListExtra(EXTRA_MEMBERS);
        ArrayList<String> uids = new ArrayList<>();
        // A missing members extra leaves the list empty instead of failing.
        if (members != null) {
            for (User user : members) uids.add(user.getUid());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, uids));
        setContentView(list);
    }
}
