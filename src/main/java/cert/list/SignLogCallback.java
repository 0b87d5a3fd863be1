package cert.list;

import com.jaltenia.sdk.mobilecert.net.QHttpCallback;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.BaseResponse;
import com.jaltenia.sdk.mobilecert.net.model.mobielcert.QMobielCertItemInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the fetched sign log (file name to signer to count) on one certificate entry, with the
 * total count and the last signer, and redraws the list. Errors leave the entry as it was.
 */
public class SignLogCallback extends QHttpCallback<BaseResponse<LinkedHashMap<String, LinkedHashMap<String, Integer>>>> {
    public final CertListFragment fragment;
    public final QMobielCertItemInfo info;

    public SignLogCallback(CertListFragment fragment, QMobielCertItemInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onSuccess(BaseResponse<LinkedHashMap<String, LinkedHashMap<String, Integer>>> response) {
        if (response.code != 0 || response.result == null) {
            return;
        }
        info.signLog = new LinkedHashMap<>();
        int total = 0;
        String last = "";
        for (Map.Entry<String, LinkedHashMap<String, Integer>> file : response.result.entrySet()) {
            info.signLog.put(file.getKey(), file.getValue());
            for (Map.Entry<String, Integer> signer : file.getValue().entrySet()) {
                total += signer.getValue();
                last = signer.getKey();
            }
        }
        info.signCount = total;
        info.lastOperator = last;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, Exception e) {
    }
}
