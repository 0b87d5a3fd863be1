/*
 * Answers the web page's listenGetAllSubDeplist call with a department and every department below
 * it, read from the Realm database and sent back one page at a time. execute acknowledges the call
 * at once, then runs the work in an asynchronous Realm transaction. Inside it, getSubDep walks the
 * parentId links into the shared all list, a page is cut from that list and serialized, and the
 * pieces are pushed through the web view's handler. noDataHandle replies with empty data.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.model.DepartmentModel;
import com.zalmevel.app.businesskit.util.RealmDbHelper;
import com.zalmevel.app.businesskit.util.StringUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听数据库中的部门及其所有子部门
 */
public class JsapiListenGetAllSubDeplistSql implements WebProCommand {

    /**
     * Looked up once from the first rootView passed in, then reused for every later reply,
     * including those sent from inside the transaction.
     */
    private CustomWebView webView;

    /**
     * Flattened result of the department walk, shared by execute and getSubDep; it is cleared at
     * the start of each transaction, so it holds only the latest request's departments.
     */
    private List<DepartmentModel> all = new ArrayList<>();

    @Override
    public String name() {
        return "listenGetAllSubDeplist";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject param, CallBackFunction callback) throws Exception {
        try {
            // This success only acknowledges the call; the department data arrives later through
            // listenGetAllSubDeplist handler calls.
            callback.onCallBack(AppJsonUtils.getSuccessObject().toString());
            if (webView == null) {
                webView = rootView.findViewById(R.id.webview);
            }
            RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        String depId = param.optString("depId");
                        int type = param.optInt("type", 0);
                        // 返回第几页的数据
                        int current = param.optInt("current");
                        // 返回一页中包含的数据条数
                        int pageSize = param.optInt("pageSize", 10);
                        // 最大字符数,默认30000
                        int strCount = param.optInt("strCount", 30000);
                        // 1:升序(默认)，其他:降序
                        int ascending = param.optInt("ascending", 1);
                        String sortKey = param.optString("sortKey");
                        all.clear();
                        RealmResults<DepartmentModel> depResults = realm.where(DepartmentModel.class).equalTo("depId", depId).findAll();
                        all.addAll(depResults);
                        // Departments whose own depId matches come first, then their descendants
                        // in the order getSubDep visits them.
                        getSubDep(realm, depId, true, sortKey, ascending == 1 ? Sort.ASCENDING : Sort.DESCENDING);
                        if (all == null || all.size() <= 0) {
                            noDataHandle(callback);
                            return;
                        }
                        //当前要显示的数据在总数据的起始位置
                        int pagestartPos = (current - 1) * pageSize;
                        // current counts from 1, so a missing or zero current gives a negative
                        // start that is clamped to 0; current 3 with pageSize 10 starts at index
                        // 20.
                        if (pagestartPos < 0) {
                            pagestartPos = 0;
                        }
                        if (pagestartPos > all.size()) {
                            noDataHandle(callback);
                            return;
                        }
                        //当前要显示的数据在总数据的结束位置
                        int pageendPos = pagestartPos + pageSize;
                        // The last page may be short: with 25 departments and start 20, the end of
                        // 30 is cut to 25, giving 5 items.
                        if (pageendPos > all.size()) {
                            pageendPos = all.size();
                        }
                        // copyFromRealm makes unmanaged copies, so Gson serializes plain objects
                        // rather than live Realm results.
                        List<DepartmentModel> pageItems = realm.copyFromRealm(all.subList(pagestartPos, pageendPos));

                        //切分当前页数据,防止字符过长
                        String[] chunks = StringUtils.stringToStringArray(GsonUtils.toJson(pageItems), strCount);
                        //存在数据，显示数据
                        for (int i = 0; i < chunks.length; i++) {
                            // Each piece is its own message: showOrder is its 1-based index,
                            // pageNumber the number of pieces, pageCount the items on this page
                            // and total the size of the whole list.
                            JSONObject result = AppJsonUtils.getSuccessObject();
                            String chunk = chunks[i];
                            result.put("showOrder", i + 1);
                            result.put("pageNumber", chunks.length);
                            result.put("pageCount", pageItems.size());
                            result.put("total", all.size());
                            result.put("data", chunk);
                            webView.callHandler("listenGetAllSubDeplist", result.toString(), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the departments whose parentId is depId to all, then recurses into each one in list
     * order. For R with children A and B, where A has child A1, all becomes R, A, B, A1. Children
     * with an empty depId are kept but not descended into. The returned list is the shared field
     * itself.
     */
    private List<DepartmentModel> getSubDep(Realm realm, String depId, boolean add, String sortKey, Sort ascending) {
        RealmResults<DepartmentModel> subDep = null;
        RealmQuery<DepartmentModel> realmQuery = realm.where(DepartmentModel.class)
                .equalTo("parentId", depId);
        // A sortKey orders each group of siblings separately, not the whole flattened list.
        if (!TextUtils.isEmpty(sortKey)) {
            subDep = realmQuery.sort(sortKey, ascending).findAll();
        } else {
            subDep = realmQuery.findAll();
        }
        if (add) {
            all.addAll(subDep);
        }
        for (int i = 0; i < subDep.size(); i++) {
            String id = subDep.get(i).getDepId();
            if (!TextUtils.isEmpty(id)) {
                getSubDep(realm, id, true, sortKey, ascending);
            }
        }
        return all;
    }

    /**
     * Sends a success object whose data is an empty string, which is how this command reports that
     * there is nothing to show.
     */
    private void noDataHandle(CallBackFunction callback) throws JSONException {
        JSONObject obj = AppJsonUtils.getSuccessObject();
        obj.put("data", "");
        webView.callHandler("listenGetAllSubDeplist", obj.toString(), callback);
    }
}
