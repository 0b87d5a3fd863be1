/*
 * Runs one server encrypt or decrypt job named by desSid. onCreate lists the stored certificates
 * that are not revoked and fetches the job detail. submit() sends the chosen certificate's digest
 * and a key derived from its key share. A main-thread polling loop then asks for the result every
 * QUERY_INTERVAL. post() adds desSid to every request body; startQuery and stopQuery are public so
 * other code can drive the loop, and onDestroy stops it.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.widget.EmptyView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertArithmeticInfoView;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertArithmeticResultView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import app.raltenia.ArithmeticDetailCallback;
import app.raltenia.ArithmeticResultCallback;
import app.raltenia.ArithmeticSubmitCallback;
import cert.DigestSigner;
import cert.list.CertSelectAdapter;
import http.HttpClient;
import store.EntityStore;
import util.Base64Utils;
import util.ToastUtils2;

/**
 * Digital encrypt/decrypt of a server job (from an "mcert/arithmetic" code): shows the job, lets
 * the user pick a certificate, submits the job with the key derived from that certificate's key
 * share, and polls until the server has the result.
 */
public class QMobileCertArithmeticActivity extends AppCompatActivity {
    /**
     * Milliseconds between result queries; 2000 means one request every two seconds while polling.
     */
    public static final long QUERY_INTERVAL = 2000L;

    public Context context;
    public String desSid;
    public boolean encrypt;
    public MCertDesInfo desInfo;
    public String privateKey;
    public ProgressBar loadingView;
    public EmptyView emptyView;
    public QMobileCertArithmeticInfoView desInfoView;
    public QMobileCertArithmeticResultView resultView;
    public AlertDialog waitingDialog;
    public CertSelectAdapter certAdapter;
    public Button submitButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked at the start of each run; once false, the loop ends without sending or rescheduling.
     */
    private boolean querying;

    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            if (!querying) {
                return;
            }
            // Each run sends one query and then schedules the next, so the loop keeps going until
            // querying turns false.
            post("app/cert/des/get-result", new ArithmeticResultCallback(QMobileCertArithmeticActivity.this), null);
            handler.postDelayed(this, QUERY_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        desSid = getIntent().getStringExtra("ARGS_DESSID");
        encrypt = getIntent().getBooleanExtra("ARGS_ENCRYPT", false);
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, encrypt ? "数字加密" : "数字解密"));
        loadingView = new ProgressBar(this);
        root.addView(loadingView);
        emptyView = new EmptyView(this);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        desInfoView = new QMobileCertArithmeticInfoView(this);
        root.addView(desInfoView);
        // Revoked certificates are left out, so adapter positions refer only to usable ones.
        List<MobileCertEntity> certs = EntityStore.instance.getAll().stream()
                .filter(it -> !it.isCertRevoke()).collect(Collectors.toList());
        certAdapter = new CertSelectAdapter(this, certs);
        RecyclerView certList = new RecyclerView(this);
        certList.setLayoutManager(new LinearLayoutManager(this));
        certList.setAdapter(certAdapter);
        root.addView(certList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        submitButton = new Button(this);
        submitButton.setText("确定");
        submitButton.setOnClickListener(v -> submit());
        root.addView(submitButton);
        resultView = new QMobileCertArithmeticResultView(this);
        resultView.setVisibility(View.GONE);
        root.addView(resultView);
        setContentView(root);

        post("app/cert/des/get-desInfo", new ArithmeticDetailCallback(this), null);
    }

    /**
     * extra is changed in place, because desSid is added to the caller's object before it is
     * serialised; with null, a fresh object holds only desSid.
     */
    private void post(String path, QHttpCallback callback, JSONObject extra) {
        JSONObject body = extra != null ? extra : new JSONObject();
        try {
            body.put("desSid", desSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.with(this).path(path);
        request.body = body.toString();
        request.isJson = true;
        request.isPost = true;
        request.needAuth = true;
        HttpClient.execute(request, callback);
    }

    private void submit() {
        // One toast covers both cases: no job detail yet, or no usable certificate.
        if (desInfo == null || certAdapter.getItemCount() == 0) {
            ToastUtils2.show(this, "暂无可用证书");
            return;
        }
        MobileCertEntity cert = certAdapter.items.get(certAdapter.selectedIndex);
        try {
            // The key sent is the Base64 of what Base64Utils.keyBytes makes from the certificate's
            // key share and 16; any failure shows its message, and nothing is sent.
            privateKey = Base64Utils.encode(Base64Utils.keyBytes(DigestSigner.keyShare(cert), 16));
        } catch (Exception e) {
            ToastUtils2.show(this, e.getMessage());
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("pubDigest", cert.getPubDigest());
            body.put("encrypt", encrypt);
            body.put("key", privateKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Not cancelable, so back and outside taps do not close it.
        waitingDialog = new AlertDialog.Builder(this).setMessage("正在提交…").setCancelable(false).create();
        waitingDialog.show();
        post("app/cert/des/submit", new ArithmeticSubmitCallback(this), body);
    }

    public void startQuery() {
        querying = true;
        // Removing first keeps a repeated startQuery from running two loops side by side.
        handler.removeCallbacks(query);
        handler.post(query);
    }

    public void stopQuery() {
        querying = false;
        handler.removeCallbacks(query);
    }

    @Override
    protected void onDestroy() {
        // Stopping here keeps the main-thread handler from sending queries for a destroyed
        // activity.
        stopQuery();
        super.onDestroy();
    }
}
