package com.zalmevel.app.businesskit.floatView.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.domain.FloatData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages the user put into the floating window (title and address), newest first, at most
 * MAX_COUNT, one entry per address. Kept in the cache so they survive a restart; init reads them.
 */
public class PageFloatManage {

    public static final int MAX_COUNT = 5;
    private static final String KEY_FLOAT_DATA = "KEY_PAGE_FLOAT_DATA_LIST";

    private static final PageFloatManage INSTANCE = new PageFloatManage();

    private final List<FloatData> floatDataList = new ArrayList<>();
    private Context context;

    public static PageFloatManage getInstance() {
        return INSTANCE;
    }

    private PageFloatManage() {
    }

    /** Reads the saved entries. */
    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        floatDataList.clear();
        String saved = AppCacheUtils.get(KEY_FLOAT_DATA, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                List<FloatData> list = new Gson().fromJson(saved, new TypeToken<List<FloatData>>() {
                }.getType());
                if (list != null) {
                    floatDataList.addAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Puts the page first; an entry with the same address is replaced, the oldest beyond MAX_COUNT dropped. */
    public synchronized void addFloatDataList(FloatData floatData) {
        if (floatData == null) {
            return;
        }
        Iterator<FloatData> iterator = floatDataList.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getUrl(), floatData.getUrl())) {
                iterator.remove();
            }
        }
        floatDataList.add(0, floatData);
        while (floatDataList.size() > MAX_COUNT) {
            floatDataList.remove(floatDataList.size() - 1);
        }
        save();
    }

    public synchronized void removeFloatData(FloatData floatData) {
        if (floatData != null && floatDataList.remove(floatData)) {
            save();
        }
    }

    public synchronized List<FloatData> getFloatDataList() {
        return new ArrayList<>(floatDataList);
    }

    private void save() {
        AppCacheUtils.putString(KEY_FLOAT_DATA, new Gson().toJson(floatDataList));
    }
}
