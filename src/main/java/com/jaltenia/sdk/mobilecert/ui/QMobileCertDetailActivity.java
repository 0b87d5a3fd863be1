/*
 * Shows one stored certificate, passed in the intent as a QMobielCertItemInfo: holder, CA and
 * validity rows, a seal list with a large preview of the tapped seal, and its sign log. Every
 * request sends the certificate's public digest. The certificate body is fetched only when it is
 * missing, while the seals are always requested. onCertSaved and loadSeal are public entry points
 * that redraw the rows and the preview from the current fields.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertItemDescView;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealListView;

import org.json.JSONException;
import org.json.JSONObject;

import app.raltenia.CertBase64Callback;
import app.raltenia.SealListCallback;
import cert.list.SignLogAdapter;
import http.HttpClient;

/**
 * One certificate: holder, CA, validity, its seals (tap one to see it large) and its sign log.
 * Fetches the certificate itself when it is not stored yet, and the current seals.
 */
public class QMobileCertDetailActivity extends AppCompatActivity {
    public Context context;
    public QMobielCertItemInfo certInfo;
    public String sealId;
    public MobileCertSealListView sealListView;
    public ImageView sealImage;
    public MobileCertItemDescView holderView;
    public MobileCertItemDescView caView;
    public MobileCertItemDescView validityView;
    public RecyclerView signLogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        certInfo = (QMobielCertItemInfo) getIntent().getSerializableExtra("INTENT_EXTRA");
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, "证书详情"));
        holderView = row(root, "持有人");
        caView = row(root, "颁发机构");
        validityView = row(root, "有效期");
        sealListView = new MobileCertSealListView(this);
        root.addView(sealListView);
        sealImage = new ImageView(this);
        // Fixed 400-pixel height for the seal preview; the sign log below takes the remaining
        // space.
        root.addView(sealImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        TextView logTitle = new TextView(this);
        logTitle.setText("签署记录");
        root.addView(logTitle);
        signLogView = new RecyclerView(this);
        signLogView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(signLogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button pwdButton = new Button(this);
        pwdButton.setText("密码设置");
        pwdButton.setOnClickListener(v -> startActivity(new Intent(this, QMobileCertPwdSettingActivity.class)));
        root.addView(pwdButton);
        setContentView(root);

        // Checked after setContentView so the screen closes instead of failing. The return keeps
        // post(), which reads certInfo.entity, from running.
        if (certInfo == null || certInfo.entity == null) {
            finish();
            return;
        }
        showCert();
        signLogView.setAdapter(new SignLogAdapter(certInfo.signLog));
        // Tapping a seal records its id and redraws the preview from the seal list.
        sealListView.setSealList(certInfo.sealList, seal -> {
            sealId = seal.id;
            loadSeal();
        });
        // An empty or null certificate body is the only trigger for get-cert.
        if (TextUtils.isEmpty(certInfo.entity.getCertBase64())) {
            post("app/cert/mobileSeal/get-cert", new CertBase64Callback(this));
        }
        post("app/cert/mobileSeal/get-seals", new SealListCallback(this, certInfo));
    }

    private MobileCertItemDescView row(LinearLayout root, String label) {
        MobileCertItemDescView view = new MobileCertItemDescView(this);
        view.labelText.setText(label + "：");
        root.addView(view);
        return view;
    }

    /**
     * Each request body holds only the certificate's public digest, sent as authenticated JSON.
     */
    private void post(String path, com.jaltenia.sdk.mobilecert.net.QHttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("pubDigest", certInfo.entity.getPubDigest());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.with(this).path(path);
        request.body = body.toString();
        request.isJson = true;
        request.needAuth = true;
        HttpClient.execute(request, callback);
    }

    private void showCert() {
        holderView.setValue(certInfo.entity.getCommonName());
        caView.setValue(certInfo.entity.getExpand1());
        // Holder comes from the common name, and CA from expand1, which activation stores as the
        // CA type name.
        validityView.setValue(certInfo.getValidity());
    }

    public void onCertSaved() {
        showCert();
    }

    /**
     * Shows the seal with sealId large.
     */
    public void loadSeal() {
        // With no list, the preview is left as it is.
        if (certInfo.sealList == null) {
            return;
        }
        for (MCertOrderItemSeals seal : certInfo.sealList) {
            // Seals without an id or an image are skipped; if several match, the last one drawn
            // stays.
            if (seal.id != null && seal.id.equals(sealId) && !TextUtils.isEmpty(seal.sealImage)) {
                byte[] data = Base64.decode(seal.sealImage, Base64.DEFAULT);
                // BitmapFactory returns null for bytes it cannot decode, which clears the preview;
                // a malformed Base64 string makes Base64.decode throw IllegalArgumentException.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                sealImage.setImageBitmap(bitmap);
                sealImage.setContentDescription(seal.name);
            }
        }
    }
}
