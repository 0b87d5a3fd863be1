/*
 * Handles the seal-list response for one certificate entry. On result code 0 it stores the result
 * as that entry's seal list and refreshes the fragment's current adapter. Errors and non-zero
 * codes are ignored, so the seals stay unset.
 */
package cert.list;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;

import java.util.List;

public class SealsCallback extends QHttpCallback {
    public final CertListFragment fragment;
    public final QMobielCertItemInfo info;

    public SealsCallback(CertListFragment fragment, QMobielCertItemInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onError(int code, Exception error) {
    }

    @Override
    public void onSuccess(Object object) {
        BaseResponse response = (BaseResponse) object;
        if (response.code == 0) {
            // The result is cast without a check, so its runtime type must match what sealList
            // holds.
            info.sealList = (List) response.result;
            fragment.adapter.notifyDataSetChanged();
        }

    }
}
