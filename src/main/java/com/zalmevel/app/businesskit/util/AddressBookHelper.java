/*
 * Keeps a local Realm copy of the department tree and the user directory in step with the server.
 * initAddressBookDB resets the run state and calls queryOrgTree, which pulls departments in pages
 * of 3000 and saves them, then calls getAllUser. getAllUser pulls users page by page through
 * getUserByPage, upserts them, applies server deletions, and then calculateDepUserCount stores
 * each department's head count including sub-departments. Cached keys hold the department and book
 * version JSON, the last update time and interval that gate automatic runs, and an init-finished
 * flag. The singleton's paging counter, accumulated lists and first-page parameters are shared by
 * every callback of a run, and initAddressBookDB resets the counter and lists at its start.
 */
package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.model.AddressBook;
import com.zalmevel.app.businesskit.model.AddressBookListBean;
import com.zalmevel.app.businesskit.model.AvatarInfosBean;
import com.zalmevel.app.businesskit.model.DepartmentModel;
import com.zalmevel.app.businesskit.model.DepartmentModelList;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地 通讯录 部门树
 **/
public class AddressBookHelper {

    /**
     * Created lazily on the first getInstance call and then reused for every run.
     */
    private static AddressBookHelper bookManagerHelper;

    /**
     * Set only when a cached book version is parsed, and not cleared by the code here. A needAll
     * response wipes the AddressBook and AvatarInfosBean tables only while this is non-null.
     */
    private JSONObject bookLocalVersionObj = null;
    private String bookPreTime = "";
    private String departmentPreTime = null;
    private String departmentLastVersion;
    /**
     * Minutes, read from KEY_BOOK_DEPARTMENT_INTERVAL_TIME; the gate multiplies by 60 * 1000 to
     * compare with millisecond timestamps.
     */
    private long departmentInterval;
    /**
     * Read from the same cache key as departmentInterval, so departments and users share one
     * interval.
     */
    private long bookInterval;
    /**
     * Start time of the current run, taken once in initAddressBookDB and used by both interval
     * gates.
     */
    private long currentTimeMillis;

    /**
     * A page returning fewer items than this ends paging.
     */
    private int pageSize = 3000;
    /**
     * One-based page counter shared by the department loop and the user loop; getAllUser resets it
     * before users are paged.
     */
    private int pageNum = 1;
    /**
     * The server's param object from the first user page; it is stored as the book version only
     * after the save succeeds.
     */
    private JSONObject param;

    /**
     * Users gathered across all pages, written to Realm in a single transaction at the end.
     */
    private List<AddressBook> totalArray = new ArrayList<>();
    private List<DepartmentModel> departmentList = new ArrayList<>();
    /**
     * Uids sent by the server on the first user page for removal from the local table.
     */
    private JSONArray deleteArray = null;
    private boolean needAll = false;


    /**
     * Set only by syncDataFromNet. Runs started through initAddressBookDB alone leave it as it
     * was.
     */
    private AppDialogFragment progressAppDialogFragment;

    public static AddressBookHelper getInstance() {
        if (bookManagerHelper == null) {
            bookManagerHelper = new AddressBookHelper();
        }
        return bookManagerHelper;
    }

    /**
     * 初始化通讯录
     *
     * @param isSync 是否手动同步
     */
    public void initAddressBookDB(boolean isSync) {
        // Clears the previous run's paging and lists so pages from an earlier run are not written
        // again.
        pageNum = 1;
        totalArray.clear();
        departmentList.clear();
        currentTimeMillis = System.currentTimeMillis();
        // 查询组织架构
        queryOrgTree(isSync);
    }

