// Stand-in for AMap location's com.amap.api.location.AMapLocationClient (the served jar needs the
// device's radios, its native library and AMap's servers). The position comes from the setting
// aggpay.location (system property, "latitude,longitude"); the address is that of the nearest
// place in stub/amap/places.json (within 3 km), else the city whose area holds the position.
// Without the location permission a fix is error 12, without a position set error 13. Fixes
// reach the listener on the main thread, at once and then every interval until stopped (once
// only with setOnceLocation). Like the SDK, the client refuses to be made before the privacy
// notice has been shown and agreed to.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import stub.amap.Places;

/**
 * One Runnable posted to a main-looper Handler drives every fix. startLocation posts it once; each
 * run checks the started flag, hands locate's result to the current listener and reposts itself
 * after the option's interval; stopLocation clears the flag and drops pending posts. Option and
 * listener are read at each run, so changes after start apply to the next fix. The privacy flags
 * are static, so one agreement covers every client made later, and address fields are filled only
 * when the option asks for them.
 */
public class AMapLocationClient {

    /** The setting that holds the position: "latitude,longitude". */
    public static final String POSITION_PROPERTY = "aggpay.location";

    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("隐私合规校验失败: 请先调用 updatePrivacyShow 和 updatePrivacyAgree");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
            location.setLocationDetail("缺少定位权限，请在设备的设置中开启app的定位权限");
            return location;
        }
        double[] position = position();
        if (position == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            location.setErrorInfo("定位失败");
            location.setLocationDetail("定位失败，未获得位置信息，请检查GPS是否开启");
            return location;
        }
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            Places.Place place = Places.nearest(position[0], position[1], 3000);
            if (place != null) {
                location.setProvince(place.province);
                location.setCity(place.city);
                location.setDistrict(place.district);
                location.setAdCode(place.adcode);
                location.setPoiName(place.name);
                location.setAddress(place.province.equals(place.city) ? place.city + place.district + place.address + "靠近" + place.name
                        : place.province + place.city + place.district + place.address + "靠近" + place.name);
            } else {
                for (Places.District d : Places.districts()) {
                    if (Places.distance(position[0], position[1], d.latitude, d.longitude) <= d.radius) {
                        location.setProvince(d.province);
                        location.setCity(d.name);
                        location.setCityCode(d.citycode);
                        location.setAdCode(d.adcode);
                        location.setAddress(d.province.equals(d.name) ? d.name : d.province + d.name);
                        break;
                    }
                }
            }
            for (Places.District d : Places.districts()) {
                if (d.name.equals(location.getCity())) {
                    location.setCityCode(d.citycode);
                }
            }
        }
        return location;
    }

    private static double[] position() {
        String setting = System.getProperty(POSITION_PROPERTY);
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
