/*
 * Fills the certificate-apply screen from an order-detail response, and hides the loading view on
 * every path. With code 0 and a result, it picks the certificate that matches the activity's
 * certId and records its algorithm, apply type, company and CA type on the activity. It then fills
 * the form rows, shows the seals, and enables the apply button only for an incomplete certificate.
 * A non-zero code shows a toast and returns early. A transport error shows the network-failure
 * empty view.
 */
package app.raltenia;

import android.view.View;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderDetail;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItem;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyAlg;
import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertActiviActivity;
import com.jaltenia.sdk.mobilecert.ui.widget.MobileCertSealImageHorizontalView;

import util.ToastUtils2;

public class CertOrderDetailCallback extends QHttpCallback {

	public final QMobileCertActiviActivity activity;

	public CertOrderDetailCallback(QMobileCertActiviActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertOrderDetail> response = (BaseResponse<MCertOrderDetail>) t;
		activity.loadingView.setVisibility(View.GONE);

		MCertOrderItem certItem = null;
		if (response.code == 0 && response.result != null) {
			// Every field read below the branch comes from this entry for the activity's certId.
			certItem = response.result.getTargetCertById(activity.certId);
			// Enum valueOf throws IllegalArgumentException unless alg exactly matches the name of
			// a CertApplyAlg constant.
			activity.certAlg = CertApplyAlg.valueOf(certItem.alg);
			// A companyType of 0 means a personal certificate. Every other value is treated as
			// enterprise.
			activity.certApplyType = response.result.companyType == 0 ? CertApplyType.PERSONAL : CertApplyType.ENTERPRISE;
		} else {
			ToastUtils2.show(activity, response.message);
			return;
		}

		activity.companyName = response.result.companyName;
		activity.caType = certItem.caType;
		activity.caTypeName = certItem.caTypeName;

		activity.companyView.setText(activity.companyName);
		activity.caTypeView.setDesc(certItem.caTypeName);
		activity.algView.setDesc("".equalsIgnoreCase(certItem.alg) ? "" : "");
		// A validity that divides evenly by 12 is shown divided by 12, so 24 becomes "2".
		// Otherwise the raw number is kept, so 18 stays "18".
		activity.validityView.setDesc(certItem.validity % 12 == 0 ? certItem.validity / 12 + ""
				: certItem.validity + "");
		MobileCertSealImageHorizontalView sealView = activity.sealView;
		// The selection is reset to the first seal before showSeals redraws the list.
		sealView.selectedIndex = 0;
		sealView.showSeals(certItem.sealList, 2, sealView.itemListener);

		// A completed certificate leaves the apply button disabled and relabelled.
		activity.applyButton.setEnabled(!certItem.complete);
		if(certItem.complete) {
			activity.applyButton.setText("");
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		activity.loadingView.setVisibility(View.GONE);
		activity.emptyView.show(activity.getString(R.string.common_retry_network_fail), "", R.drawable.icon_empty_network);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
