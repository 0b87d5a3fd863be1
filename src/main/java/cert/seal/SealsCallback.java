/*
 * Handles the get-seals reply for one certificate within a SealSelector query. It decrypts the
 * first seal's docId, stores it as the certificate's expand3 and saves the entity. It then appends
 * to the selector's shared list the seals that are NORMAL, inside the requested sealIds, outside
 * outRangeSeals and matching any requested docId. Each reply, success or error, increments
 * doneCount, and the reply that reaches totalCount delivers the seals or falls back to
 * selectSeals.
 */
package cert.seal;

import android.text.TextUtils;
import android.util.Base64;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.ArgsBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.imp.DoNext;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import store.EntityStore;

public class SealsCallback extends QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>> {
    public final SealSelector owner;
    public final MobileCertEntity entity;
    public final List sealIds;
    public final ArgsBean bean;
    public final List outRangeSeals;
    public final DoNext onSeals;
    public final DoNext onParams;

    public SealsCallback(SealSelector owner, MobileCertEntity entity, List sealIds, ArgsBean bean, List outRangeSeals, DoNext onSeals, DoNext onParams) {
        this.owner = owner;
        this.entity = entity;
        this.sealIds = sealIds;
        this.bean = bean;
        this.outRangeSeals = outRangeSeals;
        this.onSeals = onSeals;
        this.onParams = onParams;
    }

    @Override
    public void onSuccess(BaseResponse<List<MCertOrderItemSeals>> response) {

        if (response.code == 0 && response.result != null && !response.result.isEmpty()) {
            // Only the first seal's docId is read, and it is stored once for the whole
            // certificate.
            String docId = response.result.get(0).docId;
            if (!TextUtils.isEmpty(docId)) {
                String decryptedDocId = null;
                if (docId != null) {
                    try {
                        // The docId is Base64-decoded, then decrypted with AES/CBC/PKCS5Padding
                        // using the fixed key and IV. Any failure leaves decryptedDocId null, and
                        // that null is still written to expand3.
                        byte[] res = Base64.decode(docId.getBytes(), Base64.DEFAULT);
                        IvParameterSpec iv = new IvParameterSpec("37fa77f6a3b0462d".getBytes(StandardCharsets.UTF_8));
                        SecretKeySpec secretKey = new SecretKeySpec("AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes(StandardCharsets.UTF_8), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                        decryptedDocId = new String(cipher.doFinal(res));
                    } catch (Exception e) {
                        //ignore
                    }
                }
                //存储docId
                entity.setExpand3(decryptedDocId);
                EntityStore.instance.save(entity);
            }

            // The docId filter tests the certificate rather than each seal, so it keeps all or
            // none of this reply's seals, using the value stored just above.
            List<MCertOrderItemSeals> matchingSeals = response.result.stream()
                    .filter(it -> "NORMAL".equals(it.commonOrderSealStatus))
                    .filter(it -> sealIds == null || sealIds.isEmpty() || sealIds.contains(it.id))
                    .filter(it -> TextUtils.isEmpty(bean.docId) || bean.docId.equals(entity.getExpand3()))
                    .filter(it -> outRangeSeals == null || outRangeSeals.isEmpty() || !outRangeSeals.contains(it.id))
                    .collect(Collectors.toList());
            owner.seals.addAll(matchingSeals);
        }
        //所有证书的印章都已查询完成
        ++owner.doneCount;
        if (owner.totalCount == owner.doneCount) {
            if (owner.seals.isEmpty()) {
                owner.selectSeals(bean, onSeals, onParams);
            } else {
                onSeals.todo(owner.seals);
            }
        }

    }

    @Override
    public void onError(int code, Exception e) {
        ++owner.doneCount;
        // A transport error counts as a finished certificate with no seals.
        if (owner.totalCount == owner.doneCount) {
            if (owner.seals.isEmpty()) {
                owner.selectSeals(bean, onSeals, onParams);
            } else {
                onSeals.todo(owner.seals);
            }
        }
    }
}
