/*
 * Keeps a certificate fetched as a Base64 string. With code 0 and a non-null result, it sets the
 * string on the detail activity's entity, persists the entity through EntityStore, then notifies
 * the activity with onCertSaved. Any other response and every transport error are ignored.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertDetailActivity;

import store.EntityStore;

public class CertBase64Callback extends QHttpCallback {

	public final QMobileCertDetailActivity activity;

	public CertBase64Callback(QMobileCertDetailActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object object) {
		BaseResponse<String> response = (BaseResponse<String>) object;
		if (response.code == 0 && response.result != null) {
			activity.certInfo.entity.setCertBase64(response.result);
			// The entity is saved before onCertSaved runs, so the activity reacts only after the
			// store holds the updated entity.
			EntityStore.instance.save(activity.certInfo.entity);
			activity.onCertSaved();
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
	}
}
