/*
 * Handles the reply to submitting an arithmetic job, and on both outcomes first dismisses the
 * waiting dialog if one exists. On code 0 it puts the result view in its waiting state, then calls
 * startQuery so that ArithmeticResultCallback can deliver the final result. Other codes and
 * transport errors show a toast.
 */
package app.raltenia;

import android.text.TextUtils;
import android.view.View;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertArithmeticActivity;
import com.jaltenia.sdk.mobilecert.ui.widget.QMobileCertArithmeticResultView;

import util.ToastUtils2;

public class ArithmeticSubmitCallback extends QHttpCallback {

	public final QMobileCertArithmeticActivity activity;

	public ArithmeticSubmitCallback(QMobileCertArithmeticActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object t) {
		final BaseResponse<Object> response = (BaseResponse<Object>) t;
		if (activity.waitingDialog != null) {
			activity.waitingDialog.dismiss();
		}
		if (response.code == 0) {
			QMobileCertArithmeticResultView resultView = activity.resultView;
			boolean enc = activity.encrypt;
			String privateKey = activity.privateKey;
			// The title comes from the desInfo that ArithmeticDetailCallback stored when the
			// details loaded.
			String desName = activity.desInfo.title;
			
			resultView.setVisibility(View.VISIBLE);
			// The encrypt flag chooses the status line, which says that either encryption or
			// decryption is in progress.
			resultView.statusText.setText(enc ? "数字加密中，请耐心等待" : "数字解密中，请耐心等待");
			resultView.hintText.setText(enc ? "" : "");
			resultView.subHintText.setText(enc ? "" : "");

			// The title row and the key row are revealed only for non-empty strings. A null or ""
			// value leaves that row as it was.
			if (!TextUtils.isEmpty(desName)) {
				resultView.titleLayout.setVisibility(View.VISIBLE);
				resultView.titleText.setText(desName);
			}
			if (!TextUtils.isEmpty(privateKey)) {
				resultView.keyLayout.setVisibility(View.VISIBLE);
				resultView.keyText.setText(privateKey);
			}
			
			activity.startQuery();
		} else {
			ToastUtils2.show(activity.context, response.message);
		}
	}

	@Override
	public void onError(int errCode, Exception e) {
		if (activity.waitingDialog != null) {
			activity.waitingDialog.dismiss();
		}
		ToastUtils2.show(activity.context, e.getMessage());
	}
}
