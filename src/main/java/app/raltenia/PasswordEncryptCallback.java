/*
 * Finishes certificate creation after the SM2 applyCert request. On code 0 it builds a
 * MobileCertEntity from the result's pubDigest, derives d2 from the password when one is given,
 * and passes the entity to onCertCreated. A non-zero code or a transport error calls
 * requestApplyCsr again with the same password.
 */
package app.raltenia;

import android.text.TextUtils;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertSM2PrepareBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;

import java.io.UnsupportedEncodingException;

import util.Base64Utils;
import util.ByteUtils;

public class PasswordEncryptCallback extends QHttpCallback {

	public final QMobileCertActiviActivity activity;

	/**
	 * SM2ApplyCertCallback supplies its keyId as this value, and the same value goes back to
	 * requestApplyCsr on failure.
	 */
	public final String password;

	public PasswordEncryptCallback(QMobileCertActiviActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertSM2PrepareBean> response = (BaseResponse<MCertSM2PrepareBean>) t;
		if (response.code == 0) {
			final MobileCertEntity entity = new MobileCertEntity(response.result.pubDigest);
			// d2 stays empty when the password is empty or when encryption throws, because both
			// catch blocks only print the stack trace.
			String d2 = "";
			if (!TextUtils.isEmpty(password)) {
				try {
					byte[] passwordByte = password.getBytes("UTF-8");
					// The IV is 16 zero bytes.
					byte[] iv = new byte[16];
					byte[] key = Base64Utils.crypt(passwordByte, Base64Utils.keyBytes("", 32), iv, true);
					// The encrypted bytes are stored on the entity as a hex string.
					d2 = ByteUtils.toHex(key);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			entity.setD2(d2);
			QMobileCertActiviActivity.onCertCreated(activity, entity);
		} else {
			QMobileCertActiviActivity.requestApplyCsr(activity, password);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		QMobileCertActiviActivity.requestApplyCsr(activity, password);
	}
}
