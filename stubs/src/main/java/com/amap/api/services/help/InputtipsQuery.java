// Stand-in for AMap search's com.amap.api.services.help.InputtipsQuery (the served jar sends every
// search to AMap's servers, which a run here cannot reach): the typed text, the city, whether
// tips stay in that city, and the position to sort by.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
    private final String keyword;
    private final String city;
    private boolean cityLimit;
    private LatLonPoint location;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword == null ? "" : keyword;
        this.city = city == null ? "" : city;
    }

    public String getKeyword() { return keyword; }
    public String getCity() { return city; }
    public boolean getCityLimit() { return cityLimit; }
    public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    public LatLonPoint getLocation() { return location; }
    public void setLocation(LatLonPoint location) { this.location = location; }
}
