// Stand-in for AMap search's com.amap.api.services.help.Tip (the served jar sends every search to
// AMap's servers, which a run here cannot reach): one input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String poiID = "";
    private LatLonPoint point;
    private String name = "";
    private String district = "";
    private String adcode = "";
    private String address = "";

    public String getPoiID() { return poiID; }
    public void setID(String id) { poiID = id; }
    public LatLonPoint getPoint() { return point; }
    public void setPostion(LatLonPoint point) { this.point = point; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    @Override
    public String toString() {
        return name;
    }
}
