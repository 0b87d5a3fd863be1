/*
 * Handles one response to the arithmetic result query. With code 0 and a result, it stops the
 * query, hides the detail view and shows the result with the encrypt flag and private key. Any
 * other code, and any transport error, changes nothing, so the query started by startQuery keeps
 * running.
 */
package app.raltenia;

import android.view.View;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertDesResult;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertArithmeticActivity;

public class ArithmeticResultCallback extends QHttpCallback {

	public final QMobileCertArithmeticActivity activity;

	public ArithmeticResultCallback(QMobileCertArithmeticActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		BaseResponse<MCertDesResult> response = (BaseResponse<MCertDesResult>) t;
		if (response.code == 0 && response.result != null) {
			activity.stopQuery();
			activity.desInfoView.setVisibility(View.GONE);
			activity.resultView.showResult(response.result, activity.encrypt, activity.privateKey);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
	}
}
