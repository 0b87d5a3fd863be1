/*
 * Handles the response that loads the details for the arithmetic screen, and hides the loading
 * view on every path. With code 0 and a result, it stores the result as the activity's desInfo and
 * binds it to the detail view using the encrypt flag. Any other code shows the server message as a
 * toast. A transport error shows the network-failure empty view.
 */
package app.raltenia;

import android.view.View;

import com.jaltenia.sdk.mobilecert.R;
import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesInfo;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertArithmeticActivity;

import util.ToastUtils2;

public class ArithmeticDetailCallback extends QHttpCallback {

	public final QMobileCertArithmeticActivity activity;

	public ArithmeticDetailCallback(QMobileCertArithmeticActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertDesInfo> response = (BaseResponse<MCertDesInfo>) t;
		activity.loadingView.setVisibility(View.GONE);
		if (response.code == 0 && response.result != null) {
			// ArithmeticSubmitCallback later reads the title from the desInfo stored here.
			activity.desInfo = response.result;
			activity.desInfoView.bind(response.result, activity.encrypt);
		} else {
			ToastUtils2.show(activity.context, response.message);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {

		activity.emptyView.show(activity.getString(R.string.common_retry_network_fail), "", R.drawable.icon_empty_network);
		activity.emptyView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
	}
}
