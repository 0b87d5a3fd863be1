/*
 * Gathers the seals usable for a signing request. querySeals resets the shared state and filters
 * the locally stored certificates by type, name, algorithm and CA type. For each match,
 * CertChecker runs, and a result of 0 sends the certificate's pubDigest to get-seals;
 * SealsCallback then adds the matching seals. totalCount and doneCount track finished
 * certificates, and the path that finishes last either delivers the gathered seals or, if there
 * are none, falls back to selectSeals. selectSeals fills params with the criteria no local
 * certificate met. Overlapping queries share this singleton's lists and counters.
 */
package cert.seal;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import cert.CertChecker;
import http.HttpClient;
import store.EntityStore;

public class SealSelector {

    public static SealSelector instance = new SealSelector();

    /**
     * Collects seals across all certificates of the current query and is cleared only at the start
     * of querySeals.
     */
    public List<MCertOrderItemSeals> seals = new ArrayList<>();

    /**
     * Holds the insertion-ordered criteria for the server, which only selectSeals fills, using the
     * keys sealIds, signName, caType and alg.
     */
    public LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /**
     * This is the number of certificates whose lookups must finish before a result is delivered,
     * and querySeals sets it.
     */
    public int totalCount = 0;

    /**
     * Rises once per certificate when its check errors, when the check returns non-zero, or when
     * its seal request completes; reaching totalCount triggers delivery.
     */
    public int doneCount = 0;

    /**
     * 获取证书下的印章
     *
     * @param cert    本地存在的证书
     */
    private void loadSealsForCert(ArgsBean bean, DoNext<List<MCertOrderItemSeals>> onSeals, DoNext<LinkedHashMap<String, String>> onParams, MobileCertEntity cert) {
        // If the check errors, the certificate counts as finished with no seals, and the last
        // finisher delivers the seals or falls back.
        CertChecker.check(cert, new CertChecker.Listener() {
            @Override
            public void onError() {
                ++doneCount;
                if (totalCount == doneCount) {
                    if (seals.isEmpty()) {
                        selectSeals(bean, onSeals, onParams);
                    } else {
                        onSeals.todo(seals);
                    }
                }
            }

            @Override
            public void onResult(int response) {
                // A result of 0 leads to the overload with the entity first, which sends the
                // request; SealsCallback then counts that certificate, so it is not counted here.
                if (response == 0) {
                    //获取印章
                    loadSealsForCert(cert, bean, onSeals, onParams);
                } else {
                    ++doneCount;
                    if (totalCount == doneCount) {
                        if (seals.isEmpty()) {
                            selectSeals(bean, onSeals, onParams);
                        } else {
                            onSeals.todo(seals);
                        }
                    }
                }


            }
        });

    }

