/*
 * Turns the server's home-page menu configuration into menu items, each with an icon, top-bar
 * settings and an action for its kind. getHomePageMenuConfig fetches on the io scheduler, converts
 * the reply, may post the result on the EventBus, and delivers it on the main thread.
 * getHomePageMenuWithCache emits the cached reply ahead of that fetch, and
 * resetHomePageConfigCache blanks the cache keys before fetching. The conversion methods are
 * static and keep no state, and they accept an empty or null reply.
 */
package com.zalmevel.app.businesskit.module.main;

import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.event.RefreshHomePageConfigEvent;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuAction;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesslib.module.home.client.HomeClient;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.businesslib.module.home.client.result.PageTopBarConfigData;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The home-page menus: fetched from the server (HomeClient, navMenuListApi), which also keeps the
 * last reply in the cache, and turned into HomePageMenuItems in the order the server keeps them.
 */
public class HomePageManager {

    /**
     * The cached reply is stored under this key as JSON. resetHomePageConfigCache blanks this key
     * together with the version key below.
     */
    private static final String KEY_MENU_DATA = "KEY_HOME_PAGE_MENU_CONFIG_DATA";
    private static final String KEY_MENU_VER = "KEY_NAV_KEY";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HomePageManager INSTANCE = new HomePageManager();

    public static HomePageManager getInstance() {
        return INSTANCE;
    }

    private HomePageManager() {
    }

