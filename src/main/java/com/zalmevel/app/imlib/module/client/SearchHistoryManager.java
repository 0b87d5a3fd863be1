/*
 * Keeps a user's search history (plain strings) and commonly used searches (TopSearchHistoryData
 * items) in step across the server, a local cache and the shared static lists in
 * CommonUseSearchUtils. A successful server save or clear updates the matching static list, writes
 * it to the cache, and then calls every registered OnRefreshListener with a type code: 0 for
 * history, 1 for common searches, 2 after a clear. The server read methods return Singles for
 * callers to subscribe to. The local read methods rebuild lists from the cache, and release drops
 * the listeners and both static lists. While CommonUseSearchUtils.isOldData is set, the save
 * methods do nothing.
 */
package com.zalmevel.app.imlib.module.client;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.imlib.module.client.params.SaveSearchHistoryParam;
import com.zalmevel.app.imlib.module.client.result.BaseStringBean;
import com.zalmevel.app.imlib.module.client.result.OnRefreshListener;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryData;
import com.zalmevel.app.imlib.module.client.result.TopSearchHistoryResult;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户搜索记录的管理类
 */
public class SearchHistoryManager {

    /**
     * The single instance is created when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final SearchHistoryManager sInstance = new SearchHistoryManager();
    }

    public static SearchHistoryManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private SearchHistoryManager() {
    }

    /**
     * 1常用搜索 其他为历史搜索记录
     * 清空，如果清空失败，不执行刷新操作
     */
    public void clearSearchHistory(Context context, int type) {
        // The same text is used for both the rejected-response toast and the request-failure
        // toast.
        String clearFailStr = LanguageUtil.getTextFromId("236776","清空失败");
        EmOkHttp.get()
                .url(NewAPIConst.clearSearchHistory)
                .addParams("type", type + "")
                .build()
                .toSingle(BaseStringBean.class)
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<BaseStringBean>(context, clearFailStr) {
                    @Override
                    public void onSuccessful(BaseStringBean data) {
                        // A reply that arrives but has a code other than 200 is treated like a
                        // failure: local data is kept and listeners are not told.
                        if (data.getCode() == 200) {
                            // Type 1 clears the common searches; any other value clears the search
                            // history, mirroring the type the server was sent.
                            if (type == 1) {
                                // 常用搜索
                                CommonUseSearchUtils.commonlyUsedData = new ArrayList<>();
                                SearchHistoryManager.getInstance().saveLocalCommonUseSearch(CommonUseSearchUtils.commonlyUsedData);
                            } else {
                                // 历史搜索记录清空
                                CommonUseSearchUtils.searchHistoryData = new ArrayList<>();
                                SearchHistoryManager.getInstance().saveLocalSearchHistory(CommonUseSearchUtils.searchHistoryData);
                            }
                            // 刷新
                            refresh(2);
                        } else {
                            AppToast.toastShort(clearFailStr);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppToast.toastShort(clearFailStr);
                    }
                });
    }

