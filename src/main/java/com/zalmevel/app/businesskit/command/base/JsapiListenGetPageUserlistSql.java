/*
 * Answers the web page's listenGetPageUserlist call with one page of AddressBook records from
 * Realm, either all of them or those matching a query string from the page. execute acknowledges
 * the call immediately, then builds, sorts and pages the query inside an asynchronous Realm
 * transaction. The page is copied out of Realm, serialized to JSON and sent in pieces through the
 * web view's handler. Both an empty result and a failed transaction end in noDataHandle's empty
 * reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.model.AddressBook;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听数据库中的user
 */
public class JsapiListenGetPageUserlistSql implements WebProCommand {

    /**
     * Looked up once from the first rootView passed in and reused for all later replies.
     */
    private CustomWebView webView;

    @Override
    public String name() {
        return "listenGetPageUserlist";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject param, CallBackFunction callback) throws Exception {
        try {
            // Only an acknowledgement; the records arrive later through listenGetPageUserlist
            // handler calls.
            callback.onCallBack(AppJsonUtils.getSuccessObject().toString());
            if (webView == null) {
                webView = rootView.findViewById(R.id.webview);
            }
            RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        // isall为1时查询全部数据，否则按sqlStr查询
                        int isall = param.optInt("isall", 0);
                        String sqlStr = param.optString("sqlStr");
                        // 返回第几页的数据
                        int current = param.optInt("current");
                        // 返回一页中包含的数据条数
                        int pageSize = param.optInt("pageSize");
                        // 最大字符数,默认30000
                        int strCount = param.optInt("strCount", 30000);
                        RealmQuery<AddressBook> addressBookRealmQuery = null;
                        // With isall 1 the sqlStr parameter is ignored; otherwise it is applied as
                        // a raw Realm query predicate.
                        if (isall == 1) {
                            addressBookRealmQuery = realm.where(AddressBook.class);
                        } else {
                            addressBookRealmQuery = realm.where(AddressBook.class).rawPredicate(sqlStr);
                        }
                        String sortKey = param.optString("sortKey");
                        RealmResults<AddressBook> allAddressBook = null;
                        // The ascending flag is read only when a sortKey is given; 1 sorts
                        // ascending and any other value sorts descending.
                        if (!TextUtils.isEmpty(sortKey)) {
                            int ascendingFlag = param.optInt("ascending", 1);
                            Sort ascending = ascendingFlag == 1 ? Sort.ASCENDING : Sort.DESCENDING;
                            allAddressBook = addressBookRealmQuery.sort(sortKey, ascending).findAll();
                        } else {
                            allAddressBook = addressBookRealmQuery.findAll();
                        }
                        if (allAddressBook == null || allAddressBook.size() <= 0) {
                            noDataHandle(callback);
                            return;
                        }
                        //当前要显示的数据在总数据的起始位置
                        int pagestartPos = (current - 1) * pageSize;
                        // Unlike the other list commands, pageSize has no default here, so a
                        // missing one is 0 and the page runs from start to start. Otherwise
                        // current 3 with pageSize 20 starts at index 40, and a zero current is
                        // clamped to 0.
                        if (pagestartPos < 0) {
                            pagestartPos = 0;
                        }
                        if (pagestartPos > allAddressBook.size()) {
                            noDataHandle(callback);
                            return;
                        }
                        //当前要显示的数据在总数据的结束位置
                        int pageendPos = pagestartPos + pageSize;
                        // With 45 records and start 40, the end of 60 is cut to 45, giving 5
                        // items.
                        if (pageendPos > allAddressBook.size()) {
                            pageendPos = allAddressBook.size();
                        }
                        // copyFromRealm gives detached copies that Gson can serialize without the
                        // live Realm.
                        List<AddressBook> pageItems = realm.copyFromRealm(allAddressBook.subList(pagestartPos, pageendPos));

                        //切分当前页数据,防止字符过长
                        String[] chunks = StringUtils.stringToStringArray(GsonUtils.toJson(pageItems), strCount);
                        //存在数据，显示数据
                        for (int i = 0; i < chunks.length; i++) {
                            // Each piece is a separate message carrying its 1-based showOrder, the
                            // piece count pageNumber, the page's item count and the total match
                            // count.
                            JSONObject result = AppJsonUtils.getSuccessObject();
                            String chunk = chunks[i];
                            result.put("showOrder", i + 1);
                            result.put("pageNumber", chunks.length);
                            result.put("pageCount", pageItems.size());
                            result.put("total", allAddressBook.size());
                            result.put("data", chunk);
                            webView.callHandler("listenGetPageUserlist", result.toString(), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing, for example after an invalid sqlStr, makes Realm abort the
                        // transaction and call onError, which answers with empty data.
                        throw new RuntimeException(e);
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // Any transaction failure is reported to the page as an empty result.
                    try {
                        noDataHandle(callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a success object with an empty data string, meaning there is nothing to show.
     */
    private void noDataHandle(CallBackFunction callback) throws JSONException {
        JSONObject obj = AppJsonUtils.getSuccessObject();
        obj.put("data", "");
        webView.callHandler("listenGetPageUserlist", obj.toString(), callback);
    }
}
