// Stand-in for AMap search's com.amap.api.services.district.DistrictSearch (the served jar sends
// every search to AMap's servers, which a run here cannot reach). It looks the query's name up
// among the cities of stub/amap/places.json ("北京" finds "北京市"); the boundary it returns is a
// round approximation of the city's area. The result (empty when the name is unknown, code 1901
// when it is empty) reaches the listener on the main thread.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

import stub.amap.Places;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query = new DistrictSearchQuery();
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) throws AMapException {
    }

    public void setQuery(DistrictSearchQuery query) { this.query = query; }
    public DistrictSearchQuery getQuery() { return query; }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final DistrictResult result = search();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistrictSearched(result);
                }
            }
        });
    }

    private DistrictResult search() {
        ArrayList<DistrictItem> items = new ArrayList<>();
        if (query.getKeywords().trim().isEmpty()) {
            return new DistrictResult(query, items, new AMapException(
                    AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER));
        }
        Places.District d = Places.district(query.getKeywords());
        if (d != null) {
            DistrictItem item = new DistrictItem(d.citycode, d.adcode, d.name, new LatLonPoint(d.latitude, d.longitude), d.level);
            if (query.isShowBoundary()) {
                item.setDistrictBoundary(new String[]{d.boundary()});
            }
            items.add(item);
        }
        return new DistrictResult(query, items, new AMapException());
    }
}
