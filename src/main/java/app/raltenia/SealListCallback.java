/*
 * Loads the seal list for a certificate detail screen. On code 0 it stores the result on the given
 * item info, then fills the seal list view from the activity's certInfo. The list's listener
 * records the chosen seal's id and calls loadSeal. Other codes, and every transport error, do
 * nothing.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MCertOrderItemSeals;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;
import com.jaltenia.sdk.mobilecert.ui.QMobileCertDetailActivity;

import java.util.List;

public class SealListCallback extends QHttpCallback<BaseResponse<List<MCertOrderItemSeals>>> {

    public final QMobileCertDetailActivity activity;

    public final QMobielCertItemInfo itemInfo;

    public SealListCallback(QMobileCertDetailActivity activity, QMobielCertItemInfo itemInfo) {
        this.activity = activity;
        this.itemInfo = itemInfo;
    }

    @Override
    public void onSuccess(BaseResponse<List<MCertOrderItemSeals>> t) {

        if (t.code == 0) {

            itemInfo.sealList = t.result;

            // The view reads activity.certInfo.sealList, not t.result, so the new list appears
            // only when itemInfo is the activity's certInfo.
            activity.sealListView.setSealList(activity.certInfo.sealList, (MCertOrderItemSeals seals) -> {
                // sealId is set before loadSeal is called.
                activity.sealId = seals.id;
                activity.loadSeal();
            });
        }
    }

    @Override
    public void onError(int errCode, Exception e) {
    }
}
