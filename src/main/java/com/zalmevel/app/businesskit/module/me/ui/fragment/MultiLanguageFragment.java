/*
 * Fetches the language list from languageBaseApi through EmOkHttp and builds one radio button per
 * object in the response's "data" array, checking the one whose "id" equals
 * Language.currentLanguageID. Each button keeps its JSON object as tag, so the change listener
 * reads "id" and "langtype" from it and hands them, with the activity, to
 * SettingUtils.setDefaultLanguage. initClassicsHeaderData is a separate static helper that puts
 * the pull-to-refresh texts into ClassicsHeader's static fields.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.task.SettingUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's language: one choice per language the server offers (languageBaseApi: "id", "name",
 * "langtype"). A choice goes through SettingUtils.setDefaultLanguage, which tells the server,
 * loads the language's labels and restarts the screens.
 */
public class MultiLanguageFragment extends PBaseFragment {

    /** Gives the pull-to-refresh headers their texts in the current language. */
    public static void initClassicsHeaderData() {
        // The fields are static, so these texts apply to the whole process, not to one header.
        ClassicsHeader.REFRESH_HEADER_PULLING = LanguageUtil.getTextFromId("57055", "下拉可以刷新");
        ClassicsHeader.REFRESH_HEADER_REFRESHING = LanguageUtil.getTextFromId("67264", "正在刷新数据中...");
        ClassicsHeader.REFRESH_HEADER_LOADING = LanguageUtil.getTextFromId("57057", "正在加载...");
        ClassicsHeader.REFRESH_HEADER_RELEASE = LanguageUtil.getTextFromId("67265", "松开立即刷新");
        ClassicsHeader.REFRESH_HEADER_FINISH = LanguageUtil.getTextFromId("57059", "刷新完成");
        ClassicsHeader.REFRESH_HEADER_FAILED = LanguageUtil.getTextFromId("57060", "刷新失败");
    }

    public static MultiLanguageFragment newInstance() {
        return new MultiLanguageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_choice_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(LanguageUtil.getTextFromId("102458", "多语言"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
        // The shared choice list layout supplies this RadioGroup; every language button is added
        // to it.
        final RadioGroup group = view.findViewById(R.id.main_choice_group);
        EmOkHttp.get().url(NewAPIConst.languageBaseApi).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                JSONArray languages = response == null ? null : response.optJSONArray("data");
                // A null response, a response without a "data" array, or a response arriving after
                // the page was detached is dropped without a message; the detached check keeps
                // showLanguages from using mContext once the page is gone.
                if (languages == null || !isAdded()) {
                    return;
                }
                showLanguages(group, languages);
            }

            @Override
            public void onError(NetException e) {
                // Network errors only show their message; the list stays empty and the page does
                // not retry.
                AppToast.toastShort(e.getMessage());
            }
        });
    }

    private void showLanguages(RadioGroup group, JSONArray languages) {
        String current = Language.currentLanguageID(mContext);
        for (int i = 0; i < languages.length(); i++) {
            JSONObject language = languages.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the buttons may be fewer than the
            // array's length.
            if (language == null) {
                continue;
            }
            RadioButton button = new RadioButton(mContext);
            // RadioGroup tracks its checked button by view id, and the listener finds the button
            // through findViewById, so each needs a unique id.
            button.setId(View.generateViewId());
            button.setTag(language);
            button.setText(language.optString("name"));
            group.addView(button);
            // optString never returns null, so an entry without an "id" simply fails to match and
            // stays unchecked.
            if (language.optString("id").equals(current)) {
                button.setChecked(true);
            }
        }
        // The listener is set only after the current language was pre-checked, so opening the page
        // does not switch the language.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                // The tag check ignores any view in the group that is not a language button.
                if (checked != null && checked.getTag() instanceof JSONObject) {
                    JSONObject language = (JSONObject) checked.getTag();
                    SettingUtils.setDefaultLanguage(language.optString("id"), language.optString("langtype"), getActivity());
                }
            }
        });
    }
}
