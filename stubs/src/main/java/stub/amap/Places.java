// Data behind the AMap stand-ins (com.amap.api.*; AMap's maps, location and search need its native
// libraries, the device and its servers): the cities and places of stub/amap/places.json, looked
// up by name and by distance. Not part of AMap's API.
package stub.amap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    /** A city district search knows: centre and an approximate radius. */
    public static final class District {
        public final String name, adcode, citycode, level, province;
        public final double latitude, longitude, radius;

        District(JSONObject o) {
            name = o.optString("name");
            adcode = o.optString("adcode");
            citycode = o.optString("citycode");
            level = o.optString("level");
            province = o.optString("province");
            JSONArray c = o.optJSONArray("center");
            longitude = c.optDouble(0);
            latitude = c.optDouble(1);
            radius = o.optDouble("radius");
        }

        /** A round boundary of 480 points, as AMap writes one: "lng,lat;lng,lat;...". */
        public String boundary() {
            StringBuilder ring = new StringBuilder();
            double dLat = Math.toDegrees(radius / EARTH_RADIUS);
            double dLng = dLat / Math.cos(Math.toRadians(latitude));
            for (int i = 0; i < 480; i++) {
                double a = 2 * Math.PI * i / 480;
                ring.append(String.format(java.util.Locale.US, "%.6f,%.6f;",
                        longitude + dLng * Math.cos(a), latitude + dLat * Math.sin(a)));
            }
            return ring.toString();
        }
    }

    /** A place POI search, input tips and the location's address come from. */
    public static final class Place {
        public final String id, name, type, address, province, city, district, adcode;
        public final double latitude, longitude;

        Place(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            type = o.optString("type");
            address = o.optString("address");
            province = o.optString("province");
            city = o.optString("city");
            district = o.optString("district");
            adcode = o.optString("adcode");
            JSONArray c = o.optJSONArray("location");
            longitude = c.optDouble(0);
            latitude = c.optDouble(1);
        }
    }

    private static final double EARTH_RADIUS = 6371000;
    private static List<District> districts;
    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<District> districts() {
        load();
        return districts;
    }

    public static synchronized List<Place> places() {
        load();
        return places;
    }

    /** The district of that name ("北京" matches "北京市"), or null. */
    public static District district(String name) {
        for (District d : districts()) {
            if (sameName(d.name, name)) {
                return d;
            }
        }
        return null;
    }

    /** The nearest place within maxMeters, or null. */
    public static Place nearest(double latitude, double longitude, double maxMeters) {
        Place best = null;
        double bestDistance = maxMeters;
        for (Place p : places()) {
            double d = distance(latitude, longitude, p.latitude, p.longitude);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Names equal once a trailing 市, 省, 区 or 县 is dropped; an empty name matches nothing. */
    public static boolean sameName(String a, String b) {
        String x = bare(a), y = bare(b);
        return !x.isEmpty() && x.equals(y);
    }

    private static String bare(String name) {
        String n = name == null ? "" : name.trim();
        return n.length() > 1 && "市省区县".indexOf(n.charAt(n.length() - 1)) >= 0 ? n.substring(0, n.length() - 1) : n;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void load() {
        if (places != null) {
            return;
        }
        List<District> ds = new ArrayList<>();
        List<Place> ps = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream("/stub/amap/places.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONArray d = data.getJSONArray("districts");
            for (int i = 0; i < d.length(); i++) {
                ds.add(new District(d.getJSONObject(i)));
            }
            JSONArray p = data.getJSONArray("places");
            for (int i = 0; i < p.length(); i++) {
                ps.add(new Place(p.getJSONObject(i)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub/amap/places.json unreadable", e);
        }
        districts = Collections.unmodifiableList(ds);
        places = Collections.unmodifiableList(ps);
    }
}
