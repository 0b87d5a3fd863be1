/*
 * Handles the server data for the SM2 signing step. On code 0 with a result, it computes a partial
 * signature from keyId and the server's q1 and e. It builds a JSON body from the certificate id,
 * order id, k1 and three signature parts, and posts it with a token to the applyCert path.
 * PasswordEncryptCallback handles that reply. Any other response, and any transport error, goes to
 * onApplyError.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2P10CSR;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;

import java.math.BigInteger;

import net.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import util.SM2Utils;

public class SM2ApplyCertCallback extends QHttpCallback {

	public final QMobileCertActiviActivity activity;

	/**
	 * This value is also passed to PasswordEncryptCallback as its password, so a failed applyCert
	 * reply restarts requestApplyCsr with it.
	 */
	public final String keyId;

	public SM2ApplyCertCallback(QMobileCertActiviActivity activity, String keyId) {
		this.activity = activity;
		this.keyId = keyId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertSM2P10CSR> response = (BaseResponse<MCertSM2P10CSR>) t;
		MCertSM2P10CSR bean = response.result;
		if (response.code == 0 && bean != null) {
			// The code reads parts[0] to parts[2], so partialSign must return three or more
			// values.
			BigInteger[] parts = SM2Utils.partialSign(keyId, bean.q1, bean.e);
			JSONObject object = new JSONObject();
			// Each put is wrapped in its own try block, so a JSONException only drops that field
			// and the remaining fields are still added.
			try {
				object.put("commonOrderCertId", activity.certId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				object.put("orderId", activity.orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				object.put("", bean.k1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// BigInteger.toString writes the signature parts as base-10 strings.
			String part0 = parts[0].toString();
			try {
				object.put("", part0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String part1 = parts[1].toString();
			try {
				object.put("", part1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String part2 = parts[2].toString();
			try {
				object.put("", part2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String body = object.toString();
			PasswordEncryptCallback callback = new PasswordEncryptCallback(activity, keyId);
			// The request is sent as JSON with a token, and its reply goes to the
			// PasswordEncryptCallback created above.
			HttpClient.Builder request = HttpClient.Builder.with(null).path("app/cert/mobileSeal/sm2/applyCert");
			request.body = body;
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
