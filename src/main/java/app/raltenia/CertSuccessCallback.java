/*
 * Continues the apply flow after an upload request. Code 0 hands the stored string to
 * requestApplyCsr. A non-zero code, or a transport error, goes to onApplyError with either the
 * server message or the exception message.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;

public class CertSuccessCallback extends QHttpCallback {

	public final QMobileCertActiviActivity activity;

	/**
	 * Despite its name, SM2PublicKeyCallback passes its random key share here, and that is the
	 * value requestApplyCsr receives.
	 */
	public final String certId;

	public CertSuccessCallback(QMobileCertActiviActivity activity, String certId) {
		this.activity = activity;
		this.certId = certId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<Object> response = (BaseResponse<Object>) t;
		if (response.code == 0) {
			QMobileCertActiviActivity.requestApplyCsr(activity, certId);
		} else {
			QMobileCertActiviActivity.onApplyError(activity, response.message);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		QMobileCertActiviActivity.onApplyError(activity, e.getMessage());
	}
}
