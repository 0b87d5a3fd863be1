/*
 * Routes scanned QR-code strings and related entry points to the certificate screens. prossQRCode
 * parses the string as a Uri and, for host mcert with path /activi, /arithmetic or /signature,
 * calls all three jump methods; each re-checks its own path and returns on a mismatch, so only one
 * screen is reached. The arithmetic and signature routes first check the local EntityStore and
 * show a tip dialog when nothing is usable, then POST a JSON body and open their screen only when
 * the response code is 0. jumpToCertManagerActivity puts the manager screen behind login or
 * password dialogs, and skips the password prompt for ten minutes after the last saved input time.
 */
package com.jaltenia.sdk.mobilecert.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import store.EntityStore;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.QCommonWebView;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertArithmeticActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertManagerActivity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertSignActivity;
import com.jaltenia.sdk.mobilecert.ui.BralaNixHelpActivity;

import http.HttpClient;

import dialog.CertDialogBase;
import dialog.DialogConfig;
import dialog.TipDialog;

import auth.CertLoginDialog;
import auth.CertPwdDialog;

import toast.ToastUtils2;

import loader.CertLoader;

import prefs.PrefsUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class QYSQrCodeHelp {

    public static boolean prossQRCode(String qrCodeStr, AppCompatActivity activity) {
        if (qrCodeStr == null || "".equals(qrCodeStr)) {
            return false;
        }
        Uri uri = Uri.parse(qrCodeStr);
        if (isCertActive(uri) || isCertSignature(uri) || isCertArithmetic(uri)) {
            // The call order does not matter: each method guards on its own path, so two of these
            // three return at once.
            jumpToCertActiviActivity(uri, activity);
            jumpToCertArithmeticActivity(uri, activity);
            jumpToCertSignActivity(uri, activity);
            return true;
        }
        return false;
    }


    /**
     * activi协议
     * @param uri
     * @param activity
     */
    public static void jumpToCertActiviActivity(Uri uri, Activity activity) {
        if (!isCertActive(uri)) {
            return;
        }
        // getQueryParameter decodes the info value and returns null when it is absent; the
        // overload below treats null or empty as nothing to do.
        String qrCodeStr = uri.getQueryParameter("info");
        jumpToCertActiviActivity(activity, qrCodeStr);
    }

    /**
     * The JSON must contain both orderId and orderCertId. Example:
     * {"orderId":"1","orderCertId":"2"} gives the extras ARGS_ORDER_ID=1 and
     * ARGS_MOBILE_CERT_ID=2. If either key is missing or the text is not JSON, the JSONException
     * is printed and no screen opens.
     */
    public static void jumpToCertActiviActivity(Activity activity, String qrCodeStr) {
        if (qrCodeStr == null || "".equals(qrCodeStr)) {
            return;
        }
        try {
            JSONObject infoJson =  new JSONObject(qrCodeStr);
            Intent it = new Intent(activity, QMobileCertActiviActivity.class);
            it.putExtra("ARGS_ORDER_ID",infoJson.getString("orderId"));
            it.putExtra("ARGS_MOBILE_CERT_ID",infoJson.getString("orderCertId"));
            activity.startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * 算法方
     * @param uri
     * @param activity
     */
    public static void jumpToCertArithmeticActivity(Uri uri, AppCompatActivity activity) {
        if (!isCertArithmetic(uri)) {
            return;
        }
        // Only certificates that are not revoked count. If every stored entity is revoked, the
        // empty-certificate dialog is shown and no request is sent.
        List<MobileCertEntity> list = EntityStore.INSTANCE.getAll()
                .stream()
                .filter(r -> !r.isCertRevoke())
                .collect(Collectors.toList());
        if (list.size() <= 0) {
            showEmptyCertDialog(activity);
            return;
        }
        // A missing desSid is null, and org.json's put with a null value stores nothing, so the
        // request body becomes {}.
        String desSid = uri.getQueryParameter("desSid");
        // Only ENCRYPT, in any letter case, gives true; any other value, or a missing one, gives
        // false.
        boolean opTypeEncrypt = "ENCRYPT".equalsIgnoreCase(uri.getQueryParameter("desType"));

        QHttpCallback<BaseResponse<MCertDesInfo>> callback = new QHttpCallback<BaseResponse<MCertDesInfo>>() {
            @Override
            public void onSuccess(BaseResponse<MCertDesInfo> response) {
                // The route continues only when the code is 0 and the result is non-null;
                // otherwise the server message is shown as a toast.
                if (response.code == 0 && response.result != null) {
                    // Certificates are loaded again here, and the list handed to this lambda
                    // decides whether the empty dialog appears, independently of the revoke filter
                    // above.
                    CertLoader.loadCerts(certs -> {
                        if (certs.isEmpty()) {
                            showEmptyCertDialog(activity);
                        } else {
                            // If the server assigns public-key digests, at least one loaded
                            // certificate's digest must be in that list. Example: assigned digests
                            // [A, B] against local [C] finds no match and shows the named dialog.
                            // If no digests are assigned but a name is, the name alone blocks the
                            // jump. With neither, the jump proceeds.
                            if (response.result.assignPubDigestNotEmpty()) {
                                // A one-element array lets the lambda set the flag; the loop does
                                // not stop at the first match.
                                final boolean[] isMatch = {false};
                                certs.forEach(item -> {
                                    if (response.result.pubDigests.contains(item.getPubDigest())) {
                                        isMatch[0] = true;
                                    }
                                });
                                if (!isMatch[0]) {
                                    showEmptyAssignCertDialogByArithmetic(activity, response.result.name);
                                    return;
                                }
                            } else if (!TextUtils.isEmpty(response.result.name)) {
                                showEmptyAssignCertDialogByArithmetic(activity, response.result.name);
                                return;
                            }
                            jumpToArithmeticActivity(activity, desSid, opTypeEncrypt);
                        }
                    });

                } else {
                    ToastUtils2.show(activity, response.message);
                }
            }

            @Override
            public void onError(int code, Exception e) {
                ToastUtils2.show(activity, e.getMessage());
            }
        };

        // Sends a POST with the JSON body {"desSid": ...}; the callback above handles the reply.
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.with(activity).url("app/cert/des/get-desInfo");
        JSONObject params = new JSONObject();
        try {
            params.put("desSid", desSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = params.toString();
        request.isPost = true;
        request.isJson = true;
        HttpClient.request(request,callback);
    }


    /**
     * Passes the desSid and the encrypt flag to the arithmetic screen as intent extras.
     */
    private static void jumpToArithmeticActivity(AppCompatActivity activity, String desSid, boolean opTypeEncrypt) {
        Intent it = new Intent(activity, QMobileCertArithmeticActivity.class);
        it.putExtra("ARGS_DESSID", desSid);
        it.putExtra("ARGS_ENCRYPT", opTypeEncrypt);
        activity.startActivity(it);
    }

    /**
     * 空证书弹框
     *
     * @param activity
     */
    private static void showEmptyCertDialog(AppCompatActivity activity) {
        // Whether an apply option appears depends only on a non-empty stored environment URL. With
        // a URL, Cancel finishes the calling activity and the positive button opens the web
        // application page. Without one, only a neutral button with no action is shown.
        String url = activity.getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).getString("PRIV_MOBILE_CERT_ENV_URL", "");
        boolean showApplyMobileCert = !TextUtils.isEmpty(url);
        String message = "您当前所用设备暂无可用的移动签章请先申请后再进行扫码";
        String negativeText = null;   //取消按钮
        TipDialog.ClickAction negativeAction = null;        //取消按钮监听
        String positiveText = null;   //确认按钮
        TipDialog.ClickAction positiveAction = null;         //确认按钮监听
        String neutralText = null; //确认按钮
        TipDialog.ClickAction neutralAction = null;        //确认按钮监听
        if (showApplyMobileCert) {
            negativeText = activity.getString(R.string.cancel);
            negativeAction = activity::finish;
            positiveText = "前往申请";
            positiveAction = () -> jumpToApplyMobileCertByH5(activity, CertApplyType.NONE);
        } else {
            neutralText = "我知道了";
        }

        DialogConfig dialogConfig = DialogConfig.defaultConfig();
        Typeface typeface = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
        TipDialog tipDialog = new TipDialog();
        tipDialog.iconRes = 0;
        // The dialog cannot be dismissed by back or outside touch, so the user must press one of
        // its buttons.
        tipDialog.cancelable = false;
        tipDialog.positiveText = positiveText;
        tipDialog.positiveAction = positiveAction;
        tipDialog.negativeText = negativeText;
        tipDialog.negativeAction = negativeAction;
        tipDialog.neutralText = neutralText;
        tipDialog.neutralAction = neutralAction;
        tipDialog.title = "温馨提示";
        tipDialog.message = message;
        tipDialog.subMessage = null;
        tipDialog.messageHtml = false;
        tipDialog.messageColor = 0;
        tipDialog.messageSize = 0;
        tipDialog.messageTypeface = typeface;
        tipDialog.titleColor = 0;
        tipDialog.messageGravity = Gravity.CENTER;
        tipDialog.config = dialogConfig;
        tipDialog.show(activity.getSupportFragmentManager(), TipDialog.class.getSimpleName());
    }

    public static void jumpToCertManagerActivity(Context context, FragmentManager fragmentManager) {
        // With no stored entities at all, the help screen opens instead and no password is asked
        // for.
        if (EntityStore.INSTANCE.count() <= 0) {
            Intent intent = new Intent(context, BralaNixHelpActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        // With no saved password, the login dialog is shown. Its completion continues only if a
        // password has been saved by then, and it records the current time as the input time
        // before opening the manager screen.
        if (TextUtils.isEmpty(PrefsUtil.getCertPwd(context))) {
            CertDialogBase loginDialog = new CertLoginDialog();
            loginDialog.onComplete = () -> {
                if (!TextUtils.isEmpty(PrefsUtil.getCertPwd(context))) {
                    PrefsUtil.saveCertPwdInputTime(context, System.currentTimeMillis());
                    jumpToCertManagerActivity(context);
                }

            };
            String fmTag = CertPwdDialog.class.getSimpleName();
            // The dialog is not added to a destroyed FragmentManager. commitAllowingStateLoss lets
            // the add go through even after the host has saved its state.
            if (!fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().add(loginDialog, fmTag).commitAllowingStateLoss();
            }
            return;
        }

        // Within the ten-minute window the manager screen opens directly. Otherwise the password
        // dialog must verify first and then refresh the input time.
        if (ignoreCheckCertPwd(context)) {
            jumpToCertManagerActivity(context);
        } else {
            CertPwdDialog pwdDialog = new CertPwdDialog();
            pwdDialog.onPwdVerified = () -> {
                PrefsUtil.saveCertPwdInputTime(context, System.currentTimeMillis());
                jumpToCertManagerActivity(context);
            };
            String fmTag = CertPwdDialog.class.getSimpleName();
            if (!fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().add(pwdDialog, fmTag).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Reads CERT_PWD_INPUT_TIME from the preferences file named qys, defaulting to 0, and returns
     * true if less than 600000 ms have passed. Example: an input 4 minutes ago gives 240000 <
     * 600000, so true; the default 0 gives a huge gap, so false. A stored time in the future gives
     * a negative gap, which also returns true.
     */
    public static boolean ignoreCheckCertPwd(Context mContext){
        long certPwdInPutTime = mContext.getSharedPreferences("qys", Context.MODE_PRIVATE).getLong("CERT_PWD_INPUT_TIME", 0L);
        return System.currentTimeMillis() - certPwdInPutTime < 10 * 60 * 1000L;

    }

    /**
     * Opens the manager screen with no checks; only the public overload applies the store and
     * password gates.
     */
    private static void jumpToCertManagerActivity(Context context) {
        Intent i = new Intent(context, QMobileCertManagerActivity.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Matches host mcert with the exact path /arithmetic. The scheme check accepts anything, and
     * the query is ignored.
     */
    public static boolean isCertArithmetic(Uri uri) {
        return uri != null && uri.getHost() != null
                && isTargetScheme(uri.getScheme())
                && "mcert".equals(uri.getHost())
                && "/arithmetic".equals(uri.getPath());
    }

    public static boolean isCertActive(Uri uri) {
        return uri != null && uri.getHost() != null
                && isTargetScheme(uri.getScheme())
                && "mcert".equals(uri.getHost())
                && "/activi".equals(uri.getPath());
    }

    public static boolean isCertSignature(Uri uri) {
        return uri != null && uri.getHost() != null
                && isTargetScheme(uri.getScheme())
                && "mcert".equals(uri.getHost())
                && "/signature".equals(uri.getPath());
    }

    /**
     * True for host private with path /contractsign, or for host openpage with any path; in both
     * cases a url query parameter must be present.
     */
    public static boolean isCertSignFromWeb(Uri uri) {
        return uri != null && uri.getHost() != null
                && (("private".equals(uri.getHost()) && "/contractsign".equals(uri.getPath()))
                || "openpage".equals(uri.getHost()))
                && uri.getQueryParameter("url") != null;
    }

    /**
     * Accepts every scheme, including null, so the mcert matchers depend on host and path alone.
     */
    private static boolean isTargetScheme(String scheme) {
        return true;
    }

    public static void jumpToApplyMobileCertByH5(Context context, CertApplyType certApplyType) {
        Intent intent = new Intent(context, QCommonWebView.class);
        // If no environment URL is stored, an empty string is passed as the page URL.
        String baseUrl = context.getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).getString("PRIV_MOBILE_CERT_ENV_URL", "");

        intent.putExtra("WEBVIEW_URL", baseUrl);
        intent.putExtra("WEBVIEW_HIDE_APP_HEADER", true);
        context.startActivity(intent);
    }

    /**
     * Builds the same dialog as the empty-certificate case, with the certificate name formatted
     * into the message; String.format renders a null name as the text null. Here the cancel button
     * has no action and does not finish the activity.
     */
    private static void showEmptyAssignCertDialogByArithmetic(AppCompatActivity activity, String name) {
        String url = activity.getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).getString("PRIV_MOBILE_CERT_ENV_URL", "");
        boolean showApplyMobileCert = !TextUtils.isEmpty(url);
        String message = String.format("当前设备暂未申请%s移动签章，无法进行加解密", name);
        String negativeText = null;   //取消按钮
        TipDialog.ClickAction negativeAction = null;        //取消按钮监听
        String positiveText = null;   //确认按钮
        TipDialog.ClickAction positiveAction = null;         //确认按钮监听
        String neutralText = null; //确认按钮
        TipDialog.ClickAction neutralAction = null;        //确认按钮监听
        if (showApplyMobileCert) {
            negativeText = activity.getString(R.string.cancel);
            positiveText = "前往申请";
            positiveAction = () -> jumpToApplyMobileCertByH5(activity, CertApplyType.NONE);
        } else {
            neutralText = "我知道了";
        }

        DialogConfig dialogConfig = DialogConfig.defaultConfig();
        Typeface typeface = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
        TipDialog tipDialog = new TipDialog();
        tipDialog.iconRes = 0;
        tipDialog.cancelable = false;
        tipDialog.positiveText = positiveText;
        tipDialog.positiveAction = positiveAction;
        tipDialog.negativeText = negativeText;
        tipDialog.negativeAction = negativeAction;
        tipDialog.neutralText = neutralText;
        tipDialog.neutralAction = neutralAction;
        tipDialog.title = "温馨提示";
        tipDialog.message = message;
        tipDialog.subMessage = null;
        tipDialog.messageHtml = false;
        tipDialog.messageColor = 0;
        tipDialog.messageSize = 0;
        tipDialog.messageTypeface = typeface;
        tipDialog.titleColor = 0;
        tipDialog.messageGravity = Gravity.CENTER;
        tipDialog.config = dialogConfig;
        tipDialog.show(activity.getSupportFragmentManager(), TipDialog.class.getSimpleName());
    }

    public static void jumpToCertSignActivity(Uri uri, AppCompatActivity activity) {
        if (!isCertSignature(uri)) {
            return;
        }
        // signSid is read before the store check; if it is missing it stays null and the request
        // body becomes {}.
        String signSid = uri.getQueryParameter("signSid");
        // This checks the raw entity count, so revoked certificates still count on this route,
        // unlike the arithmetic route.
        if (EntityStore.INSTANCE.count() <= 0) {
            showEmptyCertDialog(activity);
            return;
        }

        QHttpCallback callback = new QHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The untyped callback casts the reply to BaseResponse. Code 0 opens the sign
                // screen with signSid as an extra; any other code shows the server message as a
                // toast.
                BaseResponse<Void> response = (BaseResponse<Void>) o;
                if (response.code == 0) {
                    Intent it = new Intent(activity, QMobileCertSignActivity.class);
                    it.putExtra("ARGS_SIGNSID", signSid);
                    activity.startActivity(it);
                } else {
                    ToastUtils2.show(activity, response.message);
                }
            }

            @Override
            public void onError(int code, Exception e) {
                ToastUtils2.show(activity, e.getMessage());
            }
        };

        // Sends a POST with the JSON body {"signSid": ...}; the sign screen opens only from the
        // callback above.
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.with(activity).url("app/cert/mobileSeal/get-signInfo");
        JSONObject params = new JSONObject();
        try {
            params.put("signSid", signSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = params.toString();
        request.isPost = true;
        request.isJson = true;
        HttpClient.request(request,callback);
    }

}