    /**
     * 一键同步-清空数据库
     *
     * @param loadingTips
     */
    public void syncDataFromNet(String loadingTips) {
        // The dialog is not cancelable, so it stays up until one of the dissmissDialog paths
        // closes it.
        progressAppDialogFragment = DialogUtils.getProgressAppDialogFragment(loadingTips);
        progressAppDialogFragment.setCancelable(false);
        progressAppDialogFragment.showDialog();
        // deleteAll removes every object in the Realm. The version keys are blanked so the next
        // requests send empty lastVersion and preTime, and init-finished is set to false.
        RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.deleteAll();
                AppCacheUtils.putString("KEY_LOCAL_DEPARTMENT_VERSION", "");
                AppCacheUtils.putString("KEY_lOCAL_BOOK_VERSION", "");
                AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0);
                AppCacheUtils.putBoolean("KEY_BOOK_INIT_FINISH", false);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Passes true so both interval gates are skipped and the fetch starts at once.
                initAddressBookDB(true);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(@NonNull Throwable error) {
                AppToast.toastShort(LanguageUtil.getTextFromId("76896", "请求失败，请稍后重试"));
                // Failed wipe: the user is told, the dialog is closed and no fetch starts.
                dissmissDialog();
            }
        });
    }

    // 开发模式 清空按钮
    public void clear() {
        // Same wipe as syncDataFromNet, but with no dialog and no refetch afterwards.
        RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.deleteAll();
                AppCacheUtils.putString("KEY_LOCAL_DEPARTMENT_VERSION", "");
                AppCacheUtils.putString("KEY_lOCAL_BOOK_VERSION", "");
                AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0);
                AppCacheUtils.putBoolean("KEY_BOOK_INIT_FINISH", false);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                 AppToast.toastShort(LanguageUtil.getTextFromId("56704", "清除成功"));
            }
        });
    }

    /**
     * 查询部门
     *
     * @param isSync
     */
    private void queryOrgTree(final boolean isSync) {
        try {
            // No cached version means a full fetch, with empty lastVersion and preTime.
            String local_department_version = AppCacheUtils.get("KEY_LOCAL_DEPARTMENT_VERSION", "");
            if (TextUtils.isEmpty(local_department_version)) {
                departmentLastVersion = "";
                departmentPreTime = "";
            } else {
                // The cached value is the param object saved after the last department save. A
                // missing version or currTime makes getString throw, and the outer catch then ends
                // the run without any request.
                JSONObject localBookVersion = new JSONObject(local_department_version);
                departmentLastVersion = localBookVersion.getString("version");
                departmentPreTime = localBookVersion.getString("currTime");
                departmentInterval = AppCacheUtils.get("KEY_BOOK_DEPARTMENT_INTERVAL_TIME", 0);

                long lastUpdateTime = AppCacheUtils.get("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0L);
                // Automatic runs stop here inside the interval. With a 30-minute interval and a
                // last update 10 minutes ago, 10 - 30 minutes is below zero, so neither
                // departments nor users are fetched.
                if (!isSync && departmentPreTime != null && departmentInterval > 0
                        && (currentTimeMillis - lastUpdateTime - departmentInterval * 60 * 1000L) < 0) {
                    // 从上次更新到此刻 还没有过 departmentInterval 分钟
                    return;
                }
            }

            // 请求数据
            EmOkHttp.get().url(NewAPIConst.getAllDepListAPI)
                    .addParams("lastVersion", departmentLastVersion)
                    .addParams("current", String.valueOf(this.pageNum))
                    .addParams("pageSize", String.valueOf(this.pageSize))
                    .addParams("appCache", "true")
                    .addParams("preTime", departmentPreTime)
                    .build()
                    .readTimeOut(480000)
                    .writeTimeOut(480000)
                    .connTimeOut(480000)
                    .enqueue(new StringCallback() {
                        @Override
                        public void onResponse(String response,int code) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    JSONObject param = data.getJSONObject("param");
                                    // needAll is read from each page's param, and the value from
                                    // the final page decides the delete below. A missing key
                                    // throws and lands in the catch that clears departmentList.
                                    boolean needAll = param.getBoolean("needAll");
                                    JSONArray entityList = data.optJSONArray("data");
                                    // && binds tighter than ||, so every page after the first is
                                    // processed. A first page with no items skips the department
                                    // save and goes straight to users.
                                    if (pageNum != 1 || entityList != null && entityList.length() > 0) {
                                        DepartmentModelList departmentModelList = GsonUtils.fromJson(data.toString(), DepartmentModelList.class);
                                        departmentList.addAll(departmentModelList.getData());
                                        // A full page may have more after it. 3000 items fetch
                                        // page 2 and 1200 items trigger the save; a last page of
                                        // exactly 3000 is followed by one more request whose empty
                                        // page still reaches the save.
                                        if (entityList.length() >= pageSize) {
                                            ++pageNum;
                                            // 循环拉取
                                            queryOrgTree(isSync);
                                        } else {
                                            // 拉取完成 保存部门及部门数据（DepartmentModel）
                                            RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                                                @Override
                                                public void execute(@NonNull Realm realm) {
                                                    try {
                                                        // needAll clears the DepartmentModel table before
                                                        // the insert, so departments missing from the
                                                        // response do not remain.
                                                        if (needAll) {
                                                            if (departmentLastVersion != null) {
                                                                realm.delete(DepartmentModel.class);
                                                            }
                                                        }
                                                        String json = GsonUtils.toJson(departmentList);
                                                        LogUtils.e("LocalBook", "add " + "DepartmentModel" + " =" + departmentList.size());
                                                        // Upserts the whole accumulated list from all pages
                                                        // in one call.
                                                        realm.createOrUpdateAllFromJson(DepartmentModel.class, json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // Rethrowing makes Realm cancel the transaction and
                                                        // call the OnError handler below.
                                                        throw new RuntimeException(e);
                                                    }
                                                }
                                            }, new Realm.Transaction.OnSuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    // This param is the local one from this response,
                                                    // not the field. It is saved as the department
                                                    // version only after the rows are committed, and
                                                    // users are fetched from here.
                                                    getAllUser(isSync);
                                                    AppCacheUtils.putString("KEY_LOCAL_DEPARTMENT_VERSION", param.toString());
                                                }
                                            }, new Realm.Transaction.OnError() {
                                                @Override
                                                public void onError(@NonNull Throwable error) {
                                                    departmentList.clear();
                                                    // A last update time of 0 makes the next automatic
                                                    // run pass the interval gate.
                                                    AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0);
                                                    dissmissDialog();
                                                }
                                            });
                                        }
                                    } else {
                                        // 第一页没有部门数据 直接拉取用户
                                        getAllUser(isSync);
                                    }
                                }
                            } catch (Exception e) {
                                departmentList.clear();
                                AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0);
                                dissmissDialog();
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(NetException e) {
                            // Network failure resets the last update time so the next automatic
                            // run retries.
                            AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0);
                            dissmissDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllUser(final boolean isSync) {
        try {
            String bookLocalVersion = AppCacheUtils.get("KEY_lOCAL_BOOK_VERSION", "");
            if (TextUtils.isEmpty(bookLocalVersion)) {
                bookPreTime = "";
            } else {
                bookLocalVersionObj = new JSONObject(bookLocalVersion);
                // optString yields an empty string rather than throwing when currTime is missing.
                bookPreTime = bookLocalVersionObj.optString("currTime");

                bookInterval = AppCacheUtils.get("KEY_BOOK_DEPARTMENT_INTERVAL_TIME", 0);

                long lastUpdateTime = AppCacheUtils.get("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0L);
                // Same gate as for departments. It uses the run's start time and the last update
                // time written at the end of the previous run.
                if (!isSync && bookPreTime != null && bookInterval > 0
                        && (currentTimeMillis - lastUpdateTime - bookInterval * 60 * 1000L) < 0) {
                    // 从上次到这次操作 还没到 bookInterval 分钟
                    return;
                }
            }
            // The department loop can leave pageNum above 1, and users must start at page 1.
            pageNum = 1;
            // 拉取所有用户
            getUserByPage(isSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserByPage(final boolean isSync) {
        EmOkHttp.get().url(NewAPIConst.getAllUserListAPI)
                .addParams("current", String.valueOf(pageNum))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("appCache", "true")
                .addParams("preTime", bookPreTime)
                .build()
                .readTimeOut(480000L)
                .writeTimeOut(480000L)
                .connTimeOut(480000L)
                .enqueue(new StringCallback() {
                    @Override
                    public void onResponse(String response,int code) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                // 通讯录用户 数据
                                JSONObject data = jsonObject.optJSONObject("data");
                                // && binds tighter than ||. The check passes when the first page
                                // has a data key, or on any later page.
                                if (data != null && data.has("data") || pageNum != 1) {
                                    // param, needAll and deleteArray come only from the first
                                    // page; later pages keep those values.
                                    if (pageNum == 1) {
                                        param = data.optJSONObject("param");
                                        needAll = param.optBoolean("needAll");
                                        deleteArray = param.optJSONArray("deleteArray");
                                    }
                                    AddressBookListBean addressBookListBean = GsonUtils.fromJson(data.toString(), AddressBookListBean.class);
                                    if (addressBookListBean != null) {
                                        List<AddressBook> entityList = addressBookListBean.getData();
                                        if (entityList != null && entityList.size() > 0) {
                                            LogUtils.e("LocalBook", "add " + "totalArray" + " =" + entityList.size());
                                            totalArray.addAll(entityList);
                                        }
                                    }
                                    // A null body, a null list or a short page ends the loop. 3000
                                    // users fetch the next page, while 2999 start the save.
                                    if (addressBookListBean == null || addressBookListBean.getData() == null || addressBookListBean.getData().size() < pageSize) {
                                        RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                                            @Override
                                            public void execute(@NonNull Realm realm) {
                                                try {
                                                    // A first-ever sync, with no parsed book version,
                                                    // keeps existing rows even when needAll is set.
                                                    if (needAll && bookLocalVersionObj != null) {
                                                        realm.delete(AddressBook.class);
                                                        realm.delete(AvatarInfosBean.class);
                                                    }
                                                    if (totalArray.size() > 0) {
                                                        LogUtils.e("LocalBook", "total " + "totalArray" + " =" + totalArray.size());
                                                        String json = GsonUtils.toJson(totalArray);
                                                        realm.createOrUpdateAllFromJson(AddressBook.class, json);
                                                    }
                                                    // For entries "101" and "102" the predicate becomes
                                                    // "uid = 101 OR uid = 102". Each entry must be a
                                                    // JSON string, because the cast throws on any other
                                                    // type.
                                                    if (deleteArray != null && deleteArray.length() > 0) {
                                                        StringBuilder predicate = new StringBuilder();
                                                        if (deleteArray != null && deleteArray.length() > 0) {
                                                            for (int i = 0; i < deleteArray.length(); i++) {
                                                                String userUid = (String) deleteArray.get(i);
                                                                if (i == deleteArray.length() - 1) {
                                                                    predicate.append("uid = " + userUid);
                                                                } else {
                                                                    predicate.append("uid = " + userUid + " OR ");
                                                                }
                                                            }
                                                        }
                                                        realm.where(AddressBook.class).rawPredicate(predicate.toString()).findAll().deleteAllFromRealm();
                                                    }
                                                } catch (Exception e) {
                                                    // Exceptions are swallowed here rather than
                                                    // rethrown, so the transaction commits whatever was
                                                    // written before the failure and OnSuccess still
                                                    // runs.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Realm.Transaction.OnSuccess() {
                                            @Override
                                            public void onSuccess() {
                                                AppCacheUtils.putString("KEY_lOCAL_BOOK_VERSION", param.toString());
                                                // Head counts are recalculated only after users and
                                                // deletions are committed.
                                                calculateDepUserCount();
                                                if (isSync) {
                                                  AppToast.toastShort(LanguageUtil.getTextFromId("55024", "同步成功"));
                                                }
                                                dissmissDialog();
                                            }
                                        }, new Realm.Transaction.OnError() {
                                            @Override
                                            public void onError(@NonNull Throwable e) {
                                                if (isSync) {
                                                    AppToast.toastShort(LanguageUtil.getTextFromId("76896", "请求失败，请稍后重试"));
                                                }
                                                dissmissDialog();
                                            }
                                        });
                                    } else {
                                        pageNum++;
                                        getUserByPage(isSync);
                                    }
                                } else {
                                    // A first page without data counts as up to date. The last
                                    // update time is set to now, so the interval gate applies from
                                    // here.
                                    AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", System.currentTimeMillis());
                                    totalArray.clear();
                                    dissmissDialog();
                                }
                            } else {
                                totalArray.clear();
                                dissmissDialog();
                            }
                        } catch (Exception e) {
                            dissmissDialog();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(NetException e) {
                        dissmissDialog();
                    }
                });
    }

    /**
     * 计算 部门用户
     */
    private void calculateDepUserCount() {
        RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                // Each department gets its own total: sizeTotal is reset, then filled by walking
                // its subtree. For department A with 3 users, child B with 2 and grandchild C with
                // 1, the counts are A = 6, B = 3 and C = 1.
                RealmResults<DepartmentModel> departmentAll = realm.where(DepartmentModel.class).findAll();
                for (DepartmentModel object : departmentAll) {
                    sizeTotal = 0;
                    String departmentId = object.getDepId();
                    if (!TextUtils.isEmpty(departmentId)) {
                        getUserSize(realm,departmentId);
                        LogUtils.e("LocalBook", object.getDepId() + "num :  " + sizeTotal);
                        object.setCount(String.valueOf(sizeTotal));
                    }
                }
                // Written inside the transaction with no success or error callback, so these keys
                // are set before the commit is known to succeed.
                AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", System.currentTimeMillis());
                AppCacheUtils.putBoolean("KEY_BOOK_INIT_FINISH", true);
            }
        });
    }

    /**
     * Running total for the department currently being counted; getUserSize adds to it
     * recursively.
     */
    private long sizeTotal = 0L;

    private void getUserSize(Realm realm,String departmentId){
        // Counts only users whose departmentId equals this id exactly; sub-departments are added
        // by the recursion below.
        int size = realm.where(AddressBook.class).equalTo("departmentId", departmentId).findAll().size();
        sizeTotal += size;
        // The walk relies on parentId links forming a tree, because a cycle would recurse without
        // end.
        RealmResults<DepartmentModel> childAll = realm.where(DepartmentModel.class).equalTo("parentId", departmentId).findAll();
        if (childAll != null) {
            for (DepartmentModel obj : childAll) {
                getUserSize(realm, obj.getDepId());
            }
        }
    }

    /**
     * progressAppDialogFragment is null unless syncDataFromNet started this run. When it is not
     * resumed, the dialog is dismissed allowing state loss.
     */
    private void dissmissDialog() {
        // A dialog that is neither resumed nor added is left alone.
        if (progressAppDialogFragment != null && progressAppDialogFragment.isResumed()) {
            progressAppDialogFragment.dismissDialog();
        } else if (progressAppDialogFragment != null && progressAppDialogFragment.isAdded()) {
            progressAppDialogFragment.dismissAllowingStateLoss();
        }
    }
}
