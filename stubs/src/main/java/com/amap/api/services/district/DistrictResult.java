// Stand-in for AMap search's com.amap.api.services.district.DistrictResult (the served jar sends
// every search to AMap's servers, which a run here cannot reach): the districts found, and the
// outcome as an AMapException (code 1000 on success, as the SDK reports it).
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
    private final DistrictSearchQuery query;
    private final ArrayList<DistrictItem> district;
    private final AMapException aMapException;

    DistrictResult(DistrictSearchQuery query, ArrayList<DistrictItem> district, AMapException outcome) {
        this.query = query;
        this.district = district;
        this.aMapException = outcome;
    }

    public DistrictSearchQuery getQuery() { return query; }
    public ArrayList<DistrictItem> getDistrict() { return district; }
    public AMapException getAMapException() { return aMapException; }
}
