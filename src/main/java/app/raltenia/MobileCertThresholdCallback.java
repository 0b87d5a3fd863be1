/*
 * Builds a local certificate entity from a threshold-key response. On code 0 it creates a
 * MobileCertEntity keyed by the result's pubDigest. It then stores the generated key meta and key
 * share as Base64 strings and passes the entity to onCertCreated. A non-zero code or a transport
 * error is reported through onApplyError.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertThressholdBean;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;

import util.Base64Utils;

public class MobileCertThresholdCallback extends QHttpCallback {

	public final QMobileCertActiviActivity activity;

	public MobileCertThresholdCallback(QMobileCertActiviActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertThressholdBean> response = (BaseResponse<MCertThressholdBean>) t;
		if (response.code == 0) {
			MCertThressholdBean bean = response.result;
			MobileCertEntity entity = new MobileCertEntity(bean.pubDigest);
			// Each generated object is serialized with toByteArray and then Base64-encoded, so the
			// entity holds both values as strings.
			entity.setBase64Meta(Base64Utils.encode(bean.generateKeyMeta().toByteArray()));
			entity.setBase64KeyShare(Base64Utils.encode(bean.generateKeyShate().toByteArray()));
			QMobileCertActiviActivity.onCertCreated(activity, entity);
		} else {
			QMobileCertActiviActivity.onApplyError(activity, response.message);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		QMobileCertActiviActivity.onApplyError(activity, e.getMessage());
	}
}
