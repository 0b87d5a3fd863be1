/*
 * Checks that the theme service looked up through EmobileServiceLoader, the IM kit's theme helper,
 * ThemeUtils and the top bar of a real ColorPickActivity all read the same theme state held by
 * ThemeManager. One test parses a dark theme from JSON, puts it into both ThemeManager's cache and
 * its live config instance, then drops the live instance to show that the cached data still
 * answers. The other test clears the cache and expects the light defaults. setUp prepares the IM
 * settings and a user info provider before any screen is built, and tearDown removes both the
 * provider and the cached theme.
 */
package com.zalmevel.app.businesskit.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.ColorPickActivity;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.ThemeMapper;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.cache.GsonUtil;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.provider.IUserInfoProvider;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Single;

/** The theme service the screens load: the theme chosen through ThemeManager, else the light default. */
@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsServiceImpTest {

    @Before
    public void setUp() {
        // the IM library's settings, which the IM client opens at start
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        // the picker screen shows the user's avatar; its details never arrive here
        WeaverIMClient.registerUserInfoProvider(new IUserInfoProvider() {
            @Override
            public <T extends User> Single<UserInfo> getUserInfo(T user) {
                // Single.never() leaves every avatar lookup pending, so no user detail ever
                // arrives to change the views the assertions read.
                return Single.never();
            }

            @Override
            public <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users) {
                return Single.never();
            }
        }, null);
    }

    @After
    public void tearDown() {
        // Unregisters the provider so later tests do not inherit these never-completing lookups.
        WeaverIMClient.registerUserInfoProvider(null, null);
        // Clears the cached theme data so a theme set here does not carry into later tests.
        ThemeManager.clearThemeCache();
    }

    private static TopBar openScreenTopBar() {
        // Takes ColorPickActivity through create, start and resume, so its top bar is built with
        // the current theme colours, then returns that bar.
        return Robolectric.buildActivity(ColorPickActivity.class).setup().get().getTopBar();
    }

    @Test
    public void chosenThemeColoursTheScreens() {
        // as SettingUtils applies a theme the user picked
        ThemeConfigData data = GsonUtil.getObject("{\"id\":\"dark\",\"primaryColor\":\"#FF0000\","
                + "\"topBarBackgroundColor\":\"#222222\",\"topBarTextColor\":\"#FFFFFF\"}", ThemeConfigData.class);
        // Both steps are needed: the cached data is what a later start reads back, while the
        // mapped config instance is what the service reads right away.
        ThemeManager.cachedThemeData(data);
        ThemeManager.setThemeConfigInstance(ThemeMapper.transformThemeConfigData(data));

        IThemeUtilsService service = EmobileServiceLoader.load(IThemeUtilsService.class);
        // The six-digit #FF0000 from the JSON is expected back as the ARGB int 0xFFFF0000, with
        // full alpha added.
        assertEquals(0xFFFF0000, service.getColorPrimary());
        assertEquals(0xFFFF0000, ImThemeUtils.getPrimaryColor(null));
        // The dark theme is expected to report itself as not light and to pick the white close
        // icon.
        assertFalse(service.isLightTheme());
        assertEquals(R.drawable.theme_ic_close_white, ThemeUtils.getCloseIcon());

        TopBar topBar = openScreenTopBar();
        assertEquals(0xFF222222, ((ColorDrawable) topBar.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, topBar.getTopBarHelper().getTitleView().getCurrentTextColor());

        // the next start reads the cached theme
        ThemeManager.setThemeConfigInstance(null);
        // With the live instance cleared, the status bar colour still comes out as the cached top
        // bar colour 0xFF222222, so the service falls back to the cached theme data.
        assertEquals(0xFF222222, service.getStatusBarColor());
    }

    @Test
    public void withoutAThemeTheLightDefaultIsUsed() {
        // Clears first so a theme cached earlier in this process cannot decide the result.
        ThemeManager.clearThemeCache();
        IThemeUtilsService service = EmobileServiceLoader.load(IThemeUtilsService.class);
        // 0xFF1E7CF5 is the light default's primary colour, checked as a literal.
        assertEquals(0xFF1E7CF5, service.getColorPrimary());
        assertTrue(service.isLightTheme());
        assertEquals(R.drawable.theme_ic_close, ThemeUtils.getCloseIcon());

        TopBar topBar = openScreenTopBar();
        // The light default gives a white top bar with near-black title text.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) topBar.getBackground()).getColor());
        assertEquals(0xFF111111, topBar.getTopBarHelper().getTitleView().getCurrentTextColor());
    }
}