    /**
     * The menus from the server. With notifyChanged the new menus are also posted as a
     * RefreshHomePageConfigEvent, so the home screen shows them.
     */
    public Single<HomePageMenuConfigInfo> getHomePageMenuConfig(final boolean notifyChanged) {
        return HomeClient.getInstance().getHomePageMenuConfig()
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    // Runs on the io thread, because the switch to the main thread comes only
                    // after this map.
                    HomePageMenuConfigInfo info = toConfigInfo(result);
                    if (notifyChanged) {
                        // The event is posted from the io thread, before the subscriber gets the
                        // result. It carries only the item list, not the configurable flag.
                        EventBus.getDefault().post(new RefreshHomePageConfigEvent(info.itemList));
                    }
                    return info;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The cached menus first (when there are any), then the server's. */
    public Observable<HomePageMenuConfigInfo> getHomePageMenuWithCache(boolean notifyChanged) {
        // Reads the cache only when subscribed. An empty value makes the callable return null,
        // which completes the Maybe with no value, and onErrorComplete turns a parse failure into
        // the same empty completion, so the server fetch still follows.
        Maybe<HomePageMenuConfigInfo> cached = Maybe.fromCallable(() -> {
            String data = AppCacheUtils.get(KEY_MENU_DATA, "");
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            GetHomePageMenuConfigResult result = GsonUtil.getObject(data, GetHomePageMenuConfigResult.class);
            return result == null || result.getData() == null ? null : toConfigInfo(result);
        }).onErrorComplete();
        // concat subscribes to the server fetch only after the cached part completes. The
        // subscriber sees the cached menus then the server's, or only the server's when nothing is
        // cached.
        return Observable.concat(cached.toObservable(), getHomePageMenuConfig(notifyChanged).toObservable());
    }

    /** Forgets the cached menus and loads them again from the server, telling the home screen. */
    public Single<HomePageMenuConfigInfo> resetHomePageConfigCache() {
        // No scheduler is set before this callable, so the two writes run on the subscribing
        // thread. flatMap starts the fetch only after they are done.
        return Single.fromCallable(() -> {
            AppCacheUtils.putString(KEY_MENU_DATA, "");
            AppCacheUtils.putString(KEY_MENU_VER, "");
            return true;
        }).flatMap(done -> getHomePageMenuConfig(true));
    }

    /**
     * A null reply, null data or null menu list gives an empty item list with configurable false.
     */
    static HomePageMenuConfigInfo toConfigInfo(GetHomePageMenuConfigResult result) {
        List<HomePageMenuConfigData> menus = new ArrayList<>();
        if (result != null && result.getData() != null && result.getData().getMenus() != null) {
            menus.addAll(result.getData().getMenus());
        }
        List<HomePageMenuItem> items = new ArrayList<>();
        boolean configurable = false;
        // For example, three menus with isforce 1, 1 and 0 give configurable true; if all of them
        // are forced, it stays false.
        for (HomePageMenuConfigData data : menus) {
            // The user may change the menus when at least one of them is not forced on.
            if (data.getIsforce() == 0) {
                configurable = true;
            }
            items.add(toItem(data));
        }
        return new HomePageMenuConfigInfo(items, configurable);
    }

    static HomePageMenuItem toItem(HomePageMenuConfigData data) {
        HomePageMenuItem item = new HomePageMenuItem();
        item.id = data.getId();
        item.name = data.getName();
        // Takes the first non-empty icon in the order linear, main, solid; the solid icon is taken
        // even when it is empty.
        item.icon = !TextUtils.isEmpty(data.getIconLinear()) ? data.getIconLinear()
                : !TextUtils.isEmpty(data.getIconMain()) ? data.getIconMain() : data.getIconSolid();
        item.openMode = data.getOpenMode();
        item.refreshPage = data.getRefreshPage() == 1;
        item.defaultHome = data.getIsdefault() == 1;
        HomePageMenuType type = HomePageMenuType.valueOfType(data.getFunc());
        String link = data.getLinkUrl();
        // The link URL comes first, and the local link's url is used only when the link URL is
        // empty.
        if (TextUtils.isEmpty(link) && data.getLinkLocal() != null) {
            link = data.getLinkLocal().getUrl();
        }
        // Any link decides over the menu kind, so a "me" menu with a link URL opens that link
        // rather than the built-in mine app. Other kinds without a link get no offline app.
        if (!TextUtils.isEmpty(link)) {
            item.offlineApp = new OfflineApp(link);
        } else if (type == HomePageMenuType.me) {
            item.offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.mine);
        } else if (type == HomePageMenuType.app_list) {
            item.offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.workbench);
        } else if (type == HomePageMenuType.contact_book) {
            item.offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.addressInfo);
        }
        // A top bar is always built, with the menu name as its text, even when the server sent no
        // top-bar settings.
        item.topBarInfo = toTopBarInfo(data.getTopInfo(), item.name);
        if (data.getTopInfo() != null) {
            item.titlePosition = data.getTopInfo().getTitlePosition();
        }
        // The action gets the offline app chosen just above, so a web menu's fragment loads that
        // app's link.
        item.homePageMenuAction = newAction(type, item.offlineApp);
        return item;
    }

    private static TopBarInfo toTopBarInfo(PageTopBarConfigData config, String name) {
        TopBarInfo info = new TopBarInfo();
        info.text = name;
        if (config == null) {
            return info;
        }
        // -1 is 0xFFFFFFFF, which is opaque white in Android's ARGB colour ints.
        info.backgroundColor = parseColor(config.getBackgroundColor(), -1);
        info.textColor = parseColor(config.getTextColor(), Color.BLACK);
        info.leftButtonList = toButtons(config.getLeftButtonList());
        info.rightButtonList = toButtons(config.getRightButtonList());
        // The "more" button that opens the overflow of the right buttons.
        info.iconMore = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Utils.getApp().getPackageName()
                + "/drawable/" + Utils.getApp().getResources().getResourceEntryName(R.drawable.main_ic_more);
        return info;
    }

    private static List<TopBarMenuItem> toButtons(List<Map<String, Object>> buttons) {
        List<TopBarMenuItem> items = new ArrayList<>();
        if (buttons == null) {
            return items;
        }
        for (Map<String, Object> button : buttons) {
            if (button == null) {
                continue;
            }
            TopBarMenuItem item = new TopBarMenuItem();
            // The values come from a generic map, so each one is turned to text with
            // String.valueOf. A missing icon becomes an empty string, and the other missing fields
            // stay null.
            item.id = button.get("id") == null ? null : String.valueOf(button.get("id"));
            item.name = button.get("name") == null ? null : String.valueOf(button.get("name"));
            item.icon = button.get("icon") == null ? "" : String.valueOf(button.get("icon"));
            item.url = button.get("url") == null ? null : String.valueOf(button.get("url"));
            Object type = button.get("type");
            // A number such as 2.0 is truncated to 2, and text such as "3" or "3.0" is parsed the
            // same way. Text that does not parse gives 0, and a missing type leaves the field at
            // its default.
            if (type instanceof Number) {
                item.type = ((Number) type).intValue();
            } else if (type != null) {
                try {
                    item.type = (int) Double.parseDouble(String.valueOf(type));
                } catch (NumberFormatException e) {
                    item.type = 0;
                }
            }
            items.add(item);
        }
        return items;
    }

    private static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for text it does not recognise, and
            // that case falls back to the default as well.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * The action of a menu kind: pages get a provider of their fragment (the conversation list,
     * the menu editor, or a web page); quick create, schedule, memo and invoice open their own
     * screens and have none.
     */
    public static HomePageMenuAction newAction(HomePageMenuType type, final OfflineApp offlineApp) {
        // Kinds not listed in the switch keep a null provider.
        HomePageMenuAction.FragmentProvider provider = null;
        switch (type) {
            case message:
                provider = ConversationListFragment::new;
                break;
            case custom_menu:
                provider = () -> SettingContainActivity.newFragment(SettingContainActivity.TYPE_BOTTOM_MENU_SET);
                break;
            case me:
            case app_list:
            case contact_book:
            case link:
                // The lambda captures offlineApp and builds a new fragment on each call to the
                // provider.
                provider = () -> newWebFragment(offlineApp);
                break;
            default:
                break;
        }
        return new HomePageMenuAction(type, provider);
    }

    private static Fragment newWebFragment(OfflineApp offlineApp) {
        Bundle bundle = new Bundle();
        // Without an offline app the bundle carries a null url.
        bundle.putString("url", offlineApp == null ? null : offlineApp.getLink_url());
        return WebViewFragment.newInstance(bundle);
    }
}
