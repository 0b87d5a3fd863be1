/*
 * Lets the user pick up to three quick menu entries, save that choice per login user, and publish
 * it as Android launcher (dynamic) shortcuts. The menu list is built from the navigation menu
 * JSON, which is read from the local cache or fetched from the network. A fixed scan entry goes
 * first, the usable server entries follow, and a fixed card entry goes last. That list is merged
 * with the saved selection, or with first-time defaults, and then reordered so the open entries
 * lead. Toggles keep mShowList and mShowCount in step, and confirming rebuilds the shortcuts and
 * then persists mShowList. The static helpers build the same shortcuts from the cache alone, so
 * they can run without this fragment.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.QuickMenuAdapter;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.BitmapFillet;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快捷设置
 */
public class QuickSetFragment extends PBaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * 显示列表
     */
    private ArrayList<QuickMenuSetVo> mShowList = new ArrayList<>();
    /**
     * Sort ids added while merging and toggling; it is only written and checked with contains
     * here, never read for any other purpose.
     */
    private ArrayList<Long> mShowIdsList = new ArrayList<>();
    /**
     * Serializes mShowList on save; the saved text is read back through EtUtility.getItemFromStr.
     */
    private Gson mGson = new Gson();

    /**
     * 默认列表
     */
    private ArrayList<QuickMenuSetVo> mDefaultList = new ArrayList<>();

    /**
     * 首次默认显示的菜单
     */
    private ArrayList<QuickMenuSetVo> mFirstDefaultList = new ArrayList<>();

    /**
     * Created before initData runs, because reading from the cache can reach setData, and through
     * it mAdapter.setNewData, synchronously.
     */
    private QuickMenuAdapter mAdapter;

    /**
     * Number of entries currently open; dealWithDefaultData raises it and each toggle moves it by
     * one, with a cap of three.
     */
    private int mShowCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter starts with null data and is filled later by setData, either straight from
        // the cache or when the network answers.
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new QuickMenuAdapter(null, getActivity());
        mAdapter.setOnItemChildClickListener(this);
        initData();

        recyclerView.setAdapter(mAdapter);

        // Must run after initData: setData may already have set the right confirm icon, and this
        // sets the title and click handling on the same top bar.
        initRightMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_quick_set;
    }

    private void initRightMenu() {
        // The built-in back is turned off so that the left button goes through onBackClick and its
        // unsaved-changes check.
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1776", "快捷菜单"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                // RIGHT_TYPE_1 is the confirm icon set in setData. The shortcuts are rebuilt and
                // the selection saved before leaving, and both read mShowList.
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    // 保存操作
                    updateShortcuts();
                    saveQuickMenuData();
                    ((BaseUIActivity) getActivity()).onBackPressed();
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // mDefaultList is a copy of the selection as it was loaded, so any toggle makes it differ
        // from mShowList and the discard dialog is shown.
        if (!Utils.isEqualList(mDefaultList, mShowList)) {
            showConfirmDialog();
        } else {
            finish();
        }
        // Returning true marks the back event as handled here, whichever branch runs.
        return true;
    }

    private void showConfirmDialog() {
        // Only the confirm button leaves the screen; the null listener means cancelling keeps the
        // user on it with their edits.
        DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                LanguageUtil.getTextFromId(getActivity(), "40059", "确定放弃本次设置?"),
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        ((BaseUIActivity) getActivity()).onBackPressed();
                    }
                }, null);
    }

    /**
     * 判断是这些快捷功能是否加入数据
     */
    private boolean isNeedAddData(String title) {
        // A func that is empty or is one of the five listed values makes the nav entry excluded
        // from the quick menu list.
        ArrayList<String> listFuncs = new ArrayList<>();
        listFuncs.add("-1");
        listFuncs.add("-2");
        listFuncs.add("-3");
        listFuncs.add("-4");
        listFuncs.add("-5");
        return !(TextUtils.isEmpty(title) || listFuncs.contains(title));
    }

    private void initData() {
        showLoadingPage();

        // When cached menu JSON exists, the list is drawn from it at once and the network call
        // only refreshes the cache (false), so the screen is not rebuilt a second time. With no
        // cache, the network reply is the only source (true) and a failure shows the error page.
        String str = AppCacheUtils.get("KEY_QUICK_SET_MENU_DATA", "");
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                dealJSONObjectData(jsonObject);
                hideLoadingPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestNetWork(false);
        } else {
            requestNetWork(true);
        }
    }

    /**
     * isUserNetWorkData: true means this reply must build the list; false means it only updates
     * the cache for next time.
     */
    private void requestNetWork(final boolean isUserNetWorkData) {
        EmOkHttp.get().url(NewAPIConst.navMenuListApi)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int code) {
                        // A null reply is ignored; with an empty cache this leaves the loading
                        // page in place.
                        if (jsonObject == null) {
                            return;
                        }
                        try {
                            if (isUserNetWorkData) {
                                // The list is built whatever the reply code is; a reply with no
                                // navList still yields a two-entry list of scan and card.
                                dealJSONObjectData(jsonObject);
                            }
                            //返回值为200 更新数据
                            if (jsonObject.optInt("code") == 200) {
                                // Only replies with code 200 replace the cached JSON that initData
                                // reads on the next open.
                                AppCacheUtils.putString("KEY_QUICK_SET_MENU_DATA", jsonObject.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // When the cache already drew the list, a failed refresh is silent and the
                        // cached list stays on screen.
                        if (isUserNetWorkData) {
                            showNetWorkErrorPage(false, true, new BaseFragment.OnNetWorkErrorCallBack() {
                                @Override
                                public void onClickEnterAgain() {

                                }

                                @Override
                                public void onClickWatchReason(TextView watchReason) {

                                }

                                @Override
                                public void onClickLoadAgain() {
                                    // Retrying goes back through initData, so the cache is checked
                                    // again before another request is made.
                                    initData();
                                }

                                @Override
                                public void onClickNetworkDiagnostics() {
                                    AppLandModeManager.getInstance().startNetworkDiagnostics(getActivity(), 2, NewAPIConst.navMenuListApi);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds the full menu list: scan (sort id -10) first, each valid navList entry with its array
     * index as sort id, then card (sort id -11). Scan, card and any entry whose link contains
     * mobile/attend are also recorded as the first-time defaults.
     */
    private void dealJSONObjectData(JSONObject jsonObject) {
        ArrayList<QuickMenuSetVo> setList = new ArrayList<>();

        JSONObject dataObj = jsonObject.optJSONObject("data");

        // 固定菜单使用负数排序号 -10 -11
        QuickMenuSetVo scanVo = new QuickMenuSetVo();
        scanVo.setTitle(LanguageUtil.getTextFromId("52858", "扫一扫"));
        scanVo.setSortId(-10L);
        scanVo.setMenuId("-10");
        setList.add(scanVo);
        // Each call adds scan and card to mFirstDefaultList again; that list is never cleared
        // here.
        mFirstDefaultList.add(scanVo);

        if (dataObj != null && dataObj.has("navList")) {
            JSONArray dataArray = dataObj.optJSONArray("navList");
            if (dataArray != null && dataArray.length() > 0) {
                for (int index = 0; index < dataArray.length(); ++index) {
                    JSONObject item = dataArray.optJSONObject(index);
                    // optString gives an empty string for missing keys, so the emptiness checks
                    // below also cover absent fields.
                    String func = item.optString("func");
                    String title = item.optString("name");
                    String icon = item.optString("iconMain");
                    String quickMenuId = item.optString("id");
                    //快捷菜单描述信息
                    String content = item.optString("description");

                    if (isNeedAddData(func) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(icon)
                            && !TextUtils.isEmpty(quickMenuId)) {
                        // Relative icon paths go through getPhotoUrl, while values starting with
                        // http are kept as they are.
                        boolean isIconUrl = icon.startsWith("http");
                        if (!isIconUrl) {
                            icon = NewAPIConst.getPhotoUrl(icon, null);
                        }
                        QuickMenuSetVo vo = new QuickMenuSetVo();
                        vo.setTitle(title);
                        vo.setIconUrl(icon);
                        vo.setContent(content);
                        // Starts a background download of the icon under this menu id;
                        // updateShortcuts later reads it back by the same id.
                        saveIcon(icon, quickMenuId);
                        // The navList index, not a running count, so skipped entries leave gaps.
                        // For example, entries kept at indexes 0, 2 and 5 get sort ids 0, 2 and 5.
                        vo.setSortId(index);
                        vo.setMenuId(quickMenuId);
                        // getPhotoUrl is applied to linkUrl with no http check, unlike the icon.
                        vo.setOpenUrl(NewAPIConst.getPhotoUrl(item.optString("linkUrl"), null));

                        // Entries whose link contains mobile/attend are turned on by default for
                        // users with no saved choice who have never emptied it.
                        if (vo.getOpenUrl().contains("mobile/attend")) {
                            mFirstDefaultList.add(vo);
                        }

                        setList.add(vo);
                    }
                }
            }
        }

        // Card comes last and uses -11. updateShortcuts and getDefaultList look for -10 and -11 to
        // use bundled icons for these two fixed entries.
        QuickMenuSetVo cardVo = new QuickMenuSetVo();
        cardVo.setTitle(LanguageUtil.getTextFromId("231411", "我的名片"));
        cardVo.setSortId(-11L);
        cardVo.setMenuId("-11");
        setList.add(cardVo);
        mFirstDefaultList.add(cardVo);

        if (setList.size() > 0) {
            setData(setList);
        }
    }

    /**
     * Runs off the main thread, and autoBindLifecycle ties it to this fragment. A null bitmap
     * saves nothing and errors are ignored, so updateShortcuts then finds no icon for that menu id
     * and skips its shortcut.
     */
    private void saveIcon(final String iconUrl, final String quickMenuId) {
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                //下载图标并保存到本地
                Bitmap bitmap = ImageUtils.fetchFavicon(iconUrl);
                if (bitmap != null) {
                    ImageUtils.saveQuickIconBitmap(bitmap, quickMenuId);
                }
                return "";
            }
        })
                .compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onFail(Throwable e) {
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });
    }

    /**
     * Merges the built list with the saved choice. If the user has a saved list, only those
     * entries are open. If not, and the user has never emptied the choice, the first-time defaults
     * are open. If the user did empty it, nothing is opened.
     */
    public void setData(List<QuickMenuSetVo> list) {
        hideLoadingPage();
        // The confirm action appears only once data has arrived, so the user cannot save before
        // the list exists.
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        // The key ends with the login uid, so each account keeps its own selection.
        String resultStr = AppCacheUtils.get(CacheType.DEFAULT, "QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
        if (!TextUtils.isEmpty(resultStr)) {
            //读取已保存的快捷方式数据
            ArrayList<QuickMenuSetVo> tempList = EtUtility.getItemFromStr(mGson, resultStr);
            dealWithDefaultData(tempList, list);
        } else if (!AppCacheUtils.get(CacheType.DEFAULT, "QUICK_MENU_SETTING_DATA_HANDLE_EMPTY"
                + LoginClient.getLoginUid(), false)) {
            dealWithDefaultData(mFirstDefaultList, list);
        }

        if (list != null) {
            // setNewData gets a new ordered list, built by dealList from the entries in list.
            mAdapter.setNewData(dealList(list));
        }
    }

    /**
     * 默认数据的处理
     */
    private void dealWithDefaultData(ArrayList<QuickMenuSetVo> tempList, List<QuickMenuSetVo> list) {
        // retainAll matches by the element type's equals and drops saved entries that are no
        // longer in the current menu, for example entries removed on the server.
        if (tempList != null && list != null) {
            tempList.retainAll(list);
        }
        // A copy is taken, so later toggles change mShowList but not mDefaultList, and onBackClick
        // can detect edits.
        mDefaultList.clear();
        if (tempList != null) {
            mDefaultList.addAll(tempList);
        }
        if (tempList != null && tempList.size() > 0) {
            // mShowList becomes the same list object as tempList rather than a copy. With
            // first-time defaults that is mFirstDefaultList itself.
            mShowList = tempList;
            mShowIdsList.clear();
            // Every entry of list is marked open or closed by whether tempList contains it;
            // mShowCount is raised for each open one without being reset first.
            for (int index = 0; index < list.size(); index++) {
                QuickMenuSetVo item = list.get(index);
                mShowIdsList.add(item.getSortId());
                if (tempList.contains(item)) {
                    item.setOpen(true);
                    mShowCount++;
                } else {
                    item.setOpen(false);
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter owns the data; a null item means there is nothing to toggle at that
        // position.
        QuickMenuSetVo item = (QuickMenuSetVo) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only taps on content_layout toggle an entry; other child views are ignored.
        if (view.getId() == R.id.content_layout) {
            item.setOpen(!item.isOpen());
            if (item.isOpen()) {
                mShowCount++;
            } else {
                mShowCount--;
            }
            // The toggle is applied first and undone if it would make more than three. For
            // example, with three open, tapping a fourth sets the count to 4, which is above 3, so
            // the item is closed again and the count goes back to 3.
            if (mShowCount > 3) {
                item.setOpen(!item.isOpen());
                mShowCount--;
                AppToast.toastLong(mContext, LanguageUtil.getTextFromId(getActivity(), "122029", "最多设置三个快捷菜单"));
                // Only that row is refreshed, so the switch drawn by the adapter shows the
                // reverted state.
                mAdapter.notifyItemChanged(position);
                return;
            }
            if (item.isOpen()) {
                // mShowList keeps no duplicates; it is what gets saved and turned into shortcuts.
                if (!mShowList.contains(item)) {
                    mShowList.add(item);
                }
                if (!mShowIdsList.contains(item.getSortId())) {
                    mShowIdsList.add(item.getSortId());
                }
            } else {
                if (mShowList.contains(item)) {
                    mShowList.remove(item);
                }
                if (mShowIdsList.contains(item.getSortId())) {
                    mShowIdsList.remove(item.getSortId());
                }
            }
            // The adapter's current list is passed in and emptied of its open entries by dealList,
            // and the adapter then receives the rebuilt list.
            mAdapter.setNewData(dealList(mAdapter.getData()));
        }
    }

    /**
     * Splits the list into open and closed entries and returns the open ones first in descending
     * sort id, then the closed ones in ascending sort id. For example, if ids 3 and -10 are open
     * and 0, 1 and -11 are closed, the result is 3, -10, -11, 0, 1, and the -11 entry gets the
     * more header.
     */
    private List<QuickMenuSetVo> dealList(List<QuickMenuSetVo> list) {
        List<QuickMenuSetVo> tempList = new ArrayList<>();
        Iterator<QuickMenuSetVo> listIterator = list.iterator();
        int openCount = 0;
        while (listIterator.hasNext()) {
            QuickMenuSetVo bean = listIterator.next();
            // Every entry loses the more header first, so only one entry ends up carrying it.
            bean.setShowTopMore(false);
            if (bean.isOpen()) {
                openCount++;
                tempList.add(bean);
                // Open entries are removed from the list that was passed in, so that list
                // afterwards holds only closed entries.
                listIterator.remove();
            }
        }
        Collections.sort(tempList, new Comparator<QuickMenuSetVo>() {
            @Override
            public int compare(QuickMenuSetVo o1, QuickMenuSetVo o2) {
                // Casting the long difference to int gives the right sign for these small sort
                // ids.
                return (int) (o2.getSortId() - o1.getSortId());
            }
        });
        Collections.sort(list, new Comparator<QuickMenuSetVo>() {
            @Override
            public int compare(QuickMenuSetVo o1, QuickMenuSetVo o2) {
                return (int) (o1.getSortId() - o2.getSortId());
            }
        });
        tempList.addAll(list);
        // The header goes on the first closed entry, and only when there is at least one open and
        // at least one closed entry.
        if (openCount != 0 && openCount < tempList.size()) {
            //更多 展示
            tempList.get(openCount).setShowTopMore(true);
        }
        return tempList;
    }

    public void updateShortcuts() {
        // Dynamic shortcuts need API 25 (N_MR1); below that the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        // The existing dynamic shortcuts are removed first, so the launcher ends up with only this
        // new set.
        ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
        if (shortcutManager.getDynamicShortcuts().size() > 0) {
            shortcutManager.removeAllDynamicShortcuts();
        }
        List<ShortcutInfo> infos = new ArrayList<ShortcutInfo>();
        // The clear-cache shortcut is always included, ahead of the selected entries.
        infos.add(getDefaultShortcut(getContext()));
        // Walks mShowList from its end, so the most recently selected entries are added first.
        for (int i = mShowList.size() - 1; i >= 0; i--) {
            QuickMenuSetVo item = mShowList.get(i);
            if (item == null) {
                continue;
            }
            Intent intent = getMenuItemIntent(mContext, item);
            Bitmap bitmap = ImageUtils.getQuickIconBitmap(item.getMenuId());
            if (bitmap != null) {
                // Downloaded icons get their corners rounded before use.
                bitmap = BitmapFillet.fillet(bitmap, 24, 15);
            }
            // 扫一扫
            if (item.getSortId() == -10) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quick_set_scan);
            }
            // 我的名片
            if (item.getSortId() == -11) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quick_set_card);
            }
            // An entry with no icon or no title gets no shortcut, but the rest still do.
            if (bitmap == null || TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            // The sort id is the shortcut id, so addDefaultShortcutInfo can disable or remove
            // these same shortcuts by id.
            ShortcutInfo info = new ShortcutInfo.Builder(getActivity(), String.valueOf(item.getSortId()))
                    .setShortLabel(item.getTitle())
                    .setLongLabel(item.getTitle())
                    .setDisabledMessage(LanguageUtil.getTextFromId(getActivity(), "40322", "快捷菜单已关闭"))
                    .setIcon(Icon.createWithBitmap(bitmap))
                    .setIntent(intent)
                    .build();
            infos.add(info);
        }
        if (infos.size() > 0) {
            shortcutManager.setDynamicShortcuts(infos);
        }
    }

    /**
     * Passing null means only the clear-cache shortcut is added when no saved selection exists.
     */
    public static void addDefaultShortcutInfo(Context context) {
        addDefaultShortcutInfo(context, null);
    }

    /**
     * Rebuilds the launcher shortcuts from cached data without the fragment. A saved selection
     * with one to three entries is republished. No saved selection gives clear-cache plus, unless
     * the user emptied the choice, the defaults from homePageMenuConfig. Any exception is caught
     * and printed, so the caller never sees one.
     */
    public static void addDefaultShortcutInfo(Context context, @Nullable List<HomePageMenuConfigData> homePageMenuConfig) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            String resultStr = AppCacheUtils.get(CacheType.DEFAULT, "QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
            ArrayList<String> shortcutInfoIds = new ArrayList<>();
            if (!TextUtils.isEmpty(resultStr)) {
                //读取已保存的快捷方式数据
                Gson gson = new Gson();
                ArrayList<QuickMenuSetVo> showList = EtUtility.getItemFromStr(gson, resultStr);
                // A saved list of four or more entries, or an empty one, leaves the current
                // shortcuts untouched.
                if (showList == null || showList.size() <= 0) {
                    return;
                }
                if (showList.size() >= 4) {//数量不少于4个时不处理
                    return;
                }
                //移除已保存的快捷方式
                for (int index = 0; index < showList.size(); ++index) {
                    shortcutInfoIds.add(String.valueOf(showList.get(index).getSortId()));
                }

                if (showList.size() > 0) {
                    // The saved ids are disabled and removed before the new set is added.
                    shortcutManager.disableShortcuts(shortcutInfoIds);
                    shortcutManager.removeDynamicShortcuts(shortcutInfoIds);
                }

                List<ShortcutInfo> infos = new ArrayList<ShortcutInfo>();
                infos.add(getDefaultShortcut(context));
                // Builds each shortcut the same way updateShortcuts does, so both paths give the
                // same ids, icons and labels.
                for (int i = showList.size() - 1; i >= 0; i--) {
                    QuickMenuSetVo item = showList.get(i);
                    if (item == null) {
                        continue;
                    }
                    Intent intent = getMenuItemIntent(context, item);
                    Bitmap bitmap = ImageUtils.getQuickIconBitmap(item.getMenuId());
                    if (bitmap != null) {
                        bitmap = BitmapFillet.fillet(bitmap, 24, 15);
                    }
                    // 扫一扫
                    if (item.getSortId() == -10) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_set_scan);
                    }
                    // 我的名片
                    if (item.getSortId() == -11) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quick_set_card);
                    }

                    if (bitmap == null || TextUtils.isEmpty(item.getTitle())) {
                        continue;
                    }
                    ShortcutInfo info = new ShortcutInfo.Builder(context, String.valueOf(item.getSortId()))
                            .setShortLabel(item.getTitle())
                            .setLongLabel(item.getTitle())
                            .setDisabledMessage(LanguageUtil.getTextFromId(context, "40322", "快捷菜单已关闭"))
                            .setIcon(Icon.createWithBitmap(bitmap))
                            .setIntent(intent)
                            .build();
                    infos.add(info);
                }

                // setDynamicShortcuts replaces all dynamic shortcuts with this list.
                shortcutManager.setDynamicShortcuts(infos);
            } else {
                // With no saved selection everything is cleared, and addDynamicShortcuts then adds
                // to an empty set.
                if (shortcutManager.getDynamicShortcuts().size() > 0) {
                    shortcutManager.removeAllDynamicShortcuts();
                }

                List<ShortcutInfo> infos = new ArrayList<ShortcutInfo>();
                infos.add(getDefaultShortcut(context));

                //用户清空过设置后不再显示默认菜单
                if (homePageMenuConfig != null && homePageMenuConfig.size() > 0 &&
                        !AppCacheUtils.get(CacheType.DEFAULT, "QUICK_MENU_SETTING_DATA_HANDLE_EMPTY"
                                + LoginClient.getLoginUid(), false)) {
                    // Built only when a config is given and the user has not emptied the choice;
                    // otherwise only clear-cache remains.
                    ArrayList<ShortcutInfo> defaultList = getDefaultList(context, homePageMenuConfig);
                    infos.addAll(defaultList);
                }
                shortcutManager.addDynamicShortcuts(infos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rank 0 keeps it at the front of the shortcuts that set ranks. It returns null below API 25,
     * but the callers here check the version first.
     */
    public static ShortcutInfo getDefaultShortcut(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        String clearallcache = context.getResources().getString(R.string.clearcache);
        return new ShortcutInfo.Builder(context, "EMPTY_CLEAR_ALL_CACHE_MENU_ID")
                .setShortLabel(LanguageUtil.getTextFromId(context, "1782", clearallcache))
                .setLongLabel(LanguageUtil.getTextFromId(context, "1782", clearallcache))
                .setDisabledMessage(LanguageUtil.getTextFromId(context, "40322", "快捷菜单已关闭"))
                .setIcon(Icon.createWithResource(context, R.drawable.clear_all_cache))
                .setIntent(getDefaultMenuItemIntent(context, "EMPTY_CLEAR_ALL_CACHE_MENU_ID"))
                .setRank(0)
                .build();
    }

    /**
     * Builds default shortcuts with ranks 1 to 3: scan (-10), attendance (-12, only if its icon
     * could be fetched), and card (-11). It returns null below API 25.
     */
    public static ArrayList<ShortcutInfo> getDefaultList(Context context,
                                                         List<HomePageMenuConfigData> homePageMenuConfig) {
        ArrayList<ShortcutInfo> infos = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        String scan = context.getResources().getString(R.string.scan_title);
        infos.add(new ShortcutInfo.Builder(context, "-10")
                .setShortLabel(LanguageUtil.getTextFromId(context, "52858", scan))
                .setLongLabel(LanguageUtil.getTextFromId(context, "52858", scan))
                .setDisabledMessage(LanguageUtil.getTextFromId(context, "40322", "快捷菜单已关闭"))
                .setIcon(Icon.createWithResource(context, R.drawable.quick_set_scan))
                .setIntent(getDefaultMenuItemIntent(context, "-10"))
                .setRank(1)
                .build());

        if (homePageMenuConfig != null && homePageMenuConfig.size() > 0) {
            HomePageMenuConfigData configData = null;
            for (int index = 0; index < homePageMenuConfig.size(); ++index) {
                HomePageMenuConfigData item = homePageMenuConfig.get(index);
                if (item == null) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getLinkUrl())) {
                    continue;
                }

                // Only the first config item whose link contains attendUrl is used.
                if (item.getLinkUrl().contains(NewAPIConst.attendUrl)) {
                    configData = item;
                    break;
                }
            }

            if (configData != null && !TextUtils.isEmpty(configData.getIconMain())) {
                try {
                    // Downloads the icon synchronously into attendTemp.png, so the calling thread
                    // waits for the network.
                    File file = EmOkHttp.get().url(configData.getIconMain()).build()
                            .executeReturnFile(FilePathType.downloadPublicPath,
                                    "attendTemp.png");
                    if (file != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            bitmap = BitmapFillet.fillet(bitmap, 24, 15);
                        }

                        // Any failure in this block skips only the attendance shortcut; scan and
                        // card are still added.
                        String attendance = context.getResources().getString(R.string.shortcuts_attendance);
                        // 考勤
                        infos.add(new ShortcutInfo.Builder(context, "-12")
                                .setShortLabel(LanguageUtil.getTextFromId(context, "218428", attendance))
                                .setLongLabel(LanguageUtil.getTextFromId(context, "218428", attendance))
                                .setDisabledMessage(LanguageUtil
                                        .getTextFromId(context, "40322", "快捷菜单已关闭"))
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setIntent(getDefaultMenuItemIntent(context, "-12"))
                                .setRank(2)
                                .build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String title = context.getResources().getString(R.string.title_my_card);
        // 我的名片
        infos.add(new ShortcutInfo.Builder(context, "-11")
                .setShortLabel(LanguageUtil.getTextFromId(context, "231411", title))
                .setLongLabel(LanguageUtil.getTextFromId(context, "231411", title))
                .setDisabledMessage(LanguageUtil.getTextFromId(context, "40322", "快捷菜单已关闭"))
                .setIcon(Icon.createWithResource(context, R.drawable.quick_set_card))
                .setIntent(getDefaultMenuItemIntent(context, "-11"))
                .setRank(3)
                .build());

        return infos;
    }

    /**
     * Shortcut intents open EmptyActivity with type 1, the menu id and the entry's URL. An action
     * is set because the platform's shortcut builder rejects intents that have none.
     */
    public static Intent getMenuItemIntent(Context mContext, QuickMenuSetVo item) {
        Intent intent = new Intent();
        intent.setClass(mContext, EmptyActivity.class);
        intent.putExtra("EMPTY_TYPE", 1);
        intent.putExtra("EMPTY_MENU_ID", item.getMenuId());
        intent.putExtra("EMPTY_URL", item.getOpenUrl());
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * Used for the fixed entries (-10, -11, -12) and the clear-cache entry, which carry only a
     * menu id and no URL, so EmptyActivity has to act on the id alone.
     */
    public static Intent getDefaultMenuItemIntent(Context mContext, String menuId) {
        Intent intent = new Intent();
        intent.setClass(mContext, EmptyActivity.class);
        intent.putExtra("EMPTY_TYPE", 1);
        intent.putExtra("EMPTY_MENU_ID", menuId);
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * A non-empty selection is stored as JSON under a key for the current user. An empty one
     * stores a blank string and sets the emptied flag, which stops setData and
     * addDefaultShortcutInfo from bringing back the defaults.
     */
    private void saveQuickMenuData() {
        if (null != mShowList && mShowList.size() > 0) {
            try {
                String json = mGson.toJson(mShowList);
                AppCacheUtils.putString(CacheType.DEFAULT,"QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //用户将所有 的都设置成了为空 保存一个 quick_menu_setting_data_handle_empty 为true
            AppCacheUtils.putBoolean(CacheType.DEFAULT,"QUICK_MENU_SETTING_DATA_HANDLE_EMPTY" + LoginClient.getLoginUid(), true);
            // The string is blanked so setData does not read an older saved selection and skips to
            // the emptied flag instead.
            AppCacheUtils.putString(CacheType.DEFAULT,"QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
        }
    }


    @Override
    protected boolean showFragTopBar() {
        // The top bar is needed because initRightMenu and setData set its title, buttons and icon.
        return true;
    }
}
