/*
 * Lists the server's themes as radio buttons and lets the user confirm one. onViewCreated reads
 * the current theme id from ThemeManager's cached config, wires the top bar and starts loadThemes.
 * That loads the list on an IO thread and builds the buttons, each tagged with its theme id.
 * Checking a button only records pendingThemeId. The confirm button runs applyPendingTheme, which
 * saves and reloads the theme before closing, and cancelConfigChanged restores the current
 * selection. currentThemeId and pendingThemeId are the state these steps share.
 */
package com.zalmevel.app.businesskit.module.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The themes the server offers (themeListApi), the one in use checked. A theme picked is
 * pending until confirmed (top-bar right button): then the server is told (ThemeManager.setTheme)
 * and the theme is loaded and cached for the app; cancelConfigChanged drops a pending choice.
 */
public class ThemeFragment extends PBaseFragment {

    private RadioGroup group;
    /**
     * Null when no theme config is cached; then no button starts out checked.
     */
    private String currentThemeId;
    /**
     * The id of the checked button that has not been saved yet; null means there is nothing to
     * save.
     */
    private String pendingThemeId;

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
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
        group = view.findViewById(R.id.main_choice_group);
        ThemeConfigInfo current = ThemeManager.getThemeConfigInstance();
        currentThemeId = current == null ? null : current.id;
        // getTopBar is used without a null check; showFragTopBar returning true is what provides
        // the bar.
        getTopBar().setTitle(LanguageUtil.getTextFromId("102465", "主题"));
        getTopBar().setRightText1(LanguageUtil.getTextFromId("40037", "确定"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                // The back button closes without saving, so any pending choice is dropped.
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                } else if (type == TopBar.Type.RIGHT_TEXT_1) {
                    applyPendingTheme();
                }
            }
        });
        loadThemes();
    }

    private void loadThemes() {
        // The blocking request runs on the IO scheduler and its JSON is handled on the main
        // thread.
        Single.fromCallable(() -> EmOkHttp.get().url(NewAPIConst.themeListApi).build().executeReturnJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(this::showThemes, Throwable::printStackTrace);
    }

    private void showThemes(JSONObject reply) {
        // A reply without a "data" array leaves the group empty, because the loop condition below
        // also checks for null.
        JSONArray themes = reply.optJSONArray("data");
        group.removeAllViews();
        for (int i = 0; themes != null && i < themes.length(); i++) {
            JSONObject theme = themes.optJSONObject(i);
            if (theme == null) {
                continue;
            }
            RadioButton button = new RadioButton(mContext);
            button.setId(View.generateViewId());
            button.setTag(theme.optString("id"));
            // Falls back to the id as the label when a theme has no name.
            button.setText(theme.optString("name", theme.optString("id")));
            try {
                // An empty colour string makes parseColor throw StringIndexOutOfBoundsException
                // and an unknown one IllegalArgumentException; either way the default text colour
                // stays.
                button.setTextColor(Color.parseColor(theme.optString("primaryColor")));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException ignored) {
                // no colour given
            }
            group.addView(button);
            // The current theme is checked before the listener is attached below, so this first
            // check does not count as a pending choice.
            if (theme.optString("id").equals(currentThemeId)) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                // Records the tag (theme id) of the newly checked button; nothing is sent to the
                // server until the confirm button is pressed.
                pendingThemeId = checked == null ? null : (String) checked.getTag();
            }
        });
    }

    /** Drops the theme picked but not yet confirmed; the one in use is checked again. */
    public void cancelConfigChanged() {
        pendingThemeId = null;
        // The null check on group covers a call made before the view exists.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child.getTag() != null && child.getTag().equals(currentThemeId)) {
                ((RadioButton) child).setChecked(true);
                // Checking the button fires the change listener, which sets pendingThemeId to the
                // current id, so it is cleared again here.
                pendingThemeId = null;
            }
        }
    }

    private void applyPendingTheme() {
        // With nothing picked, or the theme already in use picked again, the fragment just closes
        // with no request.
        if (pendingThemeId == null || pendingThemeId.equals(currentThemeId)) {
            finish();
            return;
        }
        final String themeId = pendingThemeId;
        // The theme config is fetched again only after the server accepted the change, and its
        // result is mapped to true; a refusal skips the fetch and gives false.
        ThemeManager.getInstance().setTheme(themeId)
                .flatMap(ok -> ok ? ThemeManager.getInstance().getThemeConfig().map(info -> true) : Single.just(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(ok -> {
                    if (ok) {
                        // Updated only after both steps succeed, so a later cancel falls back to
                        // the theme actually in use.
                        currentThemeId = themeId;
                        pendingThemeId = null;
                        finish();
                    } else {
                        // On failure the fragment stays open with the choice still pending, so
                        // confirming again retries it.
                        AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    AppToast.toastShort(LanguageUtil.getTextFromId("57363", "保存失败"));
                });
    }
}
