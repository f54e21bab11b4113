// Stand-in for AMap search's com.amap.api.services.poisearch.PoiSearchV2 (the served jar sends
// every search to AMap's servers, which a run here cannot reach). It searches the places of
// stub/amap/places.json: in the query's city (when one is given), whose name, address or type
// contains the keyword (any, when it is empty), within the bound's radius of its centre (when a
// bound is set; sorted by distance when it asks), one page at a time. The answer reaches the
// listener on the main thread with code 1000, or 1901 for a query with neither keyword nor bound.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.amap.Places;

public class PoiSearchV2 {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 10;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return query; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = Math.max(1, pageSize); }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = Math.max(1, pageNum); }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return range; }
        public boolean isDistanceSort() { return distanceSort; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setQuery(Query query) { this.query = query; }
    public Query getQuery() { return query; }
    public void setBound(SearchBound bound) { this.bound = bound; }
    public SearchBound getBound() { return bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches now; the page of results reaches the listener on the main thread. */
    public void searchPOIAsyn() {
        try {
            post(searchPOI(), AMapException.CODE_AMAP_SUCCESS);
        } catch (AMapException e) {
            post(null, e.getErrorCode());
        }
    }

    private void post(final PoiResultV2 result, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    public PoiResultV2 searchPOI() throws AMapException {
        final LatLonPoint center = bound == null ? null : bound.getCenter();
        if (query == null || (query.getQueryString().isEmpty() && query.getCategory().isEmpty() && center == null)) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<PoiItemV2> found = new ArrayList<>();
        for (Places.Place p : Places.places()) {
            if (!query.getCity().isEmpty() && !Places.sameName(p.city, query.getCity())) {
                continue;
            }
            if (!contains(p, query.getQueryString()) || !contains(p, query.getCategory())) {
                continue;
            }
            PoiItemV2 item = new PoiItemV2(p.id, new LatLonPoint(p.latitude, p.longitude), p.name, p.address);
            item.setTypeDes(p.type);
            item.setProvinceName(p.province);
            item.setCityName(p.city);
            item.setAdName(p.district);
            item.setAdCode(p.adcode);
            if (center != null) {
                double d = Places.distance(center.getLatitude(), center.getLongitude(), p.latitude, p.longitude);
                if (d > bound.getRange()) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            }
            found.add(item);
        }
        if (center != null && bound.isDistanceSort()) {
            Collections.sort(found, new Comparator<PoiItemV2>() {
                @Override
                public int compare(PoiItemV2 a, PoiItemV2 b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int size = query.getPageSize();
        int from = Math.min(found.size(), (query.getPageNum() - 1) * size);
        int to = Math.min(found.size(), from + size);
        int pages = (found.size() + size - 1) / size;
        return new PoiResultV2(query, new ArrayList<>(found.subList(from, to)), pages);
    }

    private static boolean contains(Places.Place p, String word) {
        return word.isEmpty() || p.name.contains(word) || p.address.contains(word) || p.type.contains(word);
    }
}