    /**
     * 保存到服务端
     */
    public void saveSearchHistory(final String searchKeyName) {
        // While the old-data flag is set, nothing is sent and no local state changes.
        if (CommonUseSearchUtils.isOldData) {
            return;
        }
        if (TextUtils.isEmpty(searchKeyName)) {
            return;
        }
        try {
            SaveSearchHistoryParam saveSearchHistoryParam = new SaveSearchHistoryParam();
            saveSearchHistoryParam.setSearchData(searchKeyName);
            // Search type 2 is the same type that getSearchHistory requests, so saved keywords
            // show up in the history list.
            saveSearchHistoryParam.setSearchType(2);

            EmOkHttp.postJson()
                    .url(NewAPIConst.saveSearchHistory)
                    .content(GsonUtil.toJson(saveSearchHistoryParam))
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int i) {

                            try {
                                // Local state changes only after the server confirms with code
                                // 200, and the list is moved to the cache before listeners hear
                                // type 0.
                                if (jsonObject != null && jsonObject.getInt("code") == 200) {
                                    CommonUseSearchUtils.searchHistoryData = insert(searchKeyName, CommonUseSearchUtils.searchHistoryData);
                                    SearchHistoryManager.getInstance().saveLocalSearchHistory(CommonUseSearchUtils.searchHistoryData);
                                    refresh(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A network error is dropped: the local list, the cache and the listeners
                        // are left as they were.
                        @Override
                        public void onError(NetException e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取 历史搜索记录
     */
    public Single<List<String>> getSearchHistory() {
        // Requests type 2, the history list, and maps each returned entry to its search text.
        return EmOkHttp.get()
                .url(NewAPIConst.getSearchHistory)
                .addParams("type", 2 + "")
                .build()
                .toSingle(TopSearchHistoryResult.class)
                .map(new Function<TopSearchHistoryResult, List<String>>() {
                    @Override
                    public List<String> apply(TopSearchHistoryResult topSearchHistoryResult) throws Exception {
                        // A non-200 code is raised as an exception carrying the whole response as
                        // JSON, so subscribers get it through their error path rather than as an
                        // empty list.
                        if (topSearchHistoryResult.getCode() != 200) {
                            throw new RuntimeException(GsonUtil.toJson(topSearchHistoryResult));
                        }
                        List<String> retList = new ArrayList<>();
                        // A null or empty data list gives an empty result, not an error.
                        if (topSearchHistoryResult.getData() != null && topSearchHistoryResult.getData().size() > 0) {
                            for (int i = 0; i < topSearchHistoryResult.getData().size(); i++) {
                                retList.add(topSearchHistoryResult.getData().get(i).getSearchData());
                            }
                        }
                        return retList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取 常用搜索
     */
    public Single<List<TopSearchHistoryData>> getCommonlyUsedHistory() {

        // Requests type 1, the common searches, and passes the entries through unchanged.
        return EmOkHttp.get()
                .url(NewAPIConst.getSearchHistory)
                .addParams("type", 1 + "")
                .build()
                .toSingle(TopSearchHistoryResult.class)
                .map(new Function<TopSearchHistoryResult, List<TopSearchHistoryData>>() {
                    @Override
                    public List<TopSearchHistoryData> apply(TopSearchHistoryResult topSearchHistoryResult) throws Exception {
                        if (topSearchHistoryResult.getCode() != 200) {
                            throw new RuntimeException(GsonUtil.toJson(topSearchHistoryResult));
                        }
                        // A missing data list becomes an empty list, so on success subscribers
                        // never get null.
                        if (topSearchHistoryResult.getData() != null) {
                            return topSearchHistoryResult.getData();
                        }

                        return new ArrayList<>();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 本地搜索记录进行保存
     */

    public void saveLocalSearchHistory(List<String> dataList) {
        if (CommonUseSearchUtils.isOldData){
            return;
        }
        // Stored as a JSON array under a fixed key in the server-user cache; getLocalSearchHistory
        // reads the same key back.
        AppCacheUtils.putString(CacheType.SERVER_USER_KEY, "KEY_LOCAL_SEARCH_HISTORY", GsonUtil.toJson(dataList));
    }

    /**
     * 保存本地常用搜索记录
     */
    public void saveLocalCommonUseSearch(List<TopSearchHistoryData> dataList) {
        if (CommonUseSearchUtils.isOldData){
            return;
        }
        AppCacheUtils.putString(CacheType.SERVER_USER_KEY, "KEY_LOCAL_COMMON_USE_SEARCH", GsonUtil.toJson(dataList));
    }

    /**
     * 获取本地的搜索记录
     */
    public List<String> getLocalSearchHistory() {
        List<String> list = new ArrayList<>();
        // With no cached value, or an empty one, the empty list made above is returned.
        String history = AppCacheUtils.get(CacheType.SERVER_USER_KEY, "KEY_LOCAL_SEARCH_HISTORY", null);
        if (!TextUtils.isEmpty(history)) {
            list = GsonUtil.getObject(history, new TypeToken<List<String>>() {
            }.getType());
        }

        // Falls back to an empty list if parsing yields null, so callers never receive null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取本地常用搜索记录
     */
    public List<TopSearchHistoryData> getLocalCommonUseSearch() {
        List<TopSearchHistoryData> list = new ArrayList<>();
        // Reads the key written by saveLocalCommonUseSearch; an absent or empty value leaves the
        // empty list.
        String history = AppCacheUtils.get(CacheType.SERVER_USER_KEY, "KEY_LOCAL_COMMON_USE_SEARCH", null);
        if (!TextUtils.isEmpty(history)) {
            list = GsonUtil.getObject(history, new TypeToken<List<TopSearchHistoryData>>() {
            }.getType());
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }


    /**
     * 服务端进行保存
     */

    public void saveCommonUseSearch(final TopSearchHistoryData detail) {
        // Skipped while the old-data flag is set, and for a null item.
        if (CommonUseSearchUtils.isOldData) {
            return;
        }

        if (detail == null) {
            return;
        }

        try {
            EmOkHttp.postJson()
                    .url(NewAPIConst.saveSearchHistory)
                    .content(GsonUtil.toJson(detail))
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int i) {

                            try {
                                // On a confirmed save the item goes to the front of the common
                                // list and is written to the cache, then listeners get type 1.
                                if (jsonObject != null && jsonObject.getInt("code") == 200) {
                                    CommonUseSearchUtils.commonlyUsedData = insert(detail, CommonUseSearchUtils.commonlyUsedData);
                                    SearchHistoryManager.getInstance().saveLocalCommonUseSearch(CommonUseSearchUtils.commonlyUsedData);
                                    refresh(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(NetException e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存策略
     */
    private List<String> insert(String searchKeyName, List<String> oldList) {
        // An empty keyword leaves the list untouched and returns it as it was, null included.
        if (TextUtils.isEmpty(searchKeyName)) {
            return oldList;
        }

        // A null list, as left by release, is replaced with a new one so saving works again
        // afterwards.
        if (oldList == null) {
            oldList = new ArrayList<>();
        }

        // 防止重复添加的
        for (int i = 0; i < oldList.size(); i++) {
            // Only the first equal entry is removed, so a repeat moves to the front instead of
            // appearing twice: inserting "b" into [a, b, c] gives [b, a, c].
            if (TextUtils.equals(searchKeyName, oldList.get(i))) {
                oldList.remove(i);
                break;
            }
        }

        //添加进去。放到首位
        oldList.add(0, searchKeyName);

        //只保存10条
        while (oldList.size() > 10) {
            // Trims from the end to keep the 10 most recent; adding to a full list of 10 drops the
            // oldest, the last entry.
            oldList.remove(oldList.size() - 1);
        }

        return oldList;
    }


    /**
     * 保存策略
     */
    private List<TopSearchHistoryData> insert(TopSearchHistoryData searchKeyName, List<TopSearchHistoryData> oldList) {
        // Items without a searchDataId are ignored and the list is returned unchanged.
        if (searchKeyName == null || TextUtils.isEmpty(searchKeyName.getSearchDataId())) {
            return oldList;
        }

        if (oldList == null) {
            oldList = new ArrayList<>();
        }

        // 防止重复添加的
        for (int i = 0; i < oldList.size(); i++) {
            // Duplicates are found with TopSearchHistoryData.equals, so what counts as the same
            // entry depends on how that type defines equality.
            if (searchKeyName.equals(oldList.get(i))) {
                oldList.remove(i);
                break;
            }
        }

        //添加进去。放到首位
        oldList.add(0, searchKeyName);

        //只保存10条
        while (oldList.size() > 10) {
            // As with the keyword list, the list is capped at the 10 most recent entries, oldest
            // dropped.
            oldList.remove(oldList.size() - 1);
        }

        return oldList;
    }

    /**
     * Registered listeners, called in order of registration by refresh; the same listener added
     * twice is called twice.
     */
    List<OnRefreshListener> listeners = new ArrayList<>();

    /**
     * 添加数据刷新监听
     */

    public void addOnRefreshListener(OnRefreshListener onRefreshListener) {
        // Null listeners are ignored, so refresh never calls null.
        if (onRefreshListener != null) {
            listeners.add(onRefreshListener);
        }
    }

    private void refresh(int type) {
        // Each listener gets the type code: 0 history saved, 1 common search saved, 2 a list
        // cleared.
        if (listeners != null && listeners.size() > 0) {
            for (OnRefreshListener listener : listeners) {
                listener.onRefresh(type);
            }
        }
    }

    /**
     * 不再使用了直接清空，先不注销了
     */
    public void release() {
        // The static lists are set to null rather than emptied; the insert methods turn a null
        // list into a new one on the next successful save.
        listeners.clear();
        CommonUseSearchUtils.searchHistoryData = null;
        CommonUseSearchUtils.commonlyUsedData = null;
    }
}
