/*
 * Shows one radio button per LEVELS row, labelled through LanguageUtil from the row's id and text,
 * and preselects TextFontUtil.getCurrentIndex. A button's tag is its level index; checking one
 * passes that index to TextFontUtil.setCurrentIndex and sets the has-chosen flag. hasSetIndex and
 * setIndex are static, so other code can read or reset that flag without opening the page.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Text size: five levels (0 small .. 4 largest, 1 standard). Choosing one stores it as the app's
 * level (TextFontUtil) and records that the user has chosen, so the server's default no longer
 * replaces it (hasSetIndex).
 */
public class TextSizeSettingFragment extends PBaseFragment {

    private static final String KEY_HAS_SET_INDEX = "KEY_TEXT_SIZE_HAS_SET_INDEX";

    /**
     * Each row holds a label id and its text; the row's index is the level passed to TextFontUtil,
     * so reordering rows changes what each stored level means.
     */
    private static final String[][] LEVELS = {
            {"102460", "小"}, {"102461", "标准"}, {"102462", "大"}, {"102463", "较大"}, {"102464", "特大"}};

    /** Whether the user has chosen a text size himself. */
    public static boolean hasSetIndex() {
        // false until the first choice on this page, or until setIndex sets it.
        return AppCacheUtils.get(KEY_HAS_SET_INDEX, false);
    }

    public static void setIndex(boolean hasSet) {
        AppCacheUtils.putBoolean(KEY_HAS_SET_INDEX, hasSet);
    }

    public static TextSizeSettingFragment newInstance() {
        return new TextSizeSettingFragment();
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
        getTopBar().setTitle(LanguageUtil.getTextFromId("102459", "字体大小"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
        RadioGroup group = view.findViewById(R.id.main_choice_group);
        // A current index outside 0 to 4 leaves no button checked.
        int current = TextFontUtil.getCurrentIndex();
        for (int i = 0; i < LEVELS.length; i++) {
            RadioButton button = new RadioButton(mContext);
            button.setId(View.generateViewId());
            // The tag is the boxed level index, which the listener matches with instanceof
            // Integer.
            button.setTag(i);
            button.setText(LanguageUtil.getTextFromId(LEVELS[i][0], LEVELS[i][1]));
            group.addView(button);
            if (i == current) {
                button.setChecked(true);
            }
        }
        // Set after the preselection, so opening the page neither changes the level nor sets the
        // flag.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                if (checked != null && checked.getTag() instanceof Integer) {
                    TextFontUtil.setCurrentIndex((Integer) checked.getTag());
                    // The flag is set on every choice, even when the user picks the standard level
                    // again.
                    setIndex(true);
                }
            }
        });
    }
}
