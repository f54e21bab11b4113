// Stand-in for AMap search's com.amap.api.services.district.DistrictItem (the served jar sends
// every search to AMap's servers, which a run here cannot reach): one district with its centre
// and, when asked for, its boundary rings ("lng,lat;lng,lat;...").
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistrictItem {
    private final String name;
    private final String adcode;
    private final String citycode;
    private final String level;
    private final LatLonPoint center;
    private String[] boundary = new String[0];
    private final List<DistrictItem> subDistrict = new ArrayList<>();

    public DistrictItem(String citycode, String adcode, String name, LatLonPoint center, String level) {
        this.citycode = citycode;
        this.adcode = adcode;
        this.name = name;
        this.center = center;
        this.level = level;
    }

    public String getName() { return name; }
    public String getAdcode() { return adcode; }
    public String getCitycode() { return citycode; }
    public String getLevel() { return level; }
    public LatLonPoint getCenter() { return center; }
    public List<DistrictItem> getSubDistrict() { return subDistrict; }
    public String[] districtBoundary() { return boundary; }
    public void setDistrictBoundary(String[] boundary) { this.boundary = boundary; }
}
