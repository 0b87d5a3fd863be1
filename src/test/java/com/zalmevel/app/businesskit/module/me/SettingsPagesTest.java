package com.zalmevel.app.businesskit.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.TextSizeSettingActivity;
import com.zalmevel.app.businesskit.module.language.activity.MultiLanguageActivity;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingCommonFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;
import com.zalmevel.app.businesskit.util.TextFontUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings reached from the home top bar (-4, SettingContainActivity "TYPE_SETTING"): the general
 * list, and from it text size and language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private static Intent settings(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), SettingContainActivity.class)
                .putExtra(SettingContainActivity.EXTRA_TYPE, type);
    }

    @Test
    public void generalSettingsOpenTextSizeWhichIsKept() {
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class,
                settings(SettingContainActivity.TYPE_SETTING)).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(com.zalmevel.teams.R.id.content_view);
        assertTrue(page instanceof SettingCommonFragment);

        activity.findViewById(R.id.setting_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextSizeSettingActivity.class.getName(), next.getComponent().getClassName());

        TextSizeSettingActivity textSize = Robolectric.buildActivity(TextSizeSettingActivity.class, next).setup().get();
        RadioGroup levels = textSize.findViewById(R.id.main_choice_group);
        assertEquals(5, levels.getChildCount());
        ((RadioButton) levels.getChildAt(3)).setChecked(true);

        assertEquals(3, TextFontUtil.getCurrentIndex());
        assertTrue(TextSizeSettingFragment.hasSetIndex());
    }

    @Test
    public void languageChoiceIsStored() {
        MultiLanguageActivity activity = Robolectric.buildActivity(MultiLanguageActivity.class).setup().get();
        RadioGroup languages = activity.findViewById(R.id.main_choice_group);
        ((RadioButton) languages.getChildAt(1)).setChecked(true);

        assertEquals(Language.EN, Language.currentLanguageID(activity));
    }

    @Test
    public void unknownSettingsTypeClosesTheScreen() {
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class,
                settings("TYPE_NOPE")).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(com.zalmevel.teams.R.id.content_view));
        assertNotNull(SettingContainActivity.newFragment(SettingContainActivity.TYPE_SETTING_CLEAR_CACHE));
    }
}
