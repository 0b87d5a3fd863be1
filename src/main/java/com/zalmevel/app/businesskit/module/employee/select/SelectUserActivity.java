/*
 * Builds its layout in code: a search field above a ListView. The state lives in rows, the uid and
 * label pairs shown in order, and in selectedUids. showRows rebuilds the adapter from rows and
 * checks every row whose uid is selected, and it runs after each change to the list. Rows start as
 * the preselected uids. search queries on a worker thread, and onSearchResult replaces the
 * unselected rows. confirm returns the ids, and back returns RESULT_CANCELED.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * User picker: the users already selected, plus the employees a keyword search finds. A tap
 * toggles a user (single choice: picks it and closes); the confirm button returns the selection
 * as the string list {@link #RESULT_SELECTED_IDS}.
 */
public class SelectUserActivity extends PBaseActivity {

    public static final String EXTRA_PARAM = "select_user_param";
    public static final String RESULT_SELECTED_IDS = "selectedIds";

    private SelectUserParam param;
    private final ArrayList<String> selectedUids = new ArrayList<>();
    /** Shown rows: uid and the name shown for it. */
    private final List<String[]> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText searchEdit;

    /**
     * Both launch overloads share buildIntent. The result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void launch(Activity activity, int requestCode, SelectUserParam param) {
        activity.startActivityForResult(buildIntent(activity, param), requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, SelectUserParam param) {
        fragment.startActivityForResult(buildIntent(fragment.requireContext(), param), requestCode);
    }

    private static Intent buildIntent(android.content.Context context, SelectUserParam param) {
        Intent intent = new Intent(context, SelectUserActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (SelectUserParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        // With no param, a default-constructed SelectUserParam is used.
        if (param == null) {
            param = new SelectUserParam();
        }
        // The preselected ids are copied into this screen's own list, which every toggle then
        // changes.
        selectedUids.addAll(param.getSelectedUids());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(this);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setHint(LanguageUtil.getTextFromId("500352", "搜索"));
        // Any editor action runs the search, and search ignores an empty keyword.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
        root.addView(searchEdit);
        listView = new ListView(this);
        // In single choice no confirm button is added, because a tap confirms at once.
        listView.setChoiceMode(param.isSingleChoice() ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (getTopBar() != null) {
            getTopBar().setTitle(param.getTitle() == null ? LanguageUtil.getTextFromId("65601", "选择联系人") : param.getTitle());
            if (!param.isSingleChoice()) {
                getTopBar().setRightText1(LanguageUtil.getTextFromId("17416", "确定"));
                getTopBar().getRightText1().setOnClickListener(v -> confirm());
            }
        }

        // Names are unknown before any search, so each preselected row uses its uid as its label,
        // and kept rows hold that label.
        for (String uid : selectedUids) {
            rows.add(new String[]{uid, uid});
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
        showRows();
    }

    private void onRowClick(int position) {
        // position indexes rows directly because showRows fills the adapter from rows one to one,
        // in order.
        String uid = rows.get(position)[0];
        if (param.isSingleChoice()) {
            selectedUids.clear();
            selectedUids.add(uid);
            confirm();
            return;
        }
        if (selectedUids.contains(uid)) {
            // A fixed uid stays selected: tapping it changes nothing, and showRows restores the
            // check that the ListView toggled by itself.
            if (!param.getFixedUids().contains(uid)) {
                selectedUids.remove(uid);
            }
        } else {
            selectedUids.add(uid);
        }
        showRows();
    }

    private void showRows() {
        // Items are rebuilt first, because setItemChecked can only mark positions that exist.
        adapter.clear();
        for (int i = 0; i < rows.size(); i++) {
            adapter.add(rows.get(i)[1]);
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < rows.size(); i++) {
            // Reasserting every check makes the ListView follow selectedUids rather than its own
            // toggling.
            listView.setItemChecked(i, selectedUids.contains(rows.get(i)[0]));
        }
    }

    /** Searches the employees by keyword on a worker thread; the found users replace the unselected rows. */
    private void search(final String key) {
        if (key.isEmpty()) {
            return;
        }
        new Thread(() -> {
            // Not from external searches only own users, external but not own searches only
            // external users, and both search all. At most 50 results are requested.
            int type = !param.isFromExternal() ? SearchRequestCommon.HRM_SEARCH_USER
                    : !param.isFromOwnCompany() ? SearchRequestCommon.HRM_SEARCH_EXTERNAL : SearchRequestCommon.HRM_SEARCH_ALL;
            final JSONObject reply = SearchRequestCommon.getHrmResourceContainsData(type, key, 50);
            // The reply is posted to the main thread because onSearchResult touches the views.
            new Handler(Looper.getMainLooper()).post(() -> onSearchResult(reply));
        }).start();
    }

    private void onSearchResult(JSONObject reply) {
        // A null reply, a closing screen or a code other than "200" leaves the current rows as
        // they are.
        if (reply == null || isFinishing() || !"200".equals(Utils.getDataFromJson(reply, "code"))) {
            return;
        }
        JSONObject data = Utils.getJSONFromJson(reply, "data");
        List<String[]> kept = new ArrayList<>();
        // Selected rows survive a new search, while unselected rows from the last one are dropped.
        for (String[] row : rows) {
            if (selectedUids.contains(row[0])) {
                kept.add(row);
            }
        }
        rows.clear();
        rows.addAll(kept);
        for (String list : new String[]{"userList", "externalList"}) {
            JSONArray users = Utils.getArrDataFromJson(data, list);
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                String uid = user == null ? "" : user.optString("id");
                // Already selected uids are skipped to avoid duplicate rows, and a missing name
                // falls back to the uid. For example, results [a, b] with a selected give the kept
                // row a, then b.
                if (!uid.isEmpty() && !selectedUids.contains(uid)) {
                    rows.add(new String[]{uid, user.optString("name", uid)});
                }
            }
        }
        showRows();
    }

    private void confirm() {
        Intent data = new Intent();
        // A new list is handed back, so it does not share selectedUids.
        data.putStringArrayListExtra(RESULT_SELECTED_IDS, new ArrayList<>(selectedUids));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before super finishes the activity, so that result is the one
        // delivered.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
