/*
 * Drives certificate activation for one order: onCreate builds the rows and requests the order
 * detail, apply() starts key creation, and the public static methods let callbacks continue or end
 * the flow. The order id and certificate id from the intent go into every request body. certAlg
 * picks the sequence: SM2 starts with the prepare request, and requestApplyCsr is its step that
 * hands the app's key share to the certificate-request callback; any other algorithm goes to
 * threshold apply. onCertCreated ends a success, and onApplyError is the only way back to an
 * enabled button.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.widget.EmptyView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertItemDescView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;

import org.json.JSONException;
import org.json.JSONObject;

import app.raltenia.CertOrderDetailCallback;
import app.raltenia.MobileCertThresholdCallback;
import app.raltenia.SM2ApplyCertCallback;
import app.raltenia.SM2PublicKeyCallback;
import http.HttpClient;
import store.EntityStore;
import util.ToastUtils2;

/**
 * Activates a certificate of an order (from an "mcert/activi" code): shows the order's company,
 * CA, algorithm, validity and seals; "apply" makes the key (SM2 two-party: the server's point,
 * public key upload, the certificate request signed by both halves; otherwise a server threshold
 * key) and stores the certificate on this device.
 */
public class QMobileCertActiviActivity extends AppCompatActivity {
    public Context context;
    public String orderId;
    public String certId;
    /**
     * Defaults that apply() and onCertCreated use unless something sets these fields first; SM2
     * selects the two-party path.
     */
    public CertApplyAlg certAlg = CertApplyAlg.SM2;
    public CertApplyType certApplyType = CertApplyType.PERSONAL;
    /**
     * Copied onto the stored certificate by onCertCreated; whatever they hold then, null included,
     * is passed on.
     */
    public String companyName;
    public String caType;
    public String caTypeName;

    public ProgressBar loadingView;
    public EmptyView emptyView;
    public TextView companyView;
    public MobileCertItemDescView caTypeView;
    public MobileCertItemDescView algView;
    public MobileCertItemDescView validityView;
    public MobileCertSealImageHorizontalView sealView;
    public Button applyButton;
    /**
     * Set only after a successful save, just before finish().
     */
    public MobileCertEntity createdEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        orderId = getIntent().getStringExtra("ARGS_ORDER_ID");
        certId = getIntent().getStringExtra("ARGS_MOBILE_CERT_ID");
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, "激活证书"));
        loadingView = new ProgressBar(this);
        root.addView(loadingView);
        emptyView = new EmptyView(this);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        companyView = new TextView(this);
        companyView.setTextSize(18);
        root.addView(companyView);
        caTypeView = row(root, "证书类型");
        algView = row(root, "算法");
        validityView = row(root, "有效期(月)");
        sealView = new MobileCertSealImageHorizontalView(this);
        root.addView(sealView);
        applyButton = new Button(this);
        applyButton.setText("申请证书");
        // Starts disabled; within this class only onApplyError turns it on.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(v -> apply());
        root.addView(applyButton);
        setContentView(root);

        JSONObject body = new JSONObject();
        put(body, "orderId", orderId);
        post(this, "app/cert/mobileSeal/order-detail", body, new CertOrderDetailCallback(this));
    }

    /**
     * The label gets a full-width colon, so "算法" shows as "算法：" before the value column.
     */
    private MobileCertItemDescView row(LinearLayout root, String label) {
        MobileCertItemDescView view = new MobileCertItemDescView(this);
        view.labelText.setText(label + "：");
        root.addView(view);
        return view;
    }

    /**
     * Wraps JSONObject.put so callers need no try block; on a JSONException the trace is printed
     * and the key is left out, and the request still goes out with the other fields.
     */
    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every request here is an authenticated JSON POST. The body is serialised at this point, so
     * later changes to the object are not sent.
     */
    private static void post(Context context, String path, JSONObject body, QHttpCallback callback) {
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.with(context).path(path);
        request.body = body.toString();
        request.isJson = true;
        request.isPost = true;
        request.needAuth = true;
        HttpClient.execute(request, callback);
    }

    private void apply() {
        // Disabling first stops a second tap from starting another key creation; the loading view
        // stays up until onCertCreated or onApplyError.
        applyButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        JSONObject body = new JSONObject();
        put(body, "orderId", orderId);
        put(body, "mobileSealCertId", certId);
        if (certAlg == CertApplyAlg.SM2) {
            post(this, "app/cert/mobileSeal/sm2/prepare", body, new SM2PublicKeyCallback(this));
        } else {
            post(this, "app/cert/mobileSeal/threshold/apply", body, new MobileCertThresholdCallback(this));
        }
    }

    /**
     * Asks the server for its half of the signature over the certificate request; keyShare is
     * the app's share d1 of the key.
     */
    public static void requestApplyCsr(QMobileCertActiviActivity activity, String keyShare) {
        // Same two ids as apply(). The key share is not in the body; it travels only to the
        // callback.
        JSONObject body = new JSONObject();
        put(body, "orderId", activity.orderId);
        put(body, "mobileSealCertId", activity.certId);
        post(activity, "app/cert/mobileSeal/sm2/p10-csr", body, new SM2ApplyCertCallback(activity, keyShare));
    }

    /**
     * Stores the new certificate with the order's holder, CA and algorithm, and closes.
     */
    public static void onCertCreated(QMobileCertActiviActivity activity, MobileCertEntity entity) {
        entity.setCommonName(activity.companyName);
        // Anything other than ENTERPRISE, PERSONAL included, is stored as personal.
        entity.setPersonal(activity.certApplyType != CertApplyType.ENTERPRISE);
        entity.setCertAlg(activity.certAlg);
        // expand1 holds the CA type's display name and expand2 its code; the detail screen shows
        // expand1 as the issuing CA.
        entity.setExpand1(activity.caTypeName);
        entity.setExpand2(activity.caType);
        EntityStore.instance.save(entity);
        activity.createdEntity = entity;
        activity.loadingView.setVisibility(View.GONE);
        ToastUtils2.show(activity, "证书激活成功");
        activity.finish();
    }

    /**
     * Restores the screen for a retry: loading hidden, button enabled, and the message shown as
     * given.
     */
    public static void onApplyError(QMobileCertActiviActivity activity, String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.applyButton.setEnabled(true);
        ToastUtils2.show(activity, message);
    }
}
