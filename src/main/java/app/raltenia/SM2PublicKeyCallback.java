/*
 * Derives the device's SM2 public key and uploads it. On code 0 with a result, it decodes the
 * server's P1 point from Base64 and draws a local random integer. It computes P1 times the inverse
 * of that integer modulo the curve order, minus the generator G. The point is uploaded as
 * uncompressed hex together with the certificate id. The random integer, as a decimal string, goes
 * to CertSuccessCallback, which later hands it to requestApplyCsr. Failures go to onApplyError.
 */
package app.raltenia;

import android.util.Base64;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;

import java.math.BigInteger;

import net.HttpClient;
import org.bouncycastle.math.ec.ECPoint;
import org.json.JSONException;
import org.json.JSONObject;
import util.ByteUtils;
import util.SM2Utils;

public class SM2PublicKeyCallback extends QHttpCallback {

	public final QMobileCertActiviActivity activity;

	public SM2PublicKeyCallback(QMobileCertActiviActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertSM2PrepareBean> response = (BaseResponse<MCertSM2PrepareBean>) t;
		if (response.code == 0 && response.result != null) {
			// 由服务端下发的P1与本地随机数计算公钥
			ECPoint p1 = SM2Utils.domainParams.getCurve()
					.decodePoint(Base64.decode(response.result.p1.getBytes(), Base64.DEFAULT)).normalize();
			BigInteger random = SM2Utils.randomInteger();
			// For a random d the point is d⁻¹·P1 − G. modInverse throws ArithmeticException when d
			// has no inverse modulo the order, and normalize gives affine coordinates for
			// encoding.
			ECPoint publicPoint = p1.multiply(random.modInverse(SM2Utils.order))
					.subtract(SM2Utils.domainParams.getG()).normalize();
			// getEncoded(false) yields the uncompressed form, which is a 0x04 byte followed by x
			// and y, and that form is then hex-encoded.
			String publicKey = new String(ByteUtils.toHex(publicPoint.getEncoded(false)));
			// This decimal string is the local key share. It travels only as the constructor
			// argument of CertSuccessCallback.
			String keyShare = random.toString();

			CertSuccessCallback callback = new CertSuccessCallback(activity, keyShare);
			HttpClient.Builder request = HttpClient.Builder.with(null).path("app/cert/mobileSeal/sm2/uploadPublicKey");
			JSONObject object = new JSONObject();
			try {
				object.put("mobileSealCertId", activity.certId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// As in the other requests, each put has its own try block, so a failed put drops
				// only that field.
				object.put("publicKey", publicKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request.body = object.toString();
			request.jsonBody = true;
			request.needToken = true;
			HttpClient.enqueue(request, callback);
		} else {
			QMobileCertActiviActivity.onApplyError(activity, response.message);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		QMobileCertActiviActivity.onApplyError(activity, e.getMessage());
	}
	
}
