/*
 * Runs a caller-supplied Realm predicate against the local AddressBook table and streams the
 * matches back to the page in several messages. execute answers the bridge callback at once, then
 * starts an asynchronous Realm transaction. Inside it the code builds the query, optionally sorts
 * it, serialises the results to JSON and pushes each piece through the web view's callHandler
 * under the name listenGetUserlist. The web view field is looked up once and shared by later
 * calls, so the page has to listen on that handler name to receive any data.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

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

import org.json.JSONObject;

public class JsapiGetUserListWithSql implements WebProCommand {

    /**
     * Found by id inside the view passed to the first execute call and reused by every later call;
     * the async transaction reads it, so it has to be set before the transaction starts.
     */
    private CustomWebView webView;

    @Override
    public void execute(FragmentActivity activity, View view, final JSONObject object, final CallBackFunction callBackFunction) throws Exception {
        try {
            // 先立即回调成功，查询结果随后通过 callHandler 分页推送
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            if (webView == null) {
                this.webView = view.findViewById(R.id.webview);
            }
            final String sqlStr = object.optString("sqlStr");
            // Defaults to 30000 when the request omits it, and is only forwarded to the splitter
            // below.
            final int strCount = object.optInt("strCount", 30000);
            RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        RealmResults<AddressBook> results;
                        // sqlStr is handed to rawPredicate unchanged; a malformed predicate throws
                        // here and lands in the catch below, which pushes an empty data payload
                        // instead of results.
                        RealmQuery<AddressBook> query = realm.where(AddressBook.class).rawPredicate(sqlStr);
                        String sortKey = object.optString("sortKey");
                        if (!TextUtils.isEmpty(sortKey)) {
                            // Only exactly 1, which is also the default when the key is missing,
                            // selects ascending; 0, 2 or -1 all sort descending.
                            int ascending = object.optInt("ascending", 1);
                            Sort sort = null;
                            if (ascending == 1) {
                                sort = Sort.ASCENDING;
                            } else {
                                sort = Sort.DESCENDING;
                            }
                            results = query.sort(sortKey, sort).findAll();
                        } else {
                            results = query.findAll();
                        }
                        if (results != null && results.size() > 0) {
                            // StringUtils.stringToStringArray receives the JSON text and strCount,
                            // and each element it returns is sent as its own message; for three
                            // pieces the messages carry showOrder 0, 1 and 2, each with pageNumber
                            // 3 and total equal to the result count.
                            String[] data = StringUtils.stringToStringArray(results.asJSON(), strCount);
                            for (int i = 0; i < data.length; i++) {
                                final JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                                String arr = data[i];
                                jsonObject.put("showOrder", i);
                                jsonObject.put("pageNumber", data.length);
                                jsonObject.put("total", results.size());
                                jsonObject.put("data", arr);
                                webView.callHandler(name(), jsonObject.toString(), callBackFunction);
                            }
                        } else {
                            // An empty or null result still produces one success message with data
                            // set to the empty string, so the listener hears back once even when
                            // nothing matched.
                            final JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            jsonObject.put("data", "");
                            webView.callHandler(name(), jsonObject.toString(), callBackFunction);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            final JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            jsonObject.put("data", "");
                            webView.callHandler(name(), jsonObject.toString(), callBackFunction);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "listenGetUserlist";
    }
}
