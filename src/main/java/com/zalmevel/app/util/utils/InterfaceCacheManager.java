/*
 * Keeps the server's cache rules, keyed by interface address, in one process-wide instance reached
 * through getInstance. initData replaces the whole rule set from a JSON payload.
 * getInterfaceCacheVoByUrl then looks an address up, first exactly and then by the longest stored
 * address it contains. The rules sit in a ConcurrentHashMap, so lookups on other threads may run
 * while a load is in progress. Until initData has stored rules, every lookup returns null.
 */
package com.zalmevel.app.util.utils;

import com.zalmevel.app.util.bean.InterfaceCacheVo;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server's cache rules per interface address (from getInterfaceInfo). */
public class InterfaceCacheManager {

    private static final InterfaceCacheManager INSTANCE = new InterfaceCacheManager();

    private final Map<String, InterfaceCacheVo> rules = new ConcurrentHashMap<>();

    public static InterfaceCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * data is either {"list":[{url, emAgingTime, emCacheStrategy}, ...]} or a map url → rule.
     */
    public void initData(JSONObject data) {
        // Clearing first means a null payload, or one with no usable entries, leaves no rules at
        // all.
        rules.clear();
        if (data == null) {
            return;
        }
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                // Entries that aren't objects, or that Gson can't turn into a rule, are skipped.
                // In the list form a rule without url is skipped too, and a repeated url keeps the
                // last entry.
                InterfaceCacheVo vo = o == null ? null : GsonUtil.getObject(o.toString(), InterfaceCacheVo.class);
                if (vo != null && vo.getUrl() != null) {
                    rules.put(vo.getUrl(), vo);
                }
            }
            return;
        }
        // Without a "list" array, every top-level key is taken as the address, whatever url the
        // rule itself holds.
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String url = it.next();
            JSONObject o = data.optJSONObject(url);
            InterfaceCacheVo vo = o == null ? null : GsonUtil.getObject(o.toString(), InterfaceCacheVo.class);
            if (vo != null) {
                rules.put(url, vo);
            }
        }
    }

    /** The rule of url (its path part is matched too), or null. */
    public InterfaceCacheVo getInterfaceCacheVoByUrl(String url) {
        if (url == null) {
            return null;
        }
        InterfaceCacheVo vo = rules.get(url);
        if (vo != null) {
            return vo;
        }
        String best = null;
        for (Map.Entry<String, InterfaceCacheVo> e : rules.entrySet()) {
            // The longest contained key wins: with rules "/api" and "/api/user", an address ending
            // "/api/user/list" gets the "/api/user" rule. vo is still null here, so when no key is
            // contained the result is null.
            if (url.contains(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                best = e.getKey();
                vo = e.getValue();
            }
        }
        return vo;
    }
}
