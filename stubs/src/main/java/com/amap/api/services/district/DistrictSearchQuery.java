// Stand-in for AMap search's com.amap.api.services.district.DistrictSearchQuery (the served jar
// sends every search to AMap's servers, which a run here cannot reach): the district name to look
// up, whether to return its boundary, and how many sub-levels.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords = "";
    private boolean showBoundary;
    private int subDistrict = 1;

    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords == null ? "" : keywords; }
    public boolean isShowBoundary() { return showBoundary; }
    public void setShowBoundary(boolean showBoundary) { this.showBoundary = showBoundary; }
    public int getSubDistrict() { return subDistrict; }
    public void setSubDistrict(int subDistrict) { this.subDistrict = subDistrict; }
}
