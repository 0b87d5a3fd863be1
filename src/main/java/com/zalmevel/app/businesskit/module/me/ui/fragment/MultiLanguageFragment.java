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
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

/**
 * The app's language: simplified Chinese, English or traditional Chinese. The choice is stored as
 * "languageID" (and its name as "languageName"), which Language reads.
 */
public class MultiLanguageFragment extends PBaseFragment {

    private static final String[][] LANGUAGES = {
            {Language.ZH_CN, "简体中文"}, {Language.EN, "English"}, {Language.ZH_TW, "繁體中文"}};

    /** Gives the pull-to-refresh headers their texts in the current language. */
    public static void initClassicsHeaderData() {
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
        RadioGroup group = view.findViewById(R.id.main_choice_group);
        String current = Language.currentLanguageID(mContext);
        for (String[] language : LANGUAGES) {
            RadioButton button = new RadioButton(mContext);
            button.setId(View.generateViewId());
            button.setTag(language);
            button.setText(language[1]);
            group.addView(button);
            if (language[0].equals(current)) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof String[]) {
                    String[] language = (String[]) checked.getTag();
                    SharedPreferencesUtil.saveData(mContext, "languageID", language[0]);
                    SharedPreferencesUtil.saveData(mContext, "languageName", language[1]);
                    initClassicsHeaderData();
                }
            }
        });
    }
}