    /**
     * Posts the certificate's pubDigest as JSON to app/cert/mobileSeal/get-seals. SealsCallback
     * gets the request's sealIds and outRangeSeals to filter the reply, and it does the completion
     * counting.
     */
    private void loadSealsForCert(MobileCertEntity entity, ArgsBean bean, DoNext<List<MCertOrderItemSeals>> onSeals, DoNext<LinkedHashMap<String, String>> onParams) {

        List<String> sealIds = bean.sealIds;
        List<String> outRangeSeals = bean.outRangeSeals;


        String pubDigest = entity.getPubDigest();

        SealsCallback callback = new SealsCallback(this, entity, sealIds, bean, outRangeSeals, onSeals, onParams);
        HttpClient.RequestBuilder2 request = HttpClient.RequestBuilder2.create(null).path("app/cert/mobileSeal/get-seals");
        JSONObject object = new JSONObject();
        try {
            object.put("pubDigest", pubDigest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = object.toString();
        request.isPost = true;
        request.isJson = true;
        HttpClient.execute(request, callback);

    }

    /**
     * Explicit sealIds win: they are sent comma-joined, so [a, b] becomes "a,b", and no
     * certificate filtering happens. Otherwise it narrows the local certificates stage by stage
     * and records the criterion at the first stage that leaves none, along with the later ones.
     */
    public final void selectSeals(ArgsBean bean, DoNext<List<MCertOrderItemSeals>> onSeals, DoNext<LinkedHashMap<String, String>> onParams) {

        List<String> sealIds = bean.sealIds;
        if (sealIds != null && !sealIds.isEmpty()) {
            params.put("sealIds", String.join(",", sealIds));
        } else {
            // Unlike querySeals, revoked certificates are not excluded here, and name, document,
            // CA type and algorithm are checked in separate stages.
            List<MobileCertEntity> certs = EntityStore.instance.getAll().stream()
                    .filter(it -> it.getCertAlg() != CertApplyAlg.NULL)
                    .filter(it -> TextUtils.isEmpty(bean.signType) || it.isTargetSignatory(bean.signType))
                    .collect(Collectors.toList());
            if (certs.size() > 0) {
                List<MobileCertEntity> nameAndDocMatches = certs.stream()
                        .filter(it -> TextUtils.isEmpty(bean.signName) || bean.signName.equals(it.getCommonName()))
                        .filter(it -> TextUtils.isEmpty(bean.docId) || !TextUtils.isEmpty(it.getExpand3()) && bean.docId.equals(it.getExpand3()))
                        .collect(Collectors.toList());
                if (nameAndDocMatches.isEmpty()) {
                    // With no name or document match, signName is sent as given, which may be
                    // empty, together with caType and alg when they are present.
                    params.put("signName", bean.signName);
                    if (!TextUtils.isEmpty(bean.caType)) {
                        params.put("caType", bean.caType);
                    }
                    if (!TextUtils.isEmpty(bean.alg)) {
                        params.put("alg", bean.alg);
                    }
                } else {
                    List<MobileCertEntity> caTypeMatches = nameAndDocMatches.stream()
                            .filter(it -> TextUtils.isEmpty(bean.caType) || bean.caType.equalsIgnoreCase(it.getExpand2()))
                            .collect(Collectors.toList());
                    // An empty list here implies bean.caType was non-empty, because an empty
                    // caType keeps every certificate; so the value put is never empty.
                    if (caTypeMatches.isEmpty()) {
                        params.put("caType", bean.caType);
                        if (!TextUtils.isEmpty(bean.alg)) {
                            params.put("alg", bean.alg);
                        }
                    } else {
                        List<MobileCertEntity> algMatches = caTypeMatches.stream()
                                .filter(it -> TextUtils.isEmpty(bean.alg) || bean.alg.equals(it.getCertAlg().name()))
                                .collect(Collectors.toList());
                        // The same reasoning applies: an empty list here means bean.alg was
                        // non-empty, since an empty alg keeps every CA-type match.
                        if (algMatches.isEmpty()) {
                            params.put("alg", bean.alg);
                        }

                    }
                }
            } else {
                // When no local certificate passes the first filter, signName is sent if either a
                // name or a docId was requested.
                if (!TextUtils.isEmpty(bean.signName) || !TextUtils.isEmpty(bean.docId)) {
                    params.put("signName", bean.signName);
                }
                if (!TextUtils.isEmpty(bean.alg)) {
                    params.put("alg", bean.alg);
                }
                if (!TextUtils.isEmpty(bean.caType)) {
                    params.put("caType", bean.caType);
                }
            }
        }
        // onParams runs before onSeals. Every caller shown reaches this point with seals empty, so
        // onSeals receives an empty list.
        onParams.todo(params);
        onSeals.todo(seals);
    }

    public void querySeals(ArgsBean bean, DoNext<List<MCertOrderItemSeals>> onSeals, DoNext<LinkedHashMap<String, String>> onParams) {
        seals.clear();
        params.clear();

        // A null bean is replaced so the filters below can read its fields without null checks.
        ArgsBean argsBean = bean == null ? new ArgsBean() : bean;

        List<MobileCertEntity> certs = EntityStore.instance.getAll().stream()
                .filter(it -> it.getCertAlg() != CertApplyAlg.NULL)
                .filter(it -> !it.isCertRevoke())
                .filter(it -> TextUtils.isEmpty(argsBean.signType) || it.isTargetSignatory(argsBean.signType))
                .filter(it -> TextUtils.isEmpty(argsBean.signName) || argsBean.signName.equals(it.getCommonName()))
                .filter(it -> TextUtils.isEmpty(argsBean.alg) || argsBean.alg.equals(it.getCertAlg().name()))
                .filter(it -> TextUtils.isEmpty(argsBean.caType) || argsBean.caType.equalsIgnoreCase(it.getExpand2()))
                .collect(Collectors.toList());

        // With no candidate certificate, the fallback runs at once and no request is sent.
        if (certs.isEmpty()) {
            selectSeals(argsBean, onSeals, onParams);
        } else {
            // The counters are set before any lookup starts, so a check that completes
            // synchronously still compares against the correct total.
            totalCount = certs.size();
            doneCount = 0;

            certs.forEach(it -> loadSealsForCert(argsBean, onSeals, onParams, it));
        }
    }
}
