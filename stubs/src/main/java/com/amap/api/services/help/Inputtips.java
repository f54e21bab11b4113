// Stand-in for AMap search's com.amap.api.services.help.Inputtips (the served jar sends every
// search to AMap's servers, which a run here cannot reach). Tips are the places of
// stub/amap/places.json whose name or address contains the typed text (at most 10): the query's
// city first (only that city with cityLimit), nearest the query's location first when it has
// one. Empty text gives no tips. The answer reaches the listener on the main thread, code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.amap.Places;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int MAX_TIPS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setQuery(InputtipsQuery query) { this.query = query; }
    public InputtipsQuery getQuery() { return query; }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = requestInputtips();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public List<Tip> requestInputtips() {
        final String keyword = query.getKeyword().trim();
        List<Places.Place> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Places.Place p : Places.places()) {
                boolean inCity = Places.sameName(p.city, query.getCity());
                if (query.getCityLimit() && !inCity) {
                    continue;
                }
                if (p.name.contains(keyword) || p.address.contains(keyword)) {
                    found.add(p);
                }
            }
        }
        final LatLonPoint at = query.getLocation();
        Collections.sort(found, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                boolean ca = Places.sameName(a.city, query.getCity()), cb = Places.sameName(b.city, query.getCity());
                if (ca != cb) {
                    return ca ? -1 : 1;
                }
                if (at == null) {
                    return 0;
                }
                return Double.compare(Places.distance(at.getLatitude(), at.getLongitude(), a.latitude, a.longitude),
                        Places.distance(at.getLatitude(), at.getLongitude(), b.latitude, b.longitude));
            }
        });
        List<Tip> tips = new ArrayList<>();
        for (Places.Place p : found.subList(0, Math.min(MAX_TIPS, found.size()))) {
            Tip tip = new Tip();
            tip.setID(p.id);
            tip.setName(p.name);
            tip.setAddress(p.address);
            tip.setDistrict(p.province.equals(p.city) ? p.city + p.district : p.province + p.city + p.district);
            tip.setAdcode(p.adcode);
            tip.setPostion(new LatLonPoint(p.latitude, p.longitude));
            tips.add(tip);
        }
        return tips;
    }
}
