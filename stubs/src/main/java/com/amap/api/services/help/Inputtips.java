// Stand-in for the AMap search SDK's Inputtips: suggests the places of PoiSearch's place list whose
// name contains the typed text (in the asked city), on the main thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        if (!TextUtils.isEmpty(query.getKeyword())) {
            for (PoiItem item : PoiSearch.places()) {
                if (PoiSearch.matches(query.getKeyword(), item.getTitle()) && PoiSearch.inCity(query.getCity(), item.getCityName())) {
                    tips.add(new Tip(item.getTitle(), item.getProvinceName() + item.getCityName() + item.getAdName(),
                            item.getSnippet(), item.getLatLonPoint()));
                }
            }
        }
        // The matching above runs on the calling thread; only the callback goes to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, PoiSearch.CODE_SUCCESS);
            }
        });
    }
}
